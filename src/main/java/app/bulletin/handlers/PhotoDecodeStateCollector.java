/*
 * Passes each DecodeState emitted by a flow to BulletinPhotoViewerFragment.onDecodeStateChanged.
 */
package app.bulletin.handlers;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment;
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinPhotoViewerFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoDecodeStateCollector implements FlowCollector {
  public final BulletinPhotoViewerFragment fragment;

  public PhotoDecodeStateCollector(BulletinPhotoViewerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object emit(Object value, Continuation continuation) {
    // The cast throws ClassCastException for any other value. Returning Unit at once means emit
    // never suspends, so the flow moves on once the fragment returns.
    fragment.onDecodeStateChanged((BulletinPhotoViewerFragmentViewModel.DecodeState) value);
    return Unit.INSTANCE;
  }
}
