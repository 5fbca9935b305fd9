/*
 * Applies a country chosen for the forgot-password screen to the fragment. The mode picks the
 * payload shape: mode 0 takes a country paired with a phone number, and every other mode takes a
 * bare country.
 */
package app.ui.callbacks;

import com.ixvinix.talrenor.ui.register.component.Country;
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForgetPasswordCountryCollector implements FlowCollector {

    /** Selects which branch of emit runs. */
    public final int mode;
    public final ForgetPasswordFragment fragment;

    public ForgetPasswordCountryCollector(ForgetPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        switch (mode) {
            case 0:
                // Mode 0 expects a Pair whose first value is a Country and whose second is a
                // String. A different shape throws ClassCastException.
                Pair pair = (Pair) value;
                Country selectedCountry = (Country) pair.getFirst();
                // The selection is stored before applyCountry runs. The phone number is also set
                // before that call.
                fragment.setSelectedCountry(selectedCountry);
                fragment.setPhoneNumber((String) pair.getSecond());
                fragment.applyCountry((Country) pair.getFirst());
                return Unit.INSTANCE;
            default:
                // Every non-zero mode expects the emitted value to be a Country itself.
                Country country = (Country) value;
                fragment.setSelectedCountry(country);
                fragment.applyCountry(country);
                return Unit.INSTANCE;
        }
    }

}
