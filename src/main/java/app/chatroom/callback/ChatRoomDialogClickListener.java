/*
 * Turns a chat-room dialog button press into navigation. The action code given at construction
 * picks the branch: code 0 replaces the current screen with the home page fragment in the
 * fragmentArea container, and any other code posts message 109 to the chat fragment's handler.
 */
package app.chatroom.callback;

import android.content.DialogInterface;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;

import app.util.CommonUtils2;

/**
 * 聊天室對話框點擊監聽器
 */
public final class ChatRoomDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Only 0 is treated specially, so every other value takes the default branch.
     */
    public final int action;
    public final ChatRoomFragment fragment;

    public ChatRoomDialogClickListener(ChatRoomFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        int dialogAction = this.action;
        ChatRoomFragment fragment = this.fragment;

        // The clicked button index is ignored, so one listener instance does the same thing for
        // whichever dialog button it is attached to.
        switch (dialogAction) {
            case 0:
                CommonUtils2.replaceFragmentByClass(
                        fragment.getParentFragmentManager(),
                        HomePageFragment.class,
                        R.id.fragmentArea,
                        null
                );
                return;

            default:
                fragment.myHandler.sendEmptyMessage(109);
                return;
        }
    }
}
