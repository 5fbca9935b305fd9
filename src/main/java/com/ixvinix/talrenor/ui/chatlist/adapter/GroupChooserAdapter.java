/*
 * Lists the user's groups in an expandable list for picking one or several, with filtering by name
 * and lazily loaded group icons. Rows with an icon URL look up the bitmap cache; on a miss the
 * group goes to a GroupHeadShotTask worker, whose results come back through sendIconMessage to
 * ChooserImageHandler, which caches the bitmap and redraws the row found in holders. The cache is
 * shared with that handler under its own monitor. release must be called to clear the cache, stop
 * the worker and drop pending icon messages.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupChooserAdapter extends ChooserBaseAdapter<GroupObject> implements ExpandableListView.OnChildClickListener {
	/**
	 * Multiplied by display density to size the cache: 524288 at density 1.0, 1048576 at 2.0.
	 */
	private static final int	maxBitmapSizeKB = 1024 * 512;
	private static final int	maxThreadCount = 3;
	public final int 			maxSelectCount;
	
	/**
	 * Maps a group id to the holder last bound to it; a reused row stays under its old key as
	 * well, so the handler also checks the holder's userId.
	 */
	public final HashMap<String, ChatListViewHolder> holders = new HashMap<>();
	public final BitmapLruCache	bitmapCache;
	public final GroupHeadShotTask	headShotDecodeThread;
	public final ChooserImageHandler	iconHandler;
	
	public GroupChooserAdapter(Context context, ExpandableListView expandableListView, Button chooserOK ,TextView chooserUserCount,
							   ArrayList<String> arrayGroups, HashMap<String, ArrayList<GroupObject>> childMap,
							   int choiceMode, int actionMode, int maxSelectCount) {
		super(context, expandableListView, chooserOK, chooserUserCount, arrayGroups, childMap, choiceMode, actionMode);
		this.maxSelectCount = maxSelectCount;
		bitmapCache = new BitmapLruCache((int) ( maxBitmapSizeKB * AppPreferences2.getDisplayDensity() ), maxThreadCount);
		// The worker is started here, so each adapter instance owns a running thread until
		// release.
		headShotDecodeThread = new GroupHeadShotTask(this, context, this);
		headShotDecodeThread.start();
		iconHandler = new ChooserImageHandler(this);
	}
	
	@Override
	public void filterData(String query) {
		// Matching is a case-insensitive substring test on group names, and sections keep the
		// order of originalArrayGroups; for "team", a group named "Dev Team" matches. An empty
		// query restores all data, and a null query throws at toLowerCase and lands in the catch,
		// which restores it too.
		try {
			ArrayList<GroupObject> arrayValue;
			query = query.toLowerCase();
			arrayGroups.clear();
			childMap.clear();
			if (TextUtils.isEmpty(query)) {
				arrayGroups.addAll(originalArrayGroups);
				childMap.putAll(originalChildMap);
			} else {
				for (String key : originalArrayGroups) {
					ArrayList<GroupObject> arrayList = originalChildMap.get(key);
					if (arrayList == null)
						continue;
					
					for (GroupObject item : arrayList) {
						if (item.getGroupName().toLowerCase().contains(query)) {
							// The first match in a section adds the key with a fresh list; later
							// matches append to that list.
							if (!arrayGroups.contains(key)) {
								arrayGroups.add(key);
								arrayValue = new ArrayList<GroupObject>();
								arrayValue.add(item);
								childMap.put(key, arrayValue);
							} else {
								arrayValue = childMap.get(key);
								if (arrayValue == null)
									continue;
				
								arrayValue.add(item);
								childMap.put(key, arrayValue);
							}
						}
					}
				}
			}
			this.notifyDataSetChanged();
		} catch (Exception e) {
			// Any failure while filtering is logged, and the full data is restored.
			Log.e("GroupChooserAdapter", "filterData failed", e);
			restoreOriginalData();
		}
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChatListViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_child_friend_chooser_item, null);
			viewHolder = new ChatListViewHolder();
			viewHolder.topText = (TextView) convertView.findViewById(R.id.topText);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.downText = (TextView) convertView.findViewById(R.id.downText);
			viewHolder.rightText = (TextView) convertView.findViewById(R.id.rightText);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
			viewHolder.markImage = (ImageView) convertView.findViewById(R.id.markImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatListViewHolder) convertView.getTag();
		}
		viewHolder.topText.setSingleLine(false);
		viewHolder.topText.setMaxLines(2);
		GroupObject groupItem = (GroupObject) getChild(groupPosition, childPosition);
		
		// Reset to the placeholder first so a recycled row never shows the previous group's bitmap
		// while its own loads.
		viewHolder.image.setImageResource(R.drawable.chat_icon_groupchat);
		if (!TextUtils.isEmpty(groupItem.getGroupIconUrl())) {
			// Read under the cache's monitor because ChooserImageHandler updates the cache under
			// the same lock.
			synchronized(bitmapCache) {
				Bitmap bitmap = (Bitmap) bitmapCache.get(groupItem.getGroupId());
				if (bitmap != null) {
					viewHolder.image.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bitmap));
				} else {
					// On a miss the group is queued for decoding; the row keeps the placeholder
					// until the handler draws the result.
					headShotDecodeThread.addTask(groupItem);
				}
			}
		}
		
		viewHolder.topText.setSingleLine(false);
		viewHolder.topText.setText(groupItem.getGroupName());
		if (groupItem.isEnterprise()) {
			viewHolder.markImage.setImageResource(R.drawable.eim_mark);
			viewHolder.markImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.markImage.setVisibility(View.GONE);
		}
		viewHolder.downText.setVisibility(View.GONE);
		viewHolder.rightText.setVisibility(View.GONE);
		
		// Selection is shown by swapping the checkbox image, since checkBox here is an ImageView.
		if (selectedList.contains(groupItem)) {
			viewHolder.checkBox.setImageResource(R.drawable.std_icon_checkbox_prs);
		} else {
			viewHolder.checkBox.setImageResource(R.drawable.std_icon_checkbox_nor);
		}
		viewHolder.checkBox.setFocusable(false);
		viewHolder.checkBox.setFocusableInTouchMode(false);
		
		// Recording the group id in the holder and the map lets the icon handler find this row and
		// confirm it still shows the same group.
		viewHolder.userId = groupItem.getGroupId();
		holders.put(groupItem.getGroupId(), viewHolder);
		return convertView;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CaptionTextViewHolder ih;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_group_contactlist, null);
			ih = new CaptionTextViewHolder();
			ih.captionView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(ih);
		} else {
			ih = (CaptionTextViewHolder) convertView.getTag();
		}
		ih.captionView.setText(arrayGroups.get(groupPosition));
		return convertView;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		GroupObject groupObject = (GroupObject) getChild(groupPosition, childPosition);

		// Single choice replaces any previous selection with the new group.
		if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
			if (selectedList.contains(groupObject)) {
				selectedList.remove(groupObject);
			} else {
				if (groupObject.getUsernum() <= 1) {
					String msg;
					if (actionMode == 2) {
						msg = context.getString(R.string.needMoreUsersToShare);
					} else if (actionMode == 1) {
						msg = context.getString(R.string.needMoreUsersToForward);
					} else {
						msg = context.getString(R.string.needMoreUsersToSendMessage);
					}
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					return true;
				}
				selectedList.clear();
				selectedList.add(groupObject);
			}
		} else {
			if (selectedList.contains(groupObject)) {
				selectedList.remove(groupObject);
			} else {
				// The limit is checked before the member count: with maxSelectCount 5 and five
				// groups chosen, a sixth shows the limit toast, while deselecting still works at
				// the limit.
				if (selectedList.size() >= maxSelectCount) {
					String msg = String.format(context.getString(R.string.exceedTheUpperLimitOfUsers),
												maxSelectCount);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					return true;
				}
				
				if (groupObject.getUsernum() <= 1) {
					String msg;
					if (actionMode == 2) {
						msg = context.getString(R.string.needMoreUsersToShare);
					} else if (actionMode == 1) {
						msg = context.getString(R.string.needMoreUsersToForward);
					} else {
						msg = context.getString(R.string.needMoreUsersToSendMessage);
					}
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					return true;
				}
				selectedList.add(groupObject);
			}
		}
		// Refreshes the title and OK button from the new selection before rows are redrawn.
		checkListAndModifyTitleAndButton();
		notifyDataSetChanged();
		return true; 
	}
	
	@Override
	public void release() {
		synchronized (bitmapCache) {
			bitmapCache.evictAll();
		}
		if (headShotDecodeThread != null) {
			headShotDecodeThread.stopWork();
		}
		if (iconHandler != null) {
			iconHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Packs a decoded icon as message code 1 with the id under "groupId", the layout
	 * ChooserImageHandler expects for group choosers; the handler processes it on the main thread.
	 */
	public static void sendIconMessage(final GroupChooserAdapter adapter, final GroupObject groupObject, final Bitmap b) {
		final Bundle data = new Bundle();
		data.putString("groupId", groupObject.getGroupId());
		final Message msg = Message.obtain();
		msg.what = 1;
		msg.setData(data);
		msg.obj = b;
		adapter.iconHandler.sendMessage(msg);
	}
}
