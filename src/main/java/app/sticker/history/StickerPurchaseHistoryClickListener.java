package app.sticker.history;

import android.view.View;

import androidx.navigation.NavController;

import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;

import crypto.StringUtils;
import extensions.FragmentArgs;
import app.util.CommonUtils2;

public final class StickerPurchaseHistoryClickListener implements View.OnClickListener {
    /**
     * A mode of 0 means back navigation; any other value, for example 1, calls loadHistory on the
     * fragment.
     */
    public final int mode;
    public final StickerPurchaseHistoryFragment fragment;

    public StickerPurchaseHistoryClickListener(StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment, int i) {
        this.mode = i;
        this.fragment = stickerPurchaseHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Navigate back
                StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = this.fragment;
                // With navigation enabled, the NavController navigates up, and the click does
                // nothing if no controller is found; otherwise the parent fragment manager pops
                // one entry.
                if (StringUtils.isNavigationEnabled(stickerPurchaseHistoryFragment)) {
                    NavController navController = FragmentArgs.findNavController(stickerPurchaseHistoryFragment);
                    if (navController != null) {
                        navController.navigateUp();
                        return;
                    }
                    return;
                }
                CommonUtils2.popBackStack(stickerPurchaseHistoryFragment.getParentFragmentManager());
                return;
            default:
                this.fragment.loadHistory();
                return;
        }
    }
}
