/*
 * Sends a sticker-set promotion to the fragment's chosen targets on a background thread, then
 * moves the user to a chat screen. onPreExecute shows the fragment's progress dialog, creating it
 * if needed, and keeps its own handle to it. doInBackground passes the fragment's target list, the
 * sticker set's contentText and set values, and the first execute argument to
 * BroadcastMessageSendHelper. onPostExecute clears the back stack, opens either the single room
 * sent to or the chat room list, then dismisses the dialog.
 */
package app.sticker.history;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastMessageSendHelper;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;

import app.chat.ChatRoom;
import app.util.CommonUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StickerPromoteSendTask extends AsyncTask<String, Object, Object> {
    /**
     * Held weakly so a running task does not keep the fragment alive; each callback re-reads it
     * and treats null as the fragment being gone.
     */
    public final WeakReference fragmentRef;

    /** The dialog shown by this task, kept so it can be dismissed after the fragment is gone. */
    private Dialog progressDialog;

    public StickerPromoteSendTask(StickerPromoteFragment stickerPromoteFragment) {
        this.fragmentRef = new WeakReference(stickerPromoteFragment);
    }

    @Override
    public final Object doInBackground(String[] params) {
        StickerPromoteFragment stickerPromoteFragment = (StickerPromoteFragment) this.fragmentRef.get();
        // With the fragment gone, nothing is sent and null is returned; a cleared weak reference
        // stays cleared, so onPostExecute then skips navigation and only dismisses the dialog.
        if (stickerPromoteFragment == null) {
            return null;
        }
        ArrayList targetList = stickerPromoteFragment.getTargetList();
        // params[0] is the only argument read; execute must pass at least one string or this
        // throws.
        return BroadcastMessageSendHelper.multipleSendStickerPromote(stickerPromoteFragment.activity, targetList, stickerPromoteFragment.stickerSet.contentText, params[0], stickerPromoteFragment.stickerSet.set);
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is whatever multipleSendStickerPromote returned, read here as the list of
        // chat rooms sent to.
        List sentRooms = (List) result;
        super.onPostExecute(sentRooms);
        StickerPromoteFragment stickerPromoteFragment = (StickerPromoteFragment) this.fragmentRef.get();
        if (stickerPromoteFragment != null) {
            // Null, empty or multi-room results all fall back to the chat room list; for example,
            // sending to two targets gives size 2 and lands on ChatRoomListFragment.
            if (sentRooms == null || sentRooms.size() != 1) {
                FragmentManager parentFragmentManager = stickerPromoteFragment.getParentFragmentManager();
                CommonUtils2.popAllBackStack(parentFragmentManager);
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomListFragment.class, R.id.fragmentArea, null);
            } else {
                // A single target opens that chat room directly
                FragmentManager parentFragmentManager = stickerPromoteFragment.getParentFragmentManager();
                // The back stack is popped before the room is shown, in the same order as the list
                // branch.
                CommonUtils2.popAllBackStack(parentFragmentManager);
                // Only the first element is read, and it must be a ChatRoom or the cast throws.
                String chatRoomId = ((ChatRoom) sentRooms.get(0)).id;
                Bundle bundle = new Bundle();
                bundle.putString("chat_room_id", chatRoomId);
                bundle.putInt("back_to_mode", 1);
                bundle.putBoolean("request_from_inside", true);
                CommonUtils2.showFragmentByClass(parentFragmentManager, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
            }
        }
        // The dialog shown by this task is dismissed even when the fragment has been collected.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        StickerPromoteFragment stickerPromoteFragment = (StickerPromoteFragment) this.fragmentRef.get();
        if (stickerPromoteFragment == null) {
            return;
        }
        // The fragment's dialog is created once and reused on later sends, with the processing
        // string as its message.
        if (stickerPromoteFragment.progressDialog == null) {
            stickerPromoteFragment.progressDialog = new ProgressDialog(stickerPromoteFragment.activity);
            stickerPromoteFragment.progressDialog.setMessage(stickerPromoteFragment.activity.getString(R.string.proccessing));
        }
        stickerPromoteFragment.progressDialog.show();
        this.progressDialog = stickerPromoteFragment.progressDialog;
    }
}
