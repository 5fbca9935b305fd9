/*
 * Inflates the meet history menu resource into the given menu whenever the flow emits true, and
 * leaves the menu unchanged on false. Each true value inflates the resource again into the same
 * menu. emit returns Unit without suspending.
 */
package app.meet.callbacks;

import android.view.Menu;
import android.view.MenuInflater;

import com.talrenor.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class HistoryMenuCollector implements FlowCollector {
    public final Menu menu;
    public final MenuInflater menuInflater;

    public HistoryMenuCollector(Menu menu, MenuInflater menuInflater) {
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
