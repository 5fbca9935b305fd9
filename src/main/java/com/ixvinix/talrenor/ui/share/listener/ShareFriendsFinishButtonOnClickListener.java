/*
 * Handles the finish button on the friends share screen with the same confirmation dialog as the
 * chat-room listener. At construction it also prepares a progress dialog with the "sharing" text
 * and a message handler that points back to this listener. Both are kept in fields next to the
 * target data. Confirm passes this listener to a DialogClickDispatcher with code 29, and cancel
 * only dismisses.
 */
package com.ixvinix.talrenor.ui.share.listener;

import app.ui.callbacks.DialogClickDispatcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareFriendsFinishButtonOnClickListener implements View.OnClickListener {
    public final ShareTargetListActivity activity;
    public final ExpandableListView listView;
    public final WeakRefMessageHandler handler;
    public final ArrayList uris;
    public final int shareType;
    public final ProgressDialog progressDialog;

    public ShareFriendsFinishButtonOnClickListener(
            ShareTargetListActivity activity,
            ExpandableListView listView,
            int shareType,
            ArrayList<Uri> uris) {
        this.activity = activity;
        this.uris = uris;
        this.shareType = shareType;

        // The handler gets 9 here, while the groups listener builds its handler with 10.
        WeakRefMessageHandler messageHandler = new WeakRefMessageHandler(9);
        // Held weakly, so the handler alone does not keep this listener, or through it the
        // activity, from being garbage collected.
        messageHandler.target = new WeakReference<>(this);
        this.handler = messageHandler;

        // Created once and not shown here; it is tied to the activity that was passed in.
        this.progressDialog = new ProgressDialog(activity);
        this.listView = listView;

        this.progressDialog.setMessage(activity.getString(R.string.sharing));
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.MessagePlusMessage);
        alert.setMessage(R.string.confirmShareTarget);

        alert.setPositiveButton(R.string.confirm, new DialogClickDispatcher(this, 29));
        alert.setNegativeButton(R.string.cancel, null);
        alert.create().show();
    }
}
