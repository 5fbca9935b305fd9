/*
 * Restarts the banner auto-scroll countdown on the fragment's UI handler whenever the banner is
 * touched, so the pager does not advance until five seconds after the last touch.
 */
package app.sticker.history;

import android.view.MotionEvent;
import android.view.View;

import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;

public final class BannerTouchListener implements View.OnTouchListener {
    public final StickerDownloadListFragment fragment;

    public BannerTouchListener(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragment = stickerDownloadListFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        // restart the banner auto-scroll timer
        if (stickerDownloadListFragment.uiHandler.hasMessages(4)) {
            stickerDownloadListFragment.uiHandler.removeMessages(4);
        }
        stickerDownloadListFragment.uiHandler.sendEmptyMessageDelayed(4, 5000);
        // Returning false leaves the event unconsumed, so the touched view still receives and
        // handles the gesture.
        return false;
    }
}
