/*
 * Passes each BulletinState emitted by a flow to BulletinInfoPagerFragment.onBulletinStateChanged.
 */
package app.bulletin.handlers;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment;
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoPagerFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BulletinInfoPagerStateCollector implements FlowCollector {
  public final BulletinInfoPagerFragment fragment;

  public BulletinInfoPagerStateCollector(BulletinInfoPagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object emit(Object value, Continuation continuation) {
    // The cast throws ClassCastException for any other value. Returning Unit at once means emit
    // never suspends, so the flow moves on once the fragment returns.
    this.fragment.onBulletinStateChanged((BulletinInfoPagerFragmentViewModel.BulletinState)value);
    return Unit.INSTANCE;
  }
}
