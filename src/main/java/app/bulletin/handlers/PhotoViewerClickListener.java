/*
 * Sends clicks in BulletinPhotoViewerFragment to one of two static fragment actions, chosen by
 * kind. A kind of 0 runs the save-permission check, and any other value closes the viewer.
 */
package app.bulletin.handlers;

import android.view.View;

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment;

public final class PhotoViewerClickListener implements View.OnClickListener {
  public final int kind;
  public final BulletinPhotoViewerFragment fragment;

  public PhotoViewerClickListener(BulletinPhotoViewerFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        BulletinPhotoViewerFragment.checkSavePermission(fragment);
        return;
      default:
        BulletinPhotoViewerFragment.onCloseClick(fragment);
        return;
    }
  }
}
