/*
 * Receives download events for the sticker download list. On completion it passes the set to
 * StickerUtil.showBindEmailDialog and then pops the parent fragment manager's back stack. On error
 * it shows the retry connection-failure text through showMessageDialog, with true as the last
 * argument. Start and progress events are ignored, and every callback uses the stored fragment
 * rather than its Fragment argument.
 */
package app.sticker.history;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.ixvinix.talrenor.ui.sticker.util.StickerUtil;

import sticker.StickerSet;
import app.util.CommonUtils2;

public final class StickerDownloadCallback implements OnStickerDownloadListener {
    public final StickerDownloadListFragment fragment;

    public StickerDownloadCallback(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragment = stickerDownloadListFragment;
    }

    @Override
    public final void onComplete(Fragment fragment, StickerSet stickerSet) {
        String setId = stickerSet.set;
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        StickerUtil.showBindEmailDialog(stickerDownloadListFragment, stickerSet);
        CommonUtils2.popBackStack(stickerDownloadListFragment.getParentFragmentManager());
    }

    @Override
    public final void onError(Fragment fragment, int i) {
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        StickerDownloadListFragment.showMessageDialog(stickerDownloadListFragment, stickerDownloadListFragment.hostActivity.getString(R.string.connection_fail_retry), true);
    }

    @Override
    public final void onProgress(Fragment fragment, int i) {
    }

    @Override
    public final void onStart(Fragment fragment, int i) {
    }
}
