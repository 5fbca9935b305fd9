/*
 * Handles a menu item on the sticker download list by opening the sticker manager screen. It uses
 * the navigation graph action when StringUtils.usesNavigation is true for the fragment, and
 * otherwise replaces the content of R.id.fragmentArea through the parent fragment manager.
 */
package app.sticker.history;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;
import crypto.StringUtils;
import extensions.FragmentArgs;
import app.util.CommonUtils2;

public final class ManagerMenuListener implements MenuItem.OnMenuItemClickListener {
    public final StickerDownloadListFragment fragment;

    public ManagerMenuListener(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragment = stickerDownloadListFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        if (StringUtils.usesNavigation(stickerDownloadListFragment)) {
            NavController navController = FragmentArgs.findNavController(stickerDownloadListFragment);
            // A null NavController makes the click a no-op, yet the item still counts as handled.
            if (navController != null) {
                navController.navigate(R.id.action_stickerDownloadListFragment_to_stickerManagerFragment, null);
            }
        } else {
            CommonUtils2.replaceFragmentByClass(stickerDownloadListFragment.getParentFragmentManager(), StickerManagerFragment.class, R.id.fragmentArea, null);
        }
        // Returning true reports the click as consumed in both branches.
        return true;
    }
}
