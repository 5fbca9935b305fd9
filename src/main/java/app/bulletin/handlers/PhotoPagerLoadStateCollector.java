/*
 * Applies each LoadBulletinState emitted by the photo-viewer pager's view model to
 * BulletinPhotoViewerPagerFragment. On LoadSuccess it sets up the pager adapter the first time,
 * copies the attachment id list into the fragment and moves to the requested attachment's page. On
 * BulletinHasDeleted it shows the deleted alert, and any other state throws
 * NoWhenBranchMatchedException.
 */
package app.bulletin.handlers;

import com.ixvinix.talrenor.ui.bulletin.adapter.PhotoViewerStatePagerAdapter;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerPagerFragment;
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinPhotoViewerPagerFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PhotoPagerLoadStateCollector implements FlowCollector {
  public final BulletinPhotoViewerPagerFragment fragment;

  public PhotoPagerLoadStateCollector(BulletinPhotoViewerPagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object emit(Object value, Continuation continuation) {
    BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState state =
        (BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState) value;
    if (state instanceof BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.LoadSuccess) {
      BulletinPhotoViewerPagerFragment f = fragment;
      // The adapter is built only once, from the first successful list. Later successes keep that
      // adapter and refresh only the fragment's id list and current page.
      if (f.pagerAdapter == null) {
        f.pagerAdapter = new PhotoViewerStatePagerAdapter(
            f,
            f.getMTitle(),
            f.getTargetId(),
            f.isGroup(),
            ((BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.LoadSuccess) state).getAttachmentIdList());
        f.viewPager.setAdapter(f.pagerAdapter);
      }
      // Clearing first makes the fragment's list a copy of the latest load rather than a pile-up
      // across emissions.
      f.getAttachmentIds().clear();
      ArrayList list = f.getAttachmentIds();
      list.addAll((Collection) ((BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.LoadSuccess) state).getAttachmentIdList());
      List<Integer> attachmentIdList =
          ((BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.LoadSuccess) state).getAttachmentIdList();
      // Jump to the page of the requested attachment, if it is in the list
      int attachmentId = f.getAttachmentId();
      int index = attachmentIdList.indexOf(Integer.valueOf(attachmentId));
      // indexOf returns -1 when the id is absent, and then the pager stays where it is. For the
      // list [5, 9, 12] and id 9, it moves to page 1 without animation.
      if (index >= 0) f.viewPager.setCurrentItem(index, false);
    } else {
      if (!(state instanceof BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.BulletinHasDeleted)) {
        throw new kotlin.NoWhenBranchMatchedException();
      }
      fragment.showBulletinDeletedAlert();
    }
    return Unit.INSTANCE;
  }
}
