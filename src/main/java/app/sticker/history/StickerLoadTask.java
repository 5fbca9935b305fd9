/*
 * Reloads the sticker sets for the sticker manager screen. onPreExecute shows a progress dialog on
 * the UI thread, doInBackground clears the DAO helper's sticker set cache and loads the list off
 * the main thread, and onPostExecute dismisses the dialog and hands the list to the manager
 * adapter. The fragment is held weakly, and each step returns quietly once it has been collected.
 */
package app.sticker.history;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.adapter.StickerManagerAdapter;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import sticker.StickerSet;

public final class StickerLoadTask extends AsyncTask {
    /**
     * Weak so that a running task does not keep the fragment alive.
     */
    public final WeakReference fragmentRef;

    public StickerLoadTask(StickerManagerFragment stickerManagerFragment) {
        this.fragmentRef = new WeakReference(stickerManagerFragment);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        StickerManagerFragment stickerManagerFragment = (StickerManagerFragment) this.fragmentRef.get();
        if (stickerManagerFragment == null) {
            return null;
        }
        MessagePlusLegacyDaoHelper instance = MessagePlusLegacyDaoHelper.getInstance(stickerManagerFragment.activity);
        instance.clearStickerSetDataListCache();
        ArrayList<StickerSet> loadContentMetalist = MessagePlusLegacyDaoHelper.getInstance(stickerManagerFragment.activity).loadContentMetalist("OnlySticker", "32");
        return loadContentMetalist;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is the list from doInBackground, or null when the fragment was already gone
        // at that point.
        ArrayList stickerSets = (ArrayList) result;
        super.onPostExecute(stickerSets);
        StickerManagerFragment stickerManagerFragment = (StickerManagerFragment) this.fragmentRef.get();
        if (stickerManagerFragment != null) {
            // The dialog is dismissed even when no adapter is set, so it does not stay up after
            // the load.
            Dialog dialog = stickerManagerFragment.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            StickerManagerAdapter stickerManagerAdapter = stickerManagerFragment.adapter;
            if (stickerManagerAdapter != null) {
                stickerManagerAdapter.setData(stickerSets);
                stickerManagerFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        StickerManagerFragment stickerManagerFragment = (StickerManagerFragment) this.fragmentRef.get();
        if (stickerManagerFragment != null) {
            // The progress dialog is created once per fragment and reused on later runs; its
            // message is set only at creation.
            if (stickerManagerFragment.progressDialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(stickerManagerFragment.activity);
                stickerManagerFragment.progressDialog = progressDialog;
                progressDialog.setMessage(stickerManagerFragment.activity.getString(R.string.proccessing));
            }
            stickerManagerFragment.progressDialog.show();
        }
    }
}
