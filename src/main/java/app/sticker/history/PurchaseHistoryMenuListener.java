/*
 * Handles a menu item on the sticker manager screen by opening the purchase history screen. It
 * uses the navigation graph action when StringUtils.usesNavigation is true for the fragment, and
 * otherwise replaces the content of R.id.fragmentArea with StickerPurchaseHistoryFragment through
 * the parent fragment manager.
 */
package app.sticker.history;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;
import crypto.StringUtils;
import extensions.FragmentArgs;
import app.util.CommonUtils2;

public final class PurchaseHistoryMenuListener implements MenuItem.OnMenuItemClickListener {
    public final StickerManagerFragment fragment;

    public PurchaseHistoryMenuListener(StickerManagerFragment stickerManagerFragment) {
        this.fragment = stickerManagerFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        StickerManagerFragment stickerManagerFragment = this.fragment;
        if (StringUtils.usesNavigation(stickerManagerFragment)) {
            NavController navController = FragmentArgs.findNavController(stickerManagerFragment);
            // Without a NavController nothing opens, but the true return still reports the click
            // as handled.
            if (navController != null) {
                navController.navigate(R.id.action_stickerManagerFragment_to_stickerPurchaseHistoryFragment, null);
            }
        } else {
            CommonUtils2.replaceFragmentByClass(stickerManagerFragment.getParentFragmentManager(), StickerPurchaseHistoryFragment.class, R.id.fragmentArea, null);
        }
        return true;
    }
}
