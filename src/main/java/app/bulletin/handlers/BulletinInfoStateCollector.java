/*
 * Passes each BulletinState emitted by a flow to BulletinInfoFragment.onBulletinStateChanged.
 */
package app.bulletin.handlers;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment;
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BulletinInfoStateCollector implements FlowCollector {
  public final BulletinInfoFragment fragment;

  public BulletinInfoStateCollector(BulletinInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object emit(Object value, Continuation continuation) {
    // The cast throws ClassCastException for any other value. Returning Unit at once means emit
    // never suspends, so the flow moves on once the fragment returns.
    this.fragment.onBulletinStateChanged((BulletinInfoFragmentViewModel.BulletinState)value);
    return Unit.INSTANCE;
  }
}
