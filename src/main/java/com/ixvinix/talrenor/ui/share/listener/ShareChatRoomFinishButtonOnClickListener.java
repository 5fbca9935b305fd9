/*
 * Handles the finish button on the chat-room share screen by asking the user to confirm the share
 * target in a dialog. Only the confirm button acts: it passes this listener, with its activity,
 * list view, URIs and share type, to a DialogClickDispatcher with code 28.
 */
package com.ixvinix.talrenor.ui.share.listener;

import app.ui.callbacks.DialogClickDispatcher;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity;

import java.util.ArrayList;

public class ShareChatRoomFinishButtonOnClickListener implements View.OnClickListener {
    public final ShareTargetListActivity activity;
    public final ExpandableListView listView;
    public final ArrayList uris;
    public final int shareType;

    public ShareChatRoomFinishButtonOnClickListener(
            ShareTargetListActivity activity,
            ExpandableListView listView,
            int shareType,
            ArrayList<Uri> uris) {
        this.activity = activity;
        this.listView = listView;
        this.uris = uris;
        this.shareType = shareType;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.MessagePlusMessage);
        alert.setMessage(R.string.confirmShareTarget);

        // The friends listener uses the same dispatcher with code 29, so the code is the only
        // thing that separates the two here.
        alert.setPositiveButton(R.string.confirm, new DialogClickDispatcher(this, 28));
        // A null listener means cancel only dismisses the dialog.
        alert.setNegativeButton(R.string.cancel, null);
        alert.create().show();
    }
}
