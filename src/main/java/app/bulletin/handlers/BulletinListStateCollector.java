/*
 * Passes each BulletinState emitted by a flow to BulletinListFragment.onBulletinStateChanged.
 */
package app.bulletin.handlers;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment;
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinListFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BulletinListStateCollector implements FlowCollector {
  public final BulletinListFragment fragment;

  public BulletinListStateCollector(BulletinListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object emit(Object value, Continuation continuation) {
    // The cast throws ClassCastException for any other value. Returning Unit at once means emit
    // never suspends, so the flow moves on once the fragment returns.
    this.fragment.onBulletinStateChanged((BulletinListFragmentViewModel.BulletinState)value);
    return Unit.INSTANCE;
  }
}
