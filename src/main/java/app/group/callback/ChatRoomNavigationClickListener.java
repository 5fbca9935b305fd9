/*
 * When a dialog button is pressed, this replaces the content of the fragmentArea container in the
 * group manager fragment's parent FragmentManager with a new ChatRoomListFragment, and passes no
 * arguments.
 */
package app.group.callback;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;

import app.util.CommonUtils2;

public final class ChatRoomNavigationClickListener implements DialogInterface.OnClickListener {
    public final GroupManagerFragment fragment;

    public ChatRoomNavigationClickListener(GroupManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager fragmentActivity = fragment.getParentFragmentManager();
        CommonUtils2.replaceFragmentByClass(fragmentActivity, ChatRoomListFragment.class, R.id.fragmentArea, null);
    }
}
