/*
 * Dialog button handler that clears the parent FragmentManager's whole back stack and then shows
 * FriendListFragment in R.id.fragmentArea with no arguments. GroupCreateObserver attaches it to
 * the success dialog for a group invite.
 */
package app.group.callback;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;

import app.util.CommonUtils2;

public final class GroupCreateFriendListListener implements DialogInterface.OnClickListener {

    public final GroupCreateFragment fragment;

    public GroupCreateFriendListListener(GroupCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GroupCreateFragment fragment = this.fragment;
        FragmentManager manager = fragment.getParentFragmentManager();
        // The order matters: the stack is cleared first, and only then is the friend list placed.
        CommonUtils2.popAllBackStack(manager);
        CommonUtils2.replaceFragmentByClass(manager, FriendListFragment.class, R.id.fragmentArea,
                null);
    }
}
