/*
 * Handles clicks for the sticker download list in one of two modes fixed at construction. Mode 0
 * reads the BannerInfo stored as the clicked view's tag, loads the sticker sets for its set id
 * through the DAO helper and opens the download screen for the first set. Every other mode goes
 * back: through the NavController when StringUtils.usesNavigation is true for the fragment, and
 * through the parent fragment manager's back stack otherwise.
 */
package app.sticker.history;

import android.view.View;

import androidx.navigation.NavController;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.component.BannerInfo;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import crypto.StringUtils;
import extensions.FragmentArgs;
import app.util.CommonUtils2;

import java.util.ArrayList;
import sticker.StickerSet;

public final class BannerClickListener implements View.OnClickListener {
    public final StickerDownloadListFragment fragment;

    public BannerClickListener(StickerDownloadListFragment stickerDownloadListFragment, int i) {
        this.mode = i;
        this.fragment = stickerDownloadListFragment;
    }

    /**
     * Selects the branch in onClick; only 0 is special, so any other value, such as 1, makes the
     * click behave as a back button.
     */
    public final int mode;

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        switch (i) {
            case 0:
                BannerInfo bannerInfo = (BannerInfo) view.getTag();
                ArrayList<StickerSet> loadStickerlist = MessagePlusLegacyDaoHelper.getInstance(stickerDownloadListFragment.hostActivity).loadStickerlist(stickerDownloadListFragment.hostActivity, bannerInfo.setId);
                // An empty result does nothing; only the first set in the list is opened, and a
                // null entry there is skipped.
                if (loadStickerlist.size() > 0) {
                    StickerSet stickerSet = loadStickerlist.get(0);
                    if (stickerSet != null) {
                        StickerDownloadListFragment.navigateToStickerDownload(stickerDownloadListFragment, stickerSet);
                    }
                }
                return;
            default:
                if (StringUtils.usesNavigation(stickerDownloadListFragment)) {
                    NavController navController = FragmentArgs.findNavController(stickerDownloadListFragment);
                    if (navController != null) {
                        navController.navigateUp();
                    }
                } else {
                    CommonUtils2.popBackStack(stickerDownloadListFragment.getParentFragmentManager());
                }
                return;
        }
    }
}
