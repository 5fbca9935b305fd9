/*
 * Collects Boolean values and, on each true, inflates the meet history menu resource into the held
 * menu using the held inflater. A false value does nothing. Every true emission inflates again
 * into the same menu, and emit never suspends.
 */
package app.meet.callbacks;

import android.view.Menu;
import android.view.MenuInflater;

import com.talrenor.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class HistoryMenuLoader implements FlowCollector {
    public final Menu menu;
    public final MenuInflater menuInflater;

    public HistoryMenuLoader(Menu menu, MenuInflater menuInflater) {
        this.menuInflater = menuInflater;
        this.menu = menu;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        if (((Boolean) obj).booleanValue()) {
            this.menuInflater.inflate(R.menu.menu_meet_history, this.menu);
        }
        return Unit.INSTANCE;
    }
}
