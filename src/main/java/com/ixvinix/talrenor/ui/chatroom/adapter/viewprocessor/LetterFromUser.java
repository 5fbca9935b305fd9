/*
 * Builds or reuses the list cell for a letter the user sent, keeping its cached views in a holder
 * stored as the view's tag. The icon gets txId tags, the adapter's shared view and long-press
 * listeners, and an image chosen from the message status string. After that, the base class's
 * handlers apply the unread, multi-choice, upload-progress, time-separator and message-status
 * state. Its context-menu and forwarding rules match the received-letter processor.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping;

import app.chat.Message2;

public class LetterFromUser extends ViewFromUserBase {
    @Override
    public View getView(Context context, View cellView, ChatRoomAdapter adapter,
                 Message2 message, int pos) {

        LetterFromUserHolder letterFromUserHolder;

        // A missing view means inflating the layout for type 11 and building a holder. A recycled
        // view must carry the holder set as its tag by an earlier call.
        if (cellView == null) {
            int resId = MessageMapping.typeToLayoutId(11);
            cellView = LayoutInflater.from(context).inflate(resId, null);
            letterFromUserHolder = new LetterFromUserHolder();
            initHolder(cellView, letterFromUserHolder);
            initFromUserUploadableHolder(cellView, letterFromUserHolder);

            letterFromUserHolder.iconView = (ImageView) cellView.findViewById(R.id.imageMeIconLetterLocation);
        } else {
            letterFromUserHolder = (LetterFromUserHolder) cellView.getTag();
        }

        // Rebound on every call because a recycled holder still carries the previous row's
        // position and txId.
        letterFromUserHolder.position = pos;
        String txId = message.txId;
        letterFromUserHolder.txId = txId;
        String status = message.status;

        ImageView letterFromUserIv = letterFromUserHolder.iconView;
        if (letterFromUserIv != null) {
            letterFromUserIv.setTag(txId);
            // This goes through holder.iconView, which is the same view as letterFromUserIv, so
            // both tags land on one view.
            letterFromUserHolder.iconView.setTag(R.id.tag_long_click_id, txId);
            letterFromUserIv.setOnClickListener(adapter.mViewUsersLetterOnClickListener);
            letterFromUserIv.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener);

            // Calling equals on the constant handles a null status. For example, "@read?" selects
            // the read image, "@sent?" or "@delivered?" selects the sent image, and null or any
            // other value selects the upload image.
            if ("@read?".equals(status)) {
                letterFromUserIv.setImageResource(R.drawable.letter_stk_read);
            } else if ("@sent?".equals(status) || "@delivered?".equals(status)) {
                letterFromUserIv.setImageResource(R.drawable.letter_stk_sent);
            } else {
                letterFromUserIv.setImageResource(R.drawable.letter_stk_uploadpng);
            }
        }
        handleUnreadLayout(context, adapter, letterFromUserHolder, message, pos);
        handleMultiChoiceMode(context, adapter, letterFromUserHolder, message, pos);
        handleUploadStatus(context, adapter, letterFromUserHolder, message, pos);
        handleTimeSeparator(context, adapter, letterFromUserHolder, message, pos);
        handleMessageStatus(context, adapter, letterFromUserHolder, message, pos);

        // Saving the holder here is what the reuse branch depends on when this view comes back
        // recycled.
        cellView.setTag(letterFromUserHolder);

        return cellView;
    }

    @Override
    public void excludeMenuItem(final Context context, final Menu menu, final Message2 message, final ChatRoomAdapter adapter) {
        // These are the same removals the received-letter processor makes, applied after the base
        // class's exclusions.
        super.excludeMenuItem(context, menu, message, adapter);

        menu.removeItem(R.id.menu_copy);
        menu.removeItem(R.id.menu_select_and_copy);
        menu.removeItem(R.id.menu_redial);
        menu.removeItem(R.id.menu_redial_video_call);
        menu.removeItem(R.id.menu_download_recommend);
        menu.removeItem(R.id.menu_share);
        menu.removeItem(R.id.menu_forward);
        menu.removeItem(R.id.menu_quote);
        menu.removeItem(R.id.menu_recall);
    }

    @Override
    public boolean isSupportForwardAction(ChatRoomAdapter adapter, Message2 message) {
        return false;
    }

    @Override
    public boolean isSupportContextMenu() {
        return true;
    }
}
