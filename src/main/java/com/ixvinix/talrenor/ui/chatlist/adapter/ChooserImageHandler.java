/*
 * Delivers decoded avatar and group-icon bitmaps to one of four list adapters on the main thread,
 * caching each bitmap and drawing it into the row still bound to its id. Each constructor fixes a
 * type code that selects the adapter class and the message layout handleMessage expects. Only a
 * weak reference to the adapter is kept, so queued messages do not keep it reachable. Types 0 to 2
 * take message code 1 with the id in the data bundle and the bitmap in obj; type 3 takes code 0
 * with an id and bitmap pair in obj.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.imageloader.BitmapCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import java.lang.ref.WeakReference;

public final class ChooserImageHandler extends Handler {
	/**
	 * Type code read by handleMessage: 0 room chooser, 1 friend chooser, 2 group chooser, 3 chat
	 * room list, which falls to the default branch.
	 */
	public final int type;
	public final WeakReference<Object> adapterRef;
	
	public ChooserImageHandler(ChatRoomListAdapter adapter) {
		super(Looper.getMainLooper());
		this.type = 3;
		this.adapterRef = new WeakReference<>(adapter);
	}
	
	public ChooserImageHandler(ChatRoomChooserAdapter adapter) {
		super(Looper.getMainLooper());
		this.type = 0;
		this.adapterRef = new WeakReference<>(adapter);
	}
	
	public ChooserImageHandler(FriendChooserAdapter adapter) {
		super(Looper.getMainLooper());
		this.type = 1;
		this.adapterRef = new WeakReference<>(adapter);
	}
	
	public ChooserImageHandler(GroupChooserAdapter adapter) {
		super(Looper.getMainLooper());
		this.type = 2;
		this.adapterRef = new WeakReference<>(adapter);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Every branch returns without effect once its adapter has been garbage collected, and
		// ignores any other message code.
		switch (type) {
			case 0:
				ChatRoomChooserAdapter roomAdapter = (ChatRoomChooserAdapter) adapterRef.get();
				if (roomAdapter == null)
					return;
				
				if (msg.what == 1) {
					// The bundle key must match the sender; HeadShotDecodeThread writes the id
					// under "BUNDLE_KEY_ID".
					final String userId = msg.getData().getString("BUNDLE_KEY_ID");
					
					final Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmap != null && userId != null) {
						// When the cache already holds a different, unrecycled bitmap for this id,
						// the new copy is recycled and the row is left unchanged; the same bitmap
						// or a recycled entry is replaced.
						synchronized(roomAdapter.bitmapCache) {
							Bitmap bmInCache = (Bitmap) roomAdapter.bitmapCache.get(userId);
							if (bmInCache != null && !bmInCache.isRecycled() && bmInCache != bitmap) {
								bitmap.recycle(); // recycle the newly decoded bitmap to save memory
								return;
							}
							roomAdapter.bitmapCache.put(userId, bitmap);
						}
						
						// The row may have been reused for another id since the decode was queued,
						// so the holder's id is checked before drawing.
						ChooserViewHolder holder = (ChooserViewHolder) roomAdapter.holderMap.get(userId);
            			if (holder != null && holder.userId.equals(userId)) {
							holder.image.setImageDrawable(new SecureBitmapDrawable(roomAdapter.context.getResources(), bitmap));
            			}
					}
				}
				break;
			case 1:
				FriendChooserAdapter friendAdapter = (FriendChooserAdapter) adapterRef.get();
				if (friendAdapter == null)
					return;
				
				if (msg.what == 1) {
					// The friend chooser's sender must use the "userId" key, unlike the room
					// chooser.
					final String userId = msg.getData().getString("userId");
					
					final Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmap != null && userId != null) {
						synchronized(friendAdapter.bitmapCache) {
							Bitmap bmInCache = (Bitmap) friendAdapter.bitmapCache.get(userId);
							if (bmInCache != null && !bmInCache.isRecycled() && bmInCache != bitmap) {
								bitmap.recycle(); // recycle the newly decoded bitmap to save memory
								return;
							}
							friendAdapter.bitmapCache.put(userId, bitmap);
						}
						
						ChatRoomViewHolder holder = (ChatRoomViewHolder) friendAdapter.childViewMap.get(userId);
						if (holder != null && holder.userId.equals(userId)) {
							holder.avatarView.setImageDrawable(new SecureBitmapDrawable(friendAdapter.context.getResources(), bitmap));
						}
					}
				}
				break;
			case 2:
				GroupChooserAdapter groupAdapter = (GroupChooserAdapter) adapterRef.get();
				if (groupAdapter == null)
					return;
				
				if (msg.what == 1) {
					// The "groupId" key matches what GroupChooserAdapter.sendIconMessage writes.
					final String groupId = msg.getData().getString("groupId");
					
					final Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmap != null && groupId != null) {
						// Same monitor GroupChooserAdapter.getChildView holds while reading this
						// cache.
						synchronized(groupAdapter.bitmapCache) {
							Bitmap bmInCache = (Bitmap) groupAdapter.bitmapCache.get(groupId);
							if (bmInCache != null && !bmInCache.isRecycled() && bmInCache != bitmap) {
								bitmap.recycle(); // recycle the newly decoded bitmap to save memory
								return;
							}
							groupAdapter.bitmapCache.put(groupId, bitmap);
						}

						ChatListViewHolder holder = groupAdapter.holders.get(groupId);
            			if (holder != null && holder.userId.equals(groupId)) {
							holder.image.setImageDrawable(new SecureBitmapDrawable(groupAdapter.context.getResources(), bitmap));
            			}
					}
				}
				break;
			default:
				ChatRoomListAdapter adapter = (ChatRoomListAdapter) adapterRef.get();
				if (adapter == null)
					return;
				
				if (msg.what == 0) {
					// obj must be a two-element array of id string then bitmap; a null bitmap
					// leaves cache and row untouched.
					Object[] array = (Object[]) msg.obj;
					String userId = (String) array[0];
					Bitmap bitmap = (Bitmap) array[1];
					if (bitmap != null) {
						BitmapCache.getInstance().putBitmap(bitmap, userId);
						ChatRoomItemHolder holder;
						// The holder map is read under the adapter's lock, but the view is updated
						// after releasing it.
						synchronized (adapter.lock) {
							holder = (ChatRoomItemHolder) adapter.holderMap.get(userId);
						}
						// The map key is matched against the holder's chatRoomId, so a row rebound
						// to another room is skipped.
						if (holder != null && userId.equals(holder.chatRoomId)) {
							holder.binding.headphoto.setImageDrawable(new SecureBitmapDrawable(adapter.resources, bitmap));
						}
					}
				}
				break;
		}
	}
}
