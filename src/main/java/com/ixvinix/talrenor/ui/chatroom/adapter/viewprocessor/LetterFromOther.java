/*
 * Builds or reuses the list cell for a letter message received from another member, keeping its
 * cached views in a holder stored as the view's tag. After binding, the base class's handlers set
 * the unread, multi-choice, time-separator and member-profile state. The letter icon's tags carry
 * the message txId, so the adapter's shared click and long-click listeners can tell which message
 * was touched. The code returned by handleDownloadStatus decides which click listener the icon
 * gets and which animation frame it shows. It also trims the context menu and turns off forwarding
 * for letters.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping;

import app.chat.Message2;

public class LetterFromOther extends ViewFromOtherBase {
    @Override
    public View getView(Context context, View cellView, ChatRoomAdapter adapter,
                 Message2 message, int pos) {
        LetterFromOtherHolder letterFromOtherHolder;

        // With no recycled view, the layout for type 12 is inflated and a new holder is built.
        // Otherwise the holder saved as the view's tag by an earlier call is reused, so every call
        // must set that tag before returning.
        if (cellView == null) {
            int resId = MessageMapping.typeToLayoutId(12);
            cellView = LayoutInflater.from(context).inflate(resId, null);
            letterFromOtherHolder = new LetterFromOtherHolder();
            initHolder(cellView, letterFromOtherHolder);
            // Both init calls fill fields of the same holder; the letter icon is looked up
            // separately because only this holder subclass declares it.
            initFromOtherDownloadableHolder(cellView, letterFromOtherHolder);

            letterFromOtherHolder.iconView = (ImageView) cellView.findViewById(R.id.imageHimIconLetterLocation);
        } else {
            letterFromOtherHolder = (LetterFromOtherHolder) cellView.getTag();
        }

        // Position and txId are rewritten on every bind because a recycled holder still holds the
        // values of the row it showed before.
        letterFromOtherHolder.position = pos;
        letterFromOtherHolder.txId = message.txId;

        handleUnreadLayout(context, adapter, letterFromOtherHolder, message, pos);
        handleMultiChoiceMode(context, adapter, letterFromOtherHolder, message, pos);
        handleTimeSeparator(context, adapter, letterFromOtherHolder, message, pos);
        handleMemberStatusAndProfile(context, adapter, letterFromOtherHolder, message, pos);

        String txId = message.txId;
        ImageView letterIv = letterFromOtherHolder.iconView;
        if (letterIv != null) {
            // The plain tag and the tag_long_click_id tag both hold the txId, so the shared
            // listeners can find the message from the view alone.
            letterIv.setTag(txId);
            letterIv.setTag(R.id.tag_long_click_id, txId);
            letterIv.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener);
        }

        // status codes returned by handleDownloadStatus
        int status = handleDownloadStatus(context, adapter, letterFromOtherHolder, message, pos);
        // Status 1052689 makes the icon open the letter through mViewOthersLetterOnClickListener
        // and stops the animation on frame index 6. In every branch the icon's drawable must be an
        // AnimationDrawable or null, or the cast throws.
        if (1052689 == status) {
            if (letterIv != null) {
                letterIv.setOnClickListener(adapter.mViewOthersLetterOnClickListener);
            }

            if (letterIv != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) letterIv.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(6);
                }
            }
        } else if (1052690 == status) {
            if (letterIv != null) {
                letterIv.setOnClickListener(null);
            }

            if (letterIv != null) {
                AnimationDrawable grandMAnimation = (AnimationDrawable) letterIv.getDrawable();

                if (grandMAnimation != null) {
                    grandMAnimation.stop();
                    grandMAnimation.selectDrawable(0);
                }
            }
        } else if (1052688 == status) {
            if (letterIv != null) {
                letterIv.setOnClickListener(adapter.mDownloadAttachOnClickListener);

                AnimationDrawable grandMAnimation = (AnimationDrawable) letterIv.getDrawable();
                if (grandMAnimation != null) {
                    grandMAnimation.stop();
                    grandMAnimation.selectDrawable(0);
                }
            }
        } else {
            if (letterIv != null) {
                letterIv.setOnClickListener(adapter.mDownloadAttachOnClickListener);
            }

            if (letterIv != null) {
                AnimationDrawable grandMAnimation = (AnimationDrawable) letterIv.getDrawable();
                if (grandMAnimation != null) {
                    grandMAnimation.stop();
                    grandMAnimation.selectDrawable(0);
                }
            }
        }

        // Saving the holder here is what lets the reuse branch above find it when this view is
        // recycled.
        cellView.setTag(letterFromOtherHolder);

        return cellView;
    }

    @Override
    public void excludeMenuItem(final Context context, final Menu menu, final Message2 message, final ChatRoomAdapter adapter) {
        // The base class's exclusions run first, then the letter-specific items are dropped.
        // Menu.removeItem does nothing for an id the menu does not hold.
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
        // Letters never offer forwarding, in line with menu_forward being removed above.
        return false;
    }

    @Override
    public boolean isSupportContextMenu() {
        // The long-press context menu stays enabled; excludeMenuItem narrows what it shows.
        return true;
    }


}
