/*
 * Fills one chat list row from a ChatRoom and supplies its avatar. bindRow sets every status icon,
 * text and visibility explicitly from the room and the edit-mode flag, so nothing from an earlier
 * room stays on a reused holder. loadHeadShot shows a BitmapCache hit at once; on a miss it shows
 * the default icon and queues the row position on the adapter's photo decode thread.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import app.account.MemberManager;
import app.imageloader.BitmapCache;
import app.chat.image.MessageManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.notify.ChatMediaUtils;
import app.chat.notify.ChatNotifyHelper;
import app.util.AppUtils;

public abstract class ChatRoomRowBinder {

   public ChatRoomRowBinder(ChatRoomListAdapter adapter) {
      this.adapter = adapter;
   }

   public final ChatRoomListAdapter adapter;

   public void bindRow(final Context context, int position, final ChatRoom chatRoom, final ChatRoomItemHolder holder, final boolean editMode) {
      Context adapterContext = adapter.context;

      // 上一則訊息狀態
      int lastMsgDeliver = chatRoom.lastMsgType;
      // A pending (-2) last message keeps that state only while MessageManager has a result for
      // its transaction id; otherwise it is shown as failed. Example: type -2 with no result
      // becomes -1 and gets chatlist_icon_alert.
      if (lastMsgDeliver == -2) {
         String txId = chatRoom.lastMsgTxId;
         if (!MessageManager.getInstance().hasMessageResult(txId)) {
            lastMsgDeliver = -1;
         }
      }
      // 檢查上一則訊息狀態
      if (lastMsgDeliver == 1) {
         holder.binding.lastMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_mark, 0, 0, 0);
      } else if (lastMsgDeliver == -1) {
         // 發送失敗
         holder.binding.lastMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatlist_icon_alert, 0, 0, 0);
      } else if (lastMsgDeliver == -2) {
         // 等待發送確認
         holder.binding.lastMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatlist_icon_retry, 0, 0, 0);
      } else if (lastMsgDeliver == -3) {
         holder.binding.lastMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatlist_icon_reload, 0, 0, 0);
      } else {
         // Every other status value, such as 0, clears the drawable so no earlier icon remains.
         holder.binding.lastMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }
      String formattedDate = AppUtils.formatLastSeenStatus(context.getResources(), chatRoom.lastMsgTime, 2, 1);
      holder.binding.lastTime.setText(formattedDate);
      // The time text is hidden in edit mode, when the delete button is shown instead.
      holder.binding.lastTime.setVisibility(editMode ? View.GONE : View.VISIBLE);

      CharSequence msgStr = null;
      String lastMessage = chatRoom.lastMsgStr;
      // This stored marker string is replaced by the localized group notice; other text gets
      // emoticon conversion with the adapter's context, not the bind context.
      if ("group_dismiss_last_msg".equals(lastMessage)) {
         msgStr = context.getString(R.string.group_alert_dismiss_or_not_in);
      } else {
         msgStr = ChatMediaUtils.applyEmoticons(adapterContext, lastMessage, false);
      }
      holder.binding.lastMessage.setText(msgStr);

      if (chatRoom.archived) {
         holder.binding.tagTextView.setVisibility(View.VISIBLE);
      } else {
         holder.binding.tagTextView.setVisibility(View.GONE);
      }

      String title = ChatNotifyHelper.getChatRoomTitle(adapterContext, chatRoom);
      holder.binding.chatRoomTitle.setText(title);
      // Title badges apply only to rooms with a user id. A cached member that is a live celebrity
      // or has default fans gets eim_mark first, else a celebrity room gets starclub_mark, and all
      // others get no drawable.
      if (!TextUtils.isEmpty(chatRoom.userId)) {
         Member member = MemberManager.getInstance().getCachedMember(adapterContext, chatRoom.userId);
         if (member != null && (member.hasLiveCelebrity() || member.hasDefaultFans())) {
            // EIM
            holder.binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
         } else if (chatRoom.isCelebrityRoom()) {
            // Celebrity Chat Room
            holder.binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.starclub_mark, 0, 0, 0);
         } else {
            holder.binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         }
      } else {
         holder.binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

      if (editMode) {
         holder.binding.unreadMessageCount.setVisibility(View.GONE);
      } else {
         // Set unread count
         int unreadCount = ChatBadgeCountUtils.getBadgeCount(chatRoom.id);
         ChatBadgeCountUtils.setBadgeText(holder.binding.unreadMessageCount, unreadCount);
      }

      // Delete button, shown only in edit mode
      holder.binding.btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
      // The position stored as tag is the only per-row data the shared adapter.imageCallback
      // listener receives from this button.
      holder.binding.btnDelete.setTag(position);
      holder.binding.btnDelete.setOnClickListener(adapter.imageCallback);

      holder.binding.hiddenIcon.setVisibility(chatRoom.isHidden() ? View.VISIBLE : View.GONE);
      holder.binding.pinIcon.setVisibility(chatRoom.pinned ? View.VISIBLE : View.GONE);
   }

   /**
    * Shows the head shot from BitmapCache, or the default icon while the decode thread loads it.
    */
   public final void loadHeadShot(int position, final ChatRoom chatRoom, final ChatRoomItemHolder holder, int defIconRes) {
      // Decide icon id
      String uid = chatRoom.hasUserId() ? chatRoom.userId : chatRoom.groupId;

      // BitmapCache
      Bitmap bitmap = BitmapCache.getInstance().getBitmap(uid);
      // The key is the user id when the room has one, else the group id. On a miss the default
      // icon is shown first, so the row never keeps another room's avatar.
      if (bitmap == null) {
         // Set default icon at first.
         holder.binding.headphoto.setImageResource(defIconRes);
         // Without a decode thread the default icon simply stays; with one, the position is queued
         // in the Integer item form that ChatRoomAvatarLoadTask.handleItem expects.
         if (adapter.photoDecodeThread != null) {
            adapter.photoDecodeThread.addTask(position);
         }
      } else {
         ImageView imageView = holder.binding.headphoto;
         imageView.setImageDrawable(new SecureBitmapDrawable(adapter.resources, bitmap));
      }
   }
}
