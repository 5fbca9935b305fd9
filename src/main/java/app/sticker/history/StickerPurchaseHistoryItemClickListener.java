package app.sticker.history;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.ItemClickSupport;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;

import crypto.StringUtils;
import extensions.FragmentArgs;
import app.util.CommonUtils2;
import sticker.StickerBase;

public final class StickerPurchaseHistoryItemClickListener implements ItemClickSupport.OnItemClickListener {
    public final StickerPurchaseHistoryFragment fragment;

    public StickerPurchaseHistoryItemClickListener(StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment) {
        this.fragment = stickerPurchaseHistoryFragment;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int i, View view) {
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = this.fragment;
        // Taps are ignored while the fragment has no history list view, and a null item at the
        // tapped position is ignored too.
        if (stickerPurchaseHistoryFragment.historyList != null) {
            StickerBase item = stickerPurchaseHistoryFragment.adapter.getItem(i);
            if (item != null) {
                Bundle bundle = new Bundle();
                bundle.putString("stickerSetId", item.set);
                // When navigation is enabled but no NavController is found, the tap is dropped and
                // the manual fragment path below is not tried.
                if (StringUtils.isNavigationEnabled(stickerPurchaseHistoryFragment)) {
                    int action_stickerPurchaseHistoryFragment_to_stickerDownloadFragment = R.id.action_stickerPurchaseHistoryFragment_to_stickerDownloadFragment;
                    NavController navController = FragmentArgs.findNavController(stickerPurchaseHistoryFragment);
                    if (navController != null) {
                        navController.navigate(action_stickerPurchaseHistoryFragment_to_stickerDownloadFragment, bundle);
                        return;
                    }
                    return;
                }
                StickerDownloadFragment stickerDownloadFragment = new StickerDownloadFragment();
                // The new fragment gets a null listener and sticker, so the set reaches it only
                // through the stickerSetId argument in the bundle.
                stickerDownloadFragment.setListenerAndSticker(null);
                CommonUtils2.showFragment(stickerPurchaseHistoryFragment.getParentFragmentManager(), stickerDownloadFragment, R.id.fragmentArea, bundle);
            }
        }
    }
}
