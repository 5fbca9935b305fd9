/*
 * Handles the finish button on the groups share screen by asking the user to confirm the share
 * target. Like the friends listener, it prepares a "sharing" progress dialog and a message handler
 * that refers back to this listener weakly. Confirm goes through a DialogClickListener with code 0
 * rather than the dispatcher that the other two listeners use.
 */
package com.ixvinix.talrenor.ui.share.listener;

import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.dialog.DialogClickListener;

public class ShareGroupsFinishButtonOnClickListener implements View.OnClickListener {
    public final ArrayList uris;
    public final ShareTargetListActivity activity;
    public final int shareType;
    public final ProgressDialog progressDialog;
    public final ExpandableListView listView;
    public final WeakRefMessageHandler handler;

    public ShareGroupsFinishButtonOnClickListener(
            ShareTargetListActivity activity,
            ExpandableListView listView,
            int shareType,
            ArrayList<Uri> uris) {
        this.activity = activity;
        this.uris = uris;
        this.shareType = shareType;
        this.listView = listView;
        // The handler gets 10, while the friends listener uses 9.
        WeakRefMessageHandler messageHandler = new WeakRefMessageHandler(10);
        // A weak reference, so the handler does not by itself keep this listener or its activity
        // reachable.
        messageHandler.target = new WeakReference<>(this);
        this.handler = messageHandler;
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage(activity.getString(R.string.sharing));
    }

    @Override
    public void onClick(View v) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);
        alert.setTitle(R.string.MessagePlusMessage);
        alert.setMessage(R.string.confirmShareTarget);

        // Confirm runs DialogClickListener with code 0 on this listener; cancel below passes null
        // and only dismisses.
        alert.setPositiveButton(R.string.confirm, new DialogClickListener(this, 0));
        alert.setNegativeButton(R.string.cancel, null);
        alert.create().show();
    }
}
