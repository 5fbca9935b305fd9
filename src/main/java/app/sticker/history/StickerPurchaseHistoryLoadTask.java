package app.sticker.history;

import android.os.AsyncTask;
import android.view.View;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.adapter.StickerTransactionHistoryAdapter;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class StickerPurchaseHistoryLoadTask extends AsyncTask<Void, Object, Object> {
    /**
     * Weak reference: each step fetches the fragment again and stops if it has been collected.
     */
    public final WeakReference fragmentRef;

    public StickerPurchaseHistoryLoadTask(StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment) {
        this.fragmentRef = new WeakReference(stickerPurchaseHistoryFragment);
    }

    @Override
    public final Object doInBackground(Void[] params) {
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = (StickerPurchaseHistoryFragment) this.fragmentRef.get();
        if (stickerPurchaseHistoryFragment == null) {
            return null;
        }
        return MessagePlusLegacyDaoHelper.getInstance(stickerPurchaseHistoryFragment.activity).getPurchasedSitckerSetList(stickerPurchaseHistoryFragment.activity);
    }

    @Override
    public final void onPostExecute(Object result) {
        // A null result is passed to setData unchanged; the visibility checks below treat it like
        // an empty list.
        ArrayList purchasedSets = (ArrayList) result;
        super.onPostExecute(purchasedSets);
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = (StickerPurchaseHistoryFragment) this.fragmentRef.get();
        if (stickerPurchaseHistoryFragment != null) {
            if (stickerPurchaseHistoryFragment.adapter == null) {
                stickerPurchaseHistoryFragment.adapter = new StickerTransactionHistoryAdapter(stickerPurchaseHistoryFragment.activity);
            }
            // The data is set before the adapter is attached to the list below, so the list is
            // bound with the new entries.
            stickerPurchaseHistoryFragment.adapter.setData(purchasedSets);
            View emptyView = stickerPurchaseHistoryFragment.emptyView;
            // The list shows only when it has at least one entry, and the empty view shows
            // otherwise.
            int listVisibility = View.GONE;
            if (emptyView != null) {
                emptyView.setVisibility(purchasedSets != null && purchasedSets.size() > 0 ? View.GONE : View.VISIBLE);
            }
            View historyList = stickerPurchaseHistoryFragment.historyList;
            if (historyList != null) {
                // For example, three sets give VISIBLE here and GONE for the empty view; zero or
                // null keeps the list GONE and shows the empty view.
                if (purchasedSets != null && purchasedSets.size() > 0) {
                    listVisibility = View.VISIBLE;
                }
                historyList.setVisibility(listVisibility);
                // The adapter is attached on every load, including when the list is hidden.
                stickerPurchaseHistoryFragment.historyList.setAdapter(stickerPurchaseHistoryFragment.adapter);
            }
            View loadingLayout = stickerPurchaseHistoryFragment.loadingLayout;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = (StickerPurchaseHistoryFragment) this.fragmentRef.get();
        if (stickerPurchaseHistoryFragment == null) {
            return;
        }
        // Unlike onPostExecute, this step uses loadingLayout without a null check, so the view
        // must already exist when the task starts.
        stickerPurchaseHistoryFragment.loadingLayout.setVisibility(View.VISIBLE);
    }
}
