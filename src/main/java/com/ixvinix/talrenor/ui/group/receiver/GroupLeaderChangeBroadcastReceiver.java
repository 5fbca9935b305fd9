/*
 * Shows a dialog that cannot be dismissed when a broadcast reports a leader change for this
 * receiver's group while the receiver is marked as leader. A broadcast matches only if its action
 * is INTER_FILTER, its TYPE extra equals GROUP_LEADER_CHANGE_ACTION and its GROUP_ID extra equals
 * the stored groupId. setLeader keeps the leader flag current between broadcasts.
 */
package com.ixvinix.talrenor.ui.group.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.talrenor.R;

import app.soltarel.listener.SoltaRelDialogClickListener;

public class GroupLeaderChangeBroadcastReceiver extends BroadcastReceiver {

    public static final int GROUP_LEADER_CHANGE_ACTION = 100;
    public static final String INTER_FILTER = "group_leader_change_inter_filter";
    public static final String TYPE = "type";
    public static final String GROUP_ID = "group_id";

    public final Fragment fragment;
    public final String groupId;
    /**
     * Not final so the owner can update it through setLeader after construction; onReceive reads
     * it on every broadcast.
     */
    public boolean leader;

    public GroupLeaderChangeBroadcastReceiver(Fragment fragment, String groupId, boolean leader) {
        super();
        this.fragment = fragment;
        this.groupId = groupId;
        this.leader = leader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (INTER_FILTER.equals(intent.getAction())) {
                // A missing TYPE extra yields -1, which never equals GROUP_LEADER_CHANGE_ACTION.
                final int type = intent.getIntExtra(TYPE, -1);
                if (GROUP_LEADER_CHANGE_ACTION == type) {
                    final String groupId = intent.getStringExtra(GROUP_ID);
                    // The comparison starts from the stored id, so a missing GROUP_ID extra (null)
                    // fails the match instead of throwing.
                    if (this.groupId.equals(groupId) && leader) {
                        if (fragment != null) {
                            // Back press or an outside touch does not close the dialog; only the
                            // confirm button, handled by SoltaRelDialogClickListener with the
                            // fragment, closes it.
                            new AlertDialog.Builder(fragment.getActivity())
                                    .setTitle(R.string.app_name)
                                    .setMessage(R.string.group_change_leader_in_edit_mode)
                                    .setPositiveButton(R.string.confirm, new SoltaRelDialogClickListener(fragment, 2))
                                    .setCancelable(false).show();
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception from reading the intent or building the dialog is logged here and not
            // rethrown from onReceive.
            Log.e("GroupLeaderChangeReceiver", "Failed to show leader change dialog", exception);
        }
    }

    public void setLeader(boolean isLeader) {
        this.leader = isLeader;
    }
}
