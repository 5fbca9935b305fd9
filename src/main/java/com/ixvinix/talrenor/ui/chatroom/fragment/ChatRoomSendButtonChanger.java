/*
 * Switches the chat input's action button between send (type 0), CPBX call (1), VoIP call (2) and
 * voice recording (3), with 4 meaning "resolve from the remembered type".
 * initChatSendButtonTypeAndReturnFinalType decides the type from the room and the input. A long
 * press opens a PopupMenu of choices, and a chosen item goes through updateSendButtonVisibility,
 * which stores currentType. The owner must assign the public fields before use, and release
 * detaches the listener and clears them.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import app.chat.ChatRoom;
import app.chat.Member;
import app.chatroom.callback.UiDeferredAction;
import ui.ViewUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.PopupMenu;

public class ChatRoomSendButtonChanger implements View.OnLongClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    public FragmentActivity activity;
    public ChatRoomFragment chatRoomFragment;
    public EditText inputEditText;
    public Button sendButton;
    public PopupMenu popupMenu;
    public ImageButton voiceButton;

    public ImageButton callButton;
    public int currentType;

    /**
     * Does nothing until all three buttons are assigned. Type 0 shows send, 3 shows voice, and 1
     * or 2 share the call button, each shown one also taking focus; any other value hides all
     * three.
     */
    public final void updateSendButtonVisibility(int type, ChatRoom chatRoom) {
        if (sendButton != null && voiceButton != null && callButton != null) {
            // Type 4 is replaced by getCurrentType's answer and applied through one recursive
            // call; the check prevents endless recursion if that answer is 4 as well.
            if (type == 4) {
                int newType = getCurrentType(chatRoom);

                if (4 != newType) {
                    updateSendButtonVisibility(newType, chatRoom);
                }

                return;
            }

            currentType = type;

            sendButton.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
            if (type == 0) {
                sendButton.requestFocus();
            }

            voiceButton.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
            if (type == 3) {
                voiceButton.requestFocus();
            }

            if (type == 1 || type == 2) {
                callButton.setVisibility(View.VISIBLE);
                callButton.requestFocus();
            }
            else {
                callButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the type to its menu label and returns the first matching position, or -1; a type
     * outside 0 to 3 searches for an empty string.
     */
    public final int findOptionIndex(String[] options, int type) {
        int optionIndex = -1;
        int i;
        int length = options.length;
        String target = "";

        if (type == 0) {
            target = activity.getString(R.string.dialogSend);
        }
        else if (type == 1) {
            target = activity.getString(R.string.mplus_cpbx);
        }
        else if (type == 2) {
            target = activity.getString(R.string.voip_call);
        }
        else if (type == 3) {
            target = activity.getString(R.string.dialogSendVoice);
        }

        for (i = 0; i < length; i++) {
            if (target.equals(options[i])) {
                optionIndex = i;
                break;
            }
        }

        return optionIndex;
    }

    public void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Checks voice, then call, then send, and returns null when none of them is visible.
     */
    public View getCurrentActiveSendButton() {
        if (ViewUtils.isViewVisible(voiceButton)) {
            return voiceButton;
        }

        if (ViewUtils.isViewVisible(callButton)) {
            return callButton;
        }

        if (ViewUtils.isViewVisible(sendButton)) {
            return sendButton;
        }

        return null;
    }

    /**
     * Returns currentType unchanged unless it is -1. In that case a room with a user id gets a
     * call type (1 only when CPBX is preferred and VoIP is not the default, else 2), and any other
     * room gets voice, 3.
     */
    public int getCurrentType(ChatRoom chatRoom) {
        int queryType = currentType;

        if (queryType == -1) {
            if (chatRoom != null && chatRoom.hasUserId()) {
                if (!chatRoomFragment.isDefaultCallVoip && chatRoomFragment.isCPBXCallFirst) {
                    queryType = 1;
                }
                else {
                    queryType = 2;
                }
            }
            else {
                queryType = 3;
            }
        }

        return queryType;
    }

    public int initChatSendButtonTypeAndReturnFinalType(int type, ChatRoomFragment parent) {
        ChatRoom chatRoom = parent.getCurrentChatRoom();

        // Without a current room the buttons are left as they are.
        if (chatRoom == null) {
            return -1;
        }

        Member p2pMember = null;
        int newType = -1;

        if (chatRoom.hasUserId()) {
            p2pMember = parent.getP2pMember();
        }

        String s = parent.getCurrentInputText();
        // Typed text forces send unless the caller asked for type 4.
        if (s.length() > 0 && type != 4) {
            newType = 0;
        }
        else {
            // The celebrity, favourite, deleted-member, special and listed blocking cases all
            // force send. onLongClick refuses its menu for the same conditions, except the
            // deleted-member one.
            if (chatRoom.isCelebrityRoom() || chatRoom.isCelebrityUser() || chatRoom.favorite) {
                newType = 0;
            }
            else if (chatRoom.hasUserId() && parent.isMemberDeleted(chatRoom.userId)) {
                newType = 0;
            }
            else if (chatRoom.isSpecialUser()) {
                newType = 0;
            }
            else if (chatRoom.hasUserId() && p2pMember != null && ((!chatRoom.favorite && p2pMember.isUnblocked()) || (chatRoom.favorite && p2pMember.getFansInfo(chatRoom.avatarUrl).blocked))) {
                newType = 0;
            }
            else if (!chatRoom.hasUserId() && (type == 2 || type == 1)) {
                newType = 3; // record voice
            }
            else {
                newType = type;
            }
        }

        updateSendButtonVisibility(newType, chatRoom);

        return newType;
    }

    public boolean isShowing() {
        return popupMenu != null && popupMenu.isShowing();
    }

    @Override
    public void onGlobalLayout() {
        // Keeps the open popup aligned with the button after each layout pass.
        if (sendButton != null && isShowing() && popupMenu != null) {
            popupMenu.updatePosition();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An unmatched label, the send label among them, or an out-of-range position leaves type
        // 0, which shows the send button.
        int newType = 0;

        if (popupMenu != null) {
            String[] currentOptions = popupMenu.getCurrentOptions();
            if (currentOptions != null && position <= currentOptions.length - 1) {
                String option = currentOptions[position];
                if (!TextUtils.isEmpty(option)) {
                    if (option.equals(activity.getString(R.string.mplus_cpbx))) {
                        newType = 1;
                    }
                    else if (option.equals(activity.getString(R.string.voip_call))) {
                        newType = 2;
                    }
                    else if (option.equals(activity.getString(R.string.dialogSendVoice))) {
                        newType = 3;
                    }
                }
            }
        }

        updateSendButtonVisibility(newType, chatRoomFragment.getCurrentChatRoom());

        // For a non-send choice, a UiDeferredAction built with this and 0 runs on the input
        // field's queue 150 ms later.
        if (newType != 0 && inputEditText != null) {
            inputEditText.postDelayed(new UiDeferredAction(this, 0), 150);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            ChatRoom currentChatRoom = chatRoomFragment.getCurrentChatRoom();
            // Returning false leaves the long press unhandled, so no menu opens when text is typed
            // or the room forces send.
            if (currentChatRoom == null || inputEditText.getEditableText().toString().length() > 0 || currentChatRoom.isCelebrityRoom() || currentChatRoom.isCelebrityUser() || currentChatRoom.favorite || currentChatRoom.isSpecialUser()) {
                return false;
            }

            if (currentChatRoom.hasUserId()) {
                Member p2pMember = chatRoomFragment.getP2pMember();
                if (p2pMember != null && (!currentChatRoom.favorite && p2pMember.isUnblocked() || currentChatRoom.favorite && p2pMember.getFansInfo(currentChatRoom.avatarUrl).blocked)) {
                    return false;
                }
            }

            String[] options;

            // Rooms with a user id list VoIP first and add CPBX only when it is preferred; other
            // rooms offer only send and voice.
            if (currentChatRoom.hasUserId()) {
                if (chatRoomFragment.isCPBXCallFirst) {
                    options = new String[]{
                            activity.getString(R.string.voip_call),
                            activity.getString(R.string.dialogSend),
                            activity.getString(R.string.mplus_cpbx),
                            activity.getString(R.string.dialogSendVoice)
                    };
                }
                else {
                    options = new String[]{
                            activity.getString(R.string.voip_call),
                            activity.getString(R.string.dialogSend),
                            activity.getString(R.string.dialogSendVoice)
                    };
                }
            }
            else {
                options = new String[]{
                        activity.getString(R.string.dialogSend),
                        activity.getString(R.string.dialogSendVoice)
                };
            }

            // The popup is created on the first long press and reused after that, receiving new
            // options and this as its item listener each time.
            if (popupMenu == null) {
                popupMenu = new PopupMenu(activity);
            }

            // The current type picks the preselected row, and -1 is passed when its label is not
            // in the list.
            int index = findOptionIndex(options, getCurrentType(currentChatRoom));
            popupMenu.prepareData(options, this, index);

            popupMenu.show(v, R.layout.chat_dialog_popup_option, R.id.chat_dialog_options_root);

            return true;
        }
        catch (Exception e) {
        }

        // Any exception during the checks or while building the menu ends here, leaving the press
        // unhandled.
        return false;
    }

    /**
     * Removes this as a global layout listener from each button, then drops every held reference.
     * After this call, updateSendButtonVisibility returns at once because its buttons are null.
     */
    public void release() {
        if (sendButton != null) {
            sendButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (callButton != null) {
            callButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (voiceButton != null) {
            voiceButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        chatRoomFragment = null;
        activity = null;
        sendButton = null;
        voiceButton = null;
        callButton = null;
        inputEditText = null;
    }
}
