/*
 * Backs an expandable list of contacts grouped under header names, from which friends are picked
 * for a chat room. The full data (groupNames, childrenByGroup) is kept apart from a visible copy
 * (visibleGroups, visibleChildren), and every list callback reads only the visible copy.
 * filterData and setData rebuild the visible copy and then call notifyDataSetChanged, which
 * re-expands every group. Child rows show a checkbox tied to selectedList and mark friends in
 * addedFriendIds as already added. Avatars load through an image loader that the constructor
 * starts and release stops.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.common.format.TimeFormatter;
import com.ixvinix.talrenor.data.model.Contact;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.helper.image.ViewHolderImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomInviteFriendAdapter extends BaseExpandableListAdapter {
	public ChatRoomInviteFriendAdapter(Activity activity, ArrayList<String> groupNames, HashMap<String, ArrayList<Contact>> childrenByGroup, ArrayList<String> addedFriendIds,
	                                   ExpandableListView expandableListView) {
		this.expandableListView = expandableListView;
		this.activity = activity;
		this.groupNames = groupNames;
		this.childrenByGroup = childrenByGroup;

		// The visible list is a separate copy of all group names, so filtering can clear it
		// without touching groupNames.
		this.visibleGroups = new ArrayList<>();
		this.visibleGroups.addAll(this.groupNames);

		// putAll copies only the map entries, not the contact lists, so with no filter the visible
		// map shares the caller's lists.
		this.visibleChildren = new HashMap<>();
		this.visibleChildren.putAll(this.childrenByGroup);

		this.addedFriendIds = addedFriendIds;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// compareViewHolder matches a user id against the friendId that getChildView stores last.
		// getImageView hands over the avatar view to draw into.
		this.imageLoader = new ViewHolderImageLoader<ChildViewHolder>(activity) {
			@Override
			public boolean compareViewHolder(String userId, ChildViewHolder holder) {
				return userId.equals(holder.friendId);
			}

			@Override
			public ImageView getImageView(ChildViewHolder viewHolder) {
				return viewHolder.avatar;
			}
		};
		this.imageLoader.start();
	}

	public void expandAll() {
		try {
			// Only visible groups are expanded, by position. An exception from the list view is
			// logged and ends the loop.
			for (int i = 0; i < visibleGroups.size(); i++) {
				expandableListView.expandGroup(i);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * Matching is a case-insensitive substring test on each contact's display name. A group is
	 * shown only when at least one of its contacts matches, and groups keep their groupNames
	 * order. A null value throws at toLowerCase before anything is cleared, so the visible data
	 * stays as it was and the error is only logged.
	 */
	public void filterData(String value) {
		try {
			value = value.toLowerCase();

			visibleGroups.clear();
			visibleChildren.clear();

			// An empty query restores the full data, as the constructor does.
			if (TextUtils.isEmpty(value)) {
				visibleGroups.addAll(groupNames);
				visibleChildren.putAll(childrenByGroup);
			} else {
				for (int i = 0; i < groupNames.size(); i++) {
					String groupName = groupNames.get(i);

					ArrayList<Contact> children = childrenByGroup.get(groupName);
					if (children != null) {
						for (Contact friend : children) {
							if (friend.getDisplayName().toLowerCase().contains(value)) {
								// The first match in a group adds the group and starts a fresh
								// list, so filtering never adds to the caller's lists. Example:
								// the query "an" over [Ann, Bob, Dan] yields [Ann, Dan]. If a name
								// appears twice in groupNames, that group's matches are appended
								// again.
								if (!visibleGroups.contains(groupName)) {
									visibleGroups.add(groupName);
									ArrayList<Contact> newChildren = new ArrayList<>();
									newChildren.add(friend);

									visibleChildren.put(groupName, newChildren);
								} else {
									ArrayList<Contact> newChildren = visibleChildren.get(groupName);
									if (newChildren != null) {
										newChildren.add(friend);
										visibleChildren.put(groupName, newChildren);
									}
								}
							}
						}
					}
				}
			}

			notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions index the visible data. A group with no map entry yields null.
		String groupName = visibleGroups.get(groupPosition);
		ArrayList<Contact> children = visibleChildren.get(groupName);
		if (children == null) {
			return null;
		} else {
			return children.get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		ChildViewHolder holder;
		// A new row is inflated, and its views are cached in a holder stored as the tag. A
		// recycled row reuses that holder, so every field below must be set again on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_child_chat_room_invite, null);
			holder = new ChildViewHolder();
			holder.title = view.findViewById(R.id.txt_title);
			holder.avatar = view.findViewById(R.id.image);
			holder.time = view.findViewById(R.id.txt_time);
			holder.addedLabel = view.findViewById(R.id.txt_added_label);
			holder.checkBox = view.findViewById(R.id.check_box);
			holder.vipMark = view.findViewById(R.id.img_vip_mark);

			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}

		Contact friend = (Contact) getChild(groupPosition, childPosition);
		imageLoader.addTask(friend, holder);

		String text = friend.getDisplayName();
		holder.title.setText(text);

		if (friend.isEimUser()) {
			holder.vipMark.setImageResource(R.drawable.eim_mark);
			holder.vipMark.setVisibility(View.VISIBLE);
		} else
			holder.vipMark.setVisibility(View.GONE);

		text = TimeFormatter.format(activity, friend.getUpdateTime());
		holder.time.setText(text);

		// Checked state is membership in selectedList, the same instance that getSelectedList
		// returns, so changes made by its holder show on the next redraw.
		holder.checkBox.setChecked(selectedList.contains(friend));

		// A friend whose user id is in addedFriendIds gets the added label and a disabled
		// checkbox. A null list treats every friend as not added.
		if (addedFriendIds != null && addedFriendIds.contains(friend.getUserId())) {
			holder.addedLabel.setText(R.string.added);
			holder.addedLabel.setVisibility(View.VISIBLE);
			holder.checkBox.setEnabled(false);
		} else {
			holder.addedLabel.setVisibility(View.GONE);
			holder.checkBox.setEnabled(true);
		}

		// Set last so that compareViewHolder sees the friend this row now shows.
		holder.friendId = friend.getUserId();

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An out-of-range group position is logged and counted as zero children.
		try {
			String groupName = visibleGroups.get(groupPosition);
			ArrayList<Contact> children = visibleChildren.get(groupName);
			if (children == null) {
				return 0;
			} else {
				return children.size();
			}
		} catch (Exception e) {
			LogUtil.logError(e);
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return visibleGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return visibleGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_group_contactlist, null);
			holder = new GroupViewHolder();
			holder.header = view.findViewById(R.id.title);

			view.setTag(holder);
		} else
			holder = (GroupViewHolder) view.getTag();

		String text = visibleGroups.get(groupPosition);
		holder.header.setText(text);

		return view;
	}

	public ArrayList<Contact> getSelectedList() {
		return this.selectedList;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		expandAll();
	}

	/**
	 * The field is nulled, so a second call does nothing.
	 */
	public void release() {
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}
	}

	/**
	 * Replaces the full data and drops any active filter, so every group shows again.
	 */
	public void setData(ArrayList<String> groupNames, HashMap<String, ArrayList<Contact>> childrenByGroup) {
		this.groupNames = groupNames;
		this.childrenByGroup = childrenByGroup;

		visibleGroups.clear();
		visibleChildren.clear();

		visibleGroups.addAll(this.groupNames);
		visibleChildren.putAll(this.childrenByGroup);

		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private Activity activity;
	private ArrayList<String> groupNames;
	private HashMap<String, ArrayList<Contact>> childrenByGroup;

	/**
	 * This is the filtered view of the data, and all list callbacks read only these two fields.
	 */
	private ArrayList<String> visibleGroups;
	private HashMap<String, ArrayList<Contact>> visibleChildren;

	private ArrayList<Contact> selectedList = new ArrayList<>();

	private LayoutInflater inflater;

	private ViewHolderImageLoader<ChildViewHolder> imageLoader;

	private ArrayList<String> addedFriendIds;

	private ExpandableListView expandableListView;

	static class ChildViewHolder {
		TextView title;
		ImageView avatar;
		TextView time;
		TextView addedLabel;
		CheckBox checkBox;
		ImageView vipMark;

		String friendId;
	}

	static class GroupViewHolder {
		TextView header;
	}
}
