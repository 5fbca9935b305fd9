/*
 * Backs an expandable two-level list of named groups of members, with a name filter,
 * multi-selection and lazily loaded avatars. The caller's groupNames and membersByGroup stay as
 * the source, and visibleGroupNames and visibleMembersByGroup hold what is shown. filterData and
 * setData rebuild the visible pair, then call notifyDataSetChanged, which re-expands every group.
 * Child rows take avatars from bitmapCache and queue cache misses on a decoder thread started in
 * the constructor. postBackBitmap passes a decoded bitmap for a user id to the handler as a
 * message, and release empties the cache and stops the decoder.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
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
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import ui.actions.MemberRowViewHolder;
import ui.actions.NameViewHolder;
import ui.actions.ResendInvitationHeadShotDecoder;
import app.chat.Member;
import app.chat.notify.ChatMediaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ResendInvitationAdapter extends BaseExpandableListAdapter {

    public static final String BUNDLE_KEY_USER_ID = "bundle_key_user_id";

    /**
     * Receives the messages built by postBackBitmap, and refers to this adapter only through a
     * WeakReference, so queued messages do not keep the adapter reachable.
     */
    public final WeakRefMessageHandler handler;
    public final ResendInvitationHeadShotDecoder decodeThread;
    public final LayoutInflater inflater;
    public final Activity activity;

    /**
     * Unfiltered source data from the caller. setData replaces it and filterData reads it, but
     * this class never modifies its contents.
     */
    public ArrayList<String> groupNames;
    public HashMap<String, ArrayList<Member>> membersByGroup;
    /**
     * The shown data. Its list values can be the very list objects held in membersByGroup, so
     * changing one in place would also change the source.
     */
    public final ArrayList<String> visibleGroupNames;
    public final HashMap<String, ArrayList<Member>> visibleMembersByGroup;

    public final ExpandableListView listView;

    /**
     * Avatar bitmaps keyed by user id; every access here holds the lock on this cache.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache(512 * 1024, 11);
    /**
     * Selection survives filtering and rebinding; membership checks go through Member equality via
     * contains.
     */
    public final ArrayList<Member> selectedMembers = new ArrayList<>();
    /**
     * Holds the last holder bound for each user id. A recycled holder can remain mapped under
     * earlier ids, so its userId field tells which member it shows now.
     */
    public final HashMap<String, MemberRowViewHolder> viewHoldersByUserId = new HashMap<>();

    public ResendInvitationAdapter(Activity act, ArrayList<String> groupNames, HashMap<String, ArrayList<Member>> membersByGroup, ExpandableListView lv) {
        listView = lv;
        activity = act;
        this.groupNames = groupNames;
        this.membersByGroup = membersByGroup;

        // The visible containers start unfiltered and are separate from the caller's, so
        // filterData can clear them without emptying the source.
        visibleGroupNames = new ArrayList<>();
        visibleGroupNames.addAll(groupNames);

        visibleMembersByGroup = new HashMap<>();
        visibleMembersByGroup.putAll(membersByGroup);

        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        handler = new WeakRefMessageHandler(6);
        handler.target = new WeakReference<>(this);

        // The decoder runs from here until release calls stopWork.
        decodeThread = new ResendInvitationHeadShotDecoder(this, activity, this);
        decodeThread.start();
    }

    public void expandAll() {
        // Any exception from the list view while expanding is ignored.
        try {
            int size = visibleGroupNames.size();
            for (int i = 0; i < size; i++) {
                listView.expandGroup(i);
            }
        } catch (Exception e) {
        }
    }

    public void filterData(String query) {
        try {
            // Matching is a case-insensitive substring test on the display name. A query that is
            // empty after lowering restores every group and member.
            query = query.toLowerCase();
            visibleGroupNames.clear();
            visibleMembersByGroup.clear();

            if (TextUtils.isEmpty(query)) {
                visibleGroupNames.addAll(groupNames);
                visibleMembersByGroup.putAll(membersByGroup);
            } else {
                // The first group is always kept unfiltered
                String key = groupNames.get(0);
                visibleGroupNames.add(key);
                ArrayList<Member> tmp = membersByGroup.get(key);
                // The first group's list is put in as the same object, not a copy.
                visibleMembersByGroup.put(key, tmp);
                // Groups are walked in source order, so visible groups keep that order. A group
                // whose members all fail the test is left out entirely. For groups [Top, Work,
                // Home] and query "an": Top stays whole, Work with Ann, Bob and Dana shows [Ann,
                // Dana], and Home with only Eve disappears.
                for (int i = 1, size = groupNames.size(); i < size; i ++) {
                    key = groupNames.get(i);

                    ArrayList<Member> group = membersByGroup.get(key);

                    for (int j = 0, len = group.size(); j < len; j ++) {
                        Member man = group.get(j);
                        if (man.getDisplayName().toLowerCase().contains(query)) {
                            // The first match in a group creates its new visible list, and later
                            // matches append to it in member order.
                            if (!visibleGroupNames.contains(key)) {
                                visibleGroupNames.add(key);
                                ArrayList<Member> members = new ArrayList<>();
                                members.add(man);
                                visibleMembersByGroup.put(key, members);
                            } else {
                                ArrayList<Member> members = visibleMembersByGroup.get(key);
                                members.add(man);
                                visibleMembersByGroup.put(key, members);
                            }
                        }
                    }
                }
            }

            // This runs the override below, which re-expands all groups. An exception anywhere
            // above is swallowed, so this call is then skipped.
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = visibleGroupNames.get(groupPosition);
        ArrayList<Member> contactList = visibleMembersByGroup.get(key);
        return contactList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MemberRowViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MemberRowViewHolder();
            convertView = inflater.inflate(R.layout.adapter_child_chat_room_invite, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.topText);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.downText);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.rightText);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.badgeImage = (ImageView) convertView.findViewById(R.id.markImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberRowViewHolder) convertView.getTag();
        }

        Member man = (Member) getChild(groupPosition, childPosition);
        // The row is reset to the placeholder first, because a recycled row may still show another
        // member's avatar.
        viewHolder.avatarImage.setImageResource(R.drawable.friends_headshot_bear_nophoto);

        // Only members with a positive headshotNo get a cache lookup; others keep the placeholder.
        if (man.headshotNo > 0) {
            synchronized (bitmapCache) {
                Bitmap bitmap = (Bitmap) bitmapCache.get(man.userId);
                if (bitmap != null) {
                    viewHolder.avatarImage.setImageDrawable(new SecureBitmapDrawable(activity.getResources(), bitmap));
                } else {
                    // On a miss the member is queued with the decoder, and the row keeps the
                    // placeholder for this bind.
                    decodeThread.addTask(man);
                }
            }
        }

        String name = man.getDisplayName();

        viewHolder.nameText.setText(name);

        if (man.hasDefaultFans()) {
            viewHolder.badgeImage.setImageResource(R.drawable.eim_mark);
            viewHolder.badgeImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeImage.setVisibility(View.GONE);
        }

        viewHolder.timeText.setText(ChatMediaUtils.applyEmoticons(activity, man.statusMessage, false));

        // The check state is set from selectedMembers on every bind, so a recycled row never keeps
        // another member's check.
        viewHolder.selectBox.setChecked(selectedMembers.contains(man));
        viewHolder.userId = man.userId;
        // This maps the holder to the member's user id, as described at viewHoldersByUserId.
        viewHoldersByUserId.put(man.userId, viewHolder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the position is out of range or the group has no list, since any
        // exception is caught.
        try {
            String key = visibleGroupNames.get(groupPosition);
            ArrayList<Member> contactList = visibleMembersByGroup.get(key);
            return contactList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visibleGroupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visibleGroupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NameViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new NameViewHolder();
            convertView = inflater.inflate(R.layout.adapter_group_contactlist, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NameViewHolder) convertView.getTag();
        }

        String name = visibleGroupNames.get(groupPosition);

        viewHolder.nameText.setText(name);
        return convertView;
    }

    /**
     * Returns the live selection list itself, so changes made by the caller change the adapter's
     * selection.
     */
    public ArrayList<Member> getSelectedList() {
        return selectedMembers;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every data change re-expands all groups, so rows stay visible after filtering or new
        // data.
        super.notifyDataSetChanged();
        expandAll();
    }

    public void postBackBitmap(Member man, Bitmap bitmap) {
        // The user id goes in the message bundle under BUNDLE_KEY_USER_ID, and the bitmap goes in
        // obj with what set to 1. Handler.sendMessage may be called from any thread, and the
        // message is handled on the handler's thread.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, man.userId);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.setData(bundle);
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    public void release() {
        // The cache is evicted under the same lock that getChildView takes.
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }

        if (decodeThread != null)
            decodeThread.stopWork();
    }

    /**
     * Only visible members are added, so with a filter active this takes the matching members plus
     * the whole first group. Members already selected are not added twice.
     */
    public void selectAllMember() {
        for (int i = 0; i < getGroupCount(); i ++) {
            for (int j = 0; j < getChildrenCount(i); j ++) {
                Member member = (Member) getChild(i, j);
                if (!selectedMembers.contains(member))
                    selectedMembers.add(member);
            }
        }
    }

    public void selectMember(Member member) {
        // Toggles the member: removes it if already selected, otherwise appends it.
        if (selectedMembers.contains(member))
            selectedMembers.remove(member);
        else
            selectedMembers.add(member);
    }

    /**
     * Replaces the source data and drops any active filter, so every group and member is shown
     * again.
     */
    public void setData(ArrayList<String> name, HashMap<String, ArrayList<Member>> contact) {
        this.groupNames = name;
        this.membersByGroup = contact;

        visibleGroupNames.clear();
        visibleMembersByGroup.clear();
        visibleGroupNames.addAll(groupNames);
        visibleMembersByGroup.putAll(membersByGroup);

        notifyDataSetChanged();
    }

    public void unSelectAllMember() {
        selectedMembers.clear();
    }
}
