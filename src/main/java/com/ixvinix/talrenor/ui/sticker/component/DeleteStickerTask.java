/*
 * Deletes a sticker set off the main thread behind a progress dialog, then removes the set from
 * the manager list. onPreExecute shows the dialog, doInBackground calls
 * ChatMediaUtils.deleteStickerSet with the set id, and onPostExecute drops the set from the
 * adapter, refreshes it and dismisses the dialog. The context is held weakly; once it has been
 * collected, no dialog is shown and the delete call is skipped.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.chat.notify.ChatMediaUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.adapter.StickerManagerAdapter;

import sticker.StickerSet;

import java.lang.ref.WeakReference;

public class DeleteStickerTask extends AsyncTask <Void, Void, Void> {
    public final WeakReference contextRef;
    public ProgressDialog progressDialog;
    public final StickerSet sticker;
    public final StickerManagerAdapter adapter;

    public DeleteStickerTask(Context context, StickerManagerAdapter adapter, StickerSet sticker) {
        contextRef = new WeakReference<>(context);
        this.adapter = adapter;
        this.sticker = sticker;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        final Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }

        // The dialog is built once per task; setCancelable(false) stops the user from dismissing
        // it before onPostExecute does.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.proccessing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public Void doInBackground(Void... params) {
        Context context = (Context) contextRef.get();
        if (context == null) {
            return null;
        }
        ChatMediaUtils.deleteStickerSet(context, -3, this.sticker.set);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the adapter can be changed directly here.
        StickerManagerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.remove(this.sticker);
            adapter.notifyDataSetChanged();
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
