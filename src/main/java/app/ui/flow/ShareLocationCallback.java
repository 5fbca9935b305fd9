/*
 * Callback that hands a found location to the share-location fragment and ignores a null location.
 */
package app.ui.flow;

import android.location.Location;

import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ShareLocationCallback implements Function1 {
    public final int kind;
    public final ShareLocationFragment fragment;

    public ShareLocationCallback(ShareLocationFragment shareLocationFragment, int i) {
        this.kind = i;
        this.fragment = shareLocationFragment;
    }

    @Override // functions.Function1
    public final Object invoke(Object location) {
        Unit unit = Unit.INSTANCE;
        ShareLocationFragment shareLocationFragment = this.fragment;
        // The argument is cast to Location, so a value of another type throws here, while null
        // passes the cast.
        Location foundLocation = (Location) location;
        // Both kinds run the same steps, so the kind passed to the constructor does not change the
        // outcome.
        switch (this.kind) {
            case 0:
                if (foundLocation != null) {
                    shareLocationFragment.onLocationFound(foundLocation);
                }
                return unit;
            default:
                if (foundLocation != null) {
                    shareLocationFragment.onLocationFound(foundLocation);
                }
                return unit;
        }
    }
}
