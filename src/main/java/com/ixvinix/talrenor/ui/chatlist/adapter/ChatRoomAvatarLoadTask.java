/*
 * Background queue worker that resolves a chat-list row's avatar for ChatRoomListAdapter. Each
 * queued row position is looked up as a ChatRoom and mapped to a group icon or member head shot
 * URL and local file path. A missing or empty file is downloaded, then the file is decoded scaled
 * to the default head shot width and posted to adapter.handler. chatRoomAdapter and contextRef
 * must be set before items are queued, since handleItem uses both without checks.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import app.account.GroupManager;
import app.account.MemberManager;
import files.FileUtils;
import app.collation.LazyFactory;
import app.chat.ChatRoom;
import app.chat.Member;
import app.util.AppUtils;
import worker.QueueWorkerThread;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ChatRoomAvatarLoadTask
   extends QueueWorkerThread {
   public ChatRoomListAdapter chatRoomAdapter;
   /**
    * Weak, so a queued task does not keep the context alive; once it is cleared, every later item
    * is dropped.
    */
   public WeakReference contextRef;
   /**
    * Target decode width; handleItem measures it only while it holds -1 and keeps the measured
    * value afterwards.
    */
   public int defaultWidth;

   public ChatRoomAvatarLoadTask(String name, int loadingIndex) {
      super(name, loadingIndex);
   }

   @Override
   public final void handleItem(Object data) {
      final Integer position = (Integer) data;
      final ChatRoomListAdapter adapter = chatRoomAdapter;

      final Context context = (Context) contextRef.get();
      if (context == null) {
         return;
      }

      // NOTE: Calculate Default HeadShot Width
      if (defaultWidth == -1) {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
         defaultWidth = options.outWidth;
      }


      ChatRoom chatRoom = (ChatRoom) adapter.getItem(position);
      if (chatRoom == null) {
         // ignore
         return;
      }

      String photoUrl = null;
      String filePath = null;

      // Loading uid / groupId / headshotUrl
      int headshotNo = 1;
      String id = chatRoom.userId;
      // The group check comes first. A room that is neither a known group nor has a user id leaves
      // filePath null, so no bitmap is posted.
      if (GroupManager.getInstance().isGroupExists2(context, chatRoom.groupId)) {
         // Group chat room
         GroupObject group = GroupManager.getInstance().getGroup(context, chatRoom.groupId);
         if (group == null) {
            return;
         }
         id = group.getGroupId();
         photoUrl = group.getGroupIconUrl();
         filePath = FileUtils.getGroupIconPath(context, group.getGroupId());
      } else if (!TextUtils.isEmpty(id) && chatRoom.hasUserId()) {
         // One-to-one chat room
         Member member = MemberManager.getInstance().getMemberByUserId2(context, id);
         if (member == null) {
            return;
         }
         photoUrl = AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId);
         filePath = FileUtils.getHeadshotPath(context, member.userId);
         headshotNo = member.headshotNo;
      }

      // Check and Decide Photo URL
      if (!TextUtils.isEmpty(filePath)) {
         // Friend Photo Exist?
         File file = new File(filePath);
         if (file.exists() == false || file.length() <= 0) {
            // For groups headshotNo is still its initial 1, so a missing icon is always fetched; a
            // member with headshotNo 0 or below is not downloaded.
            if (headshotNo > 0) {
               // Friend Photo Require Download
               ImageFileUtil.postAndDownloadFile(photoUrl, filePath, null);
            }
         }

         // Check again
         file = new File(filePath);
         // Re-checked after the download call, so decoding happens only when a non-empty file is
         // now on disk.
         if (file.exists() == true && file.length() > 0) {
            // Decode File
            Bitmap bitmap = LazyFactory.decodeScaledBitmap(filePath, defaultWidth, false);

            // alert UI to refresh
            Object[] result = new Object[2];
            result[0] = id;
            result[1] = bitmap;

            // obj carries {id, bitmap}: the group id or member user id, and the decoded bitmap.
            Message message = Message.obtain(adapter.handler, 0, 0, 0, result);
            message.sendToTarget();
         }
      }
   }
}
