/*
 * Dialog button listener that takes the user from the record remark screen into a chat room for a
 * given user. It first runs CommonUtils2.popAllBackStack on the parent fragment manager, then
 * replaces the fragment area with a chat room fragment.
 */
package app.webrtc.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;

import app.util.CommonUtils2;

public final class ChatRoomNavigateClickListener implements DialogInterface.OnClickListener {
    public final String userId;
    public final RecordFileRemarkInputFragment recordFileRemarkInputFragment;

    public ChatRoomNavigateClickListener(RecordFileRemarkInputFragment recordFileRemarkInputFragment, String userId) {
        this.recordFileRemarkInputFragment = recordFileRemarkInputFragment;
        this.userId = userId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager parentFragmentManager = this.recordFileRemarkInputFragment.getParentFragmentManager();
        CommonUtils2.popAllBackStack(parentFragmentManager);
        Bundle bundle = new Bundle();
        // The chat room fragment receives the user id under user_id and request_from_inside set to
        // true.
        bundle.putString("user_id", this.userId);
        bundle.putBoolean("request_from_inside", true);
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomFragment.class, R.id.fragmentArea, bundle);
    }
}
