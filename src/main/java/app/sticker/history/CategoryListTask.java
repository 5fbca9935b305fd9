package app.sticker.history;

import android.app.Dialog;
import android.os.Handler;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.ixvinix.talrenor.ui.sticker.util.QryCoolCategoryListApi;

/**
 * Runnable whose behaviour is picked by action: 0 requests the category list, any other value
 * waits for resource parsing and then triggers the worker.
 */
public final class CategoryListTask implements Runnable {
    public final int action;
    public final StickerDownloadListFragment fragment;

    public CategoryListTask(StickerDownloadListFragment stickerDownloadListFragment, int i) {
        this.action = i;
        this.fragment = stickerDownloadListFragment;
    }

    @Override
    public final void run() {
        int i = this.action;
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        switch (i) {
            case 0:
                try {
                    new QryCoolCategoryListApi(stickerDownloadListFragment.userKey, null).doRequest(stickerDownloadListFragment.hostActivity);
                    // Both flags are set only when the request returns without throwing, so a
                    // failed request is fetched again on the next start and the worker keeps
                    // waiting (104) until the list has come.
                    stickerDownloadListFragment.isDirty = true;
                    stickerDownloadListFragment.dataLoaded = true;
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                // wait until the resource XML has been parsed
                if (DynamicData.isParsingResourceXML) {
                    // Reposts itself every 500 ms until parsing finishes, with no retry limit.
                    stickerDownloadListFragment.uiHandler.postDelayed(this, 500);
                    return;
                }
                Dialog dialog = stickerDownloadListFragment.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                Handler handler = stickerDownloadListFragment.workerHandler;
                // Sends what 103 with arg1 15 to the worker only after the progress dialog is
                // gone.
                handler.sendMessage(handler.obtainMessage(103, 15, 0));
                return;
        }
    }
}
