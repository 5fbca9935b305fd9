package app.sticker.history;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.component.MPAnimation;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionHistoryDownloader;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionMemeberEmailChecker;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;

import app.dialog.DialogHelper;
import sticker.StickerSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class StickerPurchaseHistorySyncTask extends AsyncTask<Void, Object, Integer> {
    /**
     * Weak reference: each step re-reads the fragment and returns early if it has been collected.
     */
    public final WeakReference fragmentRef;

    public StickerPurchaseHistorySyncTask(StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment) {
        this.fragmentRef = new WeakReference(stickerPurchaseHistoryFragment);
    }

    @Override
    public final Integer doInBackground(Void[] voidArr) {
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = (StickerPurchaseHistoryFragment) this.fragmentRef.get();
        if (stickerPurchaseHistoryFragment == null) {
            // Returns 5 when the fragment is gone; the reference stays cleared, so onPostExecute
            // returns before acting on it.
            return Integer.valueOf(5);
        }
        ArrayList arrayList = new ArrayList();
        // The checker fills arrayList, and its first element is read next as the string passed to
        // the upload and download calls, so the list must have at least one entry or get(0)
        // throws.
        int isMemberBindingEmailChanged = StickerTransactionMemeberEmailChecker.isMemberBindingEmailChanged(arrayList);
        String str = (String) arrayList.get(0);
        if (isMemberBindingEmailChanged != 0 && isMemberBindingEmailChanged != Integer.MAX_VALUE) {
        }
        // Pending transactions are uploaded only while the bound e-mail is unchanged
        if (!AppPreferences.isTransactionBeenChecked() || isMemberBindingEmailChanged != 0) {
        } else if (!StickerTransactionUploadUtil.uploadUnUploadedTransactionHistory(stickerPurchaseHistoryFragment.activity, str)) {
            // A failed upload ends the sync with code 4. onPostExecute shows this as the
            // download-failure alert, because only Integer.MIN_VALUE selects the e-mail message.
            return Integer.valueOf(4);
        }
        try {
            // The one-second pause runs on the background thread between the upload and the
            // download; an interrupt is only printed, and the download still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ArrayList<StickerSet> downloadedSets = new ArrayList<>();
        // The sets put in downloadedSets are not read here; the list is refreshed later from
        // the database by the load task.
        int syncGetStickerTransactionHistory = StickerTransactionHistoryDownloader.syncGetStickerTransactionHistory(stickerPurchaseHistoryFragment.activity, AppPreferences.getUserId(), AppPreferences.getSessionId(), str, downloadedSets, true);
        // Both branches return the downloader's code unchanged, so 0, 5 or any failure value
        // reaches onPostExecute as it is.
        if (syncGetStickerTransactionHistory == 0 || 5 == syncGetStickerTransactionHistory) {
            return Integer.valueOf(syncGetStickerTransactionHistory);
        } else {
            return Integer.valueOf(syncGetStickerTransactionHistory);
        }
    }

    @Override
    public final void onPostExecute(Integer num) {
        super.onPostExecute(num);
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = (StickerPurchaseHistoryFragment) this.fragmentRef.get();
        if (stickerPurchaseHistoryFragment == null) {
            return;
        }
        // Code 0 reloads the list from the database, and code 5 shows the empty view without
        // reloading; any other code, for example 4 from a failed upload, shows an alert.
        if (num.intValue() == 0 || 5 == num.intValue()) {
            if (5 == num.intValue()) {
                View view = stickerPurchaseHistoryFragment.historyList;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                View emptyView = stickerPurchaseHistoryFragment.emptyView;
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                new StickerPurchaseHistoryLoadTask(stickerPurchaseHistoryFragment).execute(new Void[0]);
            }
        } else {
            // Integer.MIN_VALUE selects the member e-mail failure message, and every other error
            // code gets the download failure message.
            DialogHelper.showWithPositiveButton(new AlertDialog.Builder(stickerPurchaseHistoryFragment.activity).setTitle(R.string.app_name).setMessage(num.intValue() == Integer.MIN_VALUE ? stickerPurchaseHistoryFragment.activity.getString(R.string.sticker_transaction_member_email_fail) : stickerPurchaseHistoryFragment.activity.getString(R.string.sticker_transaction_download_fail)), R.string.ok, null);
        }
        // These two steps run for every code once the fragment exists, including after an alert
        // has been shown.
        stickerPurchaseHistoryFragment.loadingLayout.setVisibility(View.GONE);
        MPAnimation.rotate(stickerPurchaseHistoryFragment.activity, stickerPurchaseHistoryFragment.refreshButton, MPAnimation.ROTATE_END);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        StickerPurchaseHistoryFragment stickerPurchaseHistoryFragment = (StickerPurchaseHistoryFragment) this.fragmentRef.get();
        if (stickerPurchaseHistoryFragment == null) {
            return;
        }
        // loadingLayout and emptyView are used without null checks, so both views must exist when
        // the task starts.
        stickerPurchaseHistoryFragment.loadingLayout.setVisibility(View.VISIBLE);
        stickerPurchaseHistoryFragment.emptyView.setVisibility(View.GONE);
        RecyclerView recyclerView = stickerPurchaseHistoryFragment.historyList;
        if (recyclerView != null) {
            // Detaching the adapter clears the shown rows during the sync; the load task attaches
            // it again after a successful download.
            recyclerView.setAdapter(null);
        }
        MPAnimation.rotate(stickerPurchaseHistoryFragment.activity, stickerPurchaseHistoryFragment.refreshButton, MPAnimation.ROTATE_BEGIN);
    }
}
