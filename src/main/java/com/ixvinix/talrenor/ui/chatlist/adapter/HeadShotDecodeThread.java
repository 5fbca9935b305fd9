/*
 * Worker that takes chat rooms from its queue, finds the avatar or group icon file for each,
 * downloads it when missing, decodes a thumbnail and hands it to the chooser adapter's image
 * handler. The context is held weakly, so items are dropped once it is gone. Group rooms are
 * recognised by their groupId and use the group's icon; other rooms use the member found by
 * userId.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.collation.LazyFactory;
import files.FileUtils;
import app.util.AppUtils;
import worker.QueueWorkerThread;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.io.File;
import java.lang.ref.WeakReference;

public final class HeadShotDecodeThread extends QueueWorkerThread {
	public final WeakReference<Context> contextRef;
	public final ChatRoomChooserAdapter chatRoomAdapter;
	/**
	 * Target decode width, -1 until the first item measures the placeholder drawable.
	 */
	public int thumbWidth = -1;
	
	/**
	 * constructor
	 * @param context the context
	 * @param adapter the adapter
	 */
	public HeadShotDecodeThread(Context context, ChatRoomChooserAdapter adapter) {
		super("HeadShotDecodeThread", 0);
		contextRef = new WeakReference<Context>(context);
		chatRoomAdapter = adapter;
	}

	@Override
	public final void handleItem(Object item) {
		final ChatRoom chatRoomItem = (ChatRoom) item;
		Context context = contextRef.get();
		if (context == null)
			return;
		
		// Only the bounds are decoded, so the placeholder's width is read without allocating
		// pixels, and only once per thread.
		if (thumbWidth == -1) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, opts);
			thumbWidth = opts.outWidth;
		}
		
		String userId = chatRoomItem.userId;
		String headShotUrl = null;
		String headShotPath = null;
		int headShotNo = 0;
		if (GroupManager.getInstance().isGroupExists2(context, chatRoomItem.groupId)) {
			GroupObject groupObject = GroupManager.getInstance().getGroup(context, chatRoomItem.groupId);
			if (groupObject == null) {
				return;
			}
			
			userId = groupObject.getGroupId();
			headShotUrl = groupObject.getGroupIconUrl();
			headShotPath = FileUtils.getGroupHeadShotPath(context, groupObject.getGroupId());
			// Group icons are always treated as downloadable, unlike members, where headshotNo 0
			// skips the download.
			headShotNo = 1;
		} else {
			// Rooms without a usable userId, or whose member is unknown, yield no image.
			if (TextUtils.isEmpty(userId) || chatRoomItem.hasUserId() == false)
				return;
			
			// get normal Headshot
			Member member = MemberManager.getInstance().getMemberByUserId2(context, userId);
			if (member == null) {
				return;
			}
			headShotPath = FileUtils.getHeadShotPath(context, userId);
			headShotUrl = AppUtils.buildSmallHeadshotUrl(member.domainIp, userId);
			headShotNo = member.headshotNo;
		}
		
		if (!TextUtils.isEmpty(headShotPath)) {
			final File headShotFile = new File(headShotPath);
			// A download is tried only for a missing or empty file with a positive headshot
			// number; the file is checked again afterwards before decoding.
			if ((!headShotFile.exists() || headShotFile.length() <= 0) && headShotNo > 0) {
				ImageFileUtil.postAndDownloadFile(headShotUrl, headShotPath, null);
			}
			
			// headshot has already been downloaded
			if (headShotFile.exists() && headShotFile.length() > 0) {
				Bitmap bitmap = LazyFactory.decodeScaledBitmap(headShotPath, thumbWidth, false);
				Bundle data = new Bundle();
				// Key "BUNDLE_KEY_ID" and code 1 match the type-0 branch of ChooserImageHandler,
				// which ignores a null decode result.
				data.putString("BUNDLE_KEY_ID", userId);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.setData(data);
				msg.obj = bitmap;
				chatRoomAdapter.imageHandler.sendMessage(msg);
			}
		}
	}
}
