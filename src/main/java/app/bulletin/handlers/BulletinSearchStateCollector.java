/*
 * Passes each BulletinState emitted by a flow to
 * BulletinSearchListFragment.onBulletinStateChanged.
 */
package app.bulletin.handlers;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment;
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinSearchListFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BulletinSearchStateCollector implements FlowCollector {
  public final BulletinSearchListFragment fragment;

  public BulletinSearchStateCollector(BulletinSearchListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object emit(Object value, Continuation continuation) {
    // The cast throws ClassCastException for any other value. Returning Unit at once means emit
    // never suspends, so the flow moves on once the fragment returns.
    this.fragment.onBulletinStateChanged((BulletinSearchListFragmentViewModel.BulletinState)value);
    return Unit.INSTANCE;
  }
}
