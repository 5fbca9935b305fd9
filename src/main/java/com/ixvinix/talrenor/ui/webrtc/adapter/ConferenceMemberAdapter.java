/*
 * Backs an expandable list of conference members, grouped by name, with groups in a List and each
 * group's members in a map keyed by that name. Child rows show avatar and name and, in the first
 * group only, a remind button. The button's click is passed to OnRemindMemberListener, and already
 * reminded ids disable it. Avatars come from a shared cache or are queued on a decoder thread,
 * which returns them through postBackBitmap. Every notifyDataSetChanged re-expands all groups.
 * release stops the decoder and clears pending messages.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import app.chat.Member;
import ui.actions.ButtonViewHolder;
import ui.actions.ConferenceMemberHeadShotDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ConferenceMemberAdapter extends BaseExpandableListAdapter {
    public final Context context;
    /**
     * Keyed by the group names in groups. A group with no entry counts as empty in
     * getChildrenCount.
     */
    public ConcurrentHashMap<String, ArrayList<Member>> groupChildren;
    public List<String> groups;
    public final ExpandableListView listView;
    public final WeakRefMessageHandler handler;
    public final HashMap<String, ButtonViewHolder> holderMap = new HashMap<>();
    public ConferenceMemberHeadShotDecoder headShotThread;
    public final BitmapLruCache bitmapCache = new BitmapLruCache(524288, 10);
    /**
     * When set, names are shown through getDisplayNameFor with this id instead of getDisplayName.
     */
    public String eaUserId;
    /**
     * User ids whose remind button is disabled. A change shows only when rows are next bound,
     * because adding does not refresh the list.
     */
    public final ArrayList<String> remindedMembers = new ArrayList<>();
    public OnRemindMemberListener remindListener;

    public void setOnRemindMemberListener(OnRemindMemberListener remindMemberListener) {
        this.remindListener = remindMemberListener;
    }

    public void setEaUserId(String userId) {
        this.eaUserId = userId;
    }

    /**
     * Duplicates are ignored, so each id appears at most once.
     */
    public void addRemindedMember(String userId) {
        if (!this.remindedMembers.contains(userId)) {
            this.remindedMembers.add(userId);
        }
    }

    /**
     * Clears holders, evicts bitmaps, stops the decoder and sets it to null, then drops every
     * queued handler message so no bitmap arrives after release.
     */
    public void release() {
        HashMap<String, ButtonViewHolder> hashMap = this.holderMap;
        if (hashMap != null) {
            hashMap.clear();
        }
        LruCache resizableLruMemoryCache = this.bitmapCache;
        if (resizableLruMemoryCache != null) {
            resizableLruMemoryCache.evictAll();
        }
        if (this.headShotThread != null) {
            this.headShotThread.stopWork();
            this.headShotThread = null;
        }
        Handler weakRefMessageHandler = this.handler;
        if (weakRefMessageHandler != null) {
            weakRefMessageHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    /**
     * Sends a decoded bitmap to the handler as what 1, with the member's user id under "userId"
     * and the bitmap in obj, so it reaches the handler's thread.
     */
    public void postBackBitmap(Member member, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", member.userId);
        Message message = Message.obtain();
        message.what = 1;
        message.setData(bundle);
        message.obj = bitmap;
        this.handler.sendMessage(message);
    }

    public ConferenceMemberAdapter(Context adapterContext, ExpandableListView expandableListView) {
        this.context = adapterContext;
        this.listView = expandableListView;
        // The handler holds the adapter only through a WeakReference, so pending messages do not
        // keep it reachable.
        WeakRefMessageHandler weakRefMessageHandler = new WeakRefMessageHandler(5);
        weakRefMessageHandler.target = new WeakReference<>(this);
        this.handler = weakRefMessageHandler;
        // The placeholder width starts at -1, so the decoder measures it on first use.
        ConferenceMemberHeadShotDecoder conferenceMemberHeadShotDecoder = new ConferenceMemberHeadShotDecoder("HeadShotDecodeThread", 0);
        conferenceMemberHeadShotDecoder.placeholderWidth = -1;
        conferenceMemberHeadShotDecoder.contextRef = new WeakReference<>(adapterContext);
        conferenceMemberHeadShotDecoder.adapter = this;
        this.headShotThread = conferenceMemberHeadShotDecoder;
        // The thread starts during construction and keeps running until release.
        this.headShotThread.start();
    }

    /**
     * Both are stored by reference. The group names must match the map's keys, or those groups
     * count as empty.
     */
    public void setData(List<String> list, ConcurrentHashMap<String, ArrayList<Member>> concurrentHashMap) {
        this.groups = list;
        this.groupChildren = concurrentHashMap;
    }

    @Override
    public int getGroupCount() {
        List<String> list = this.groups;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Gives 0 when the map or the group list is null, the position is out of range, or the group
     * has no entry in the map.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size;
        ConcurrentHashMap<String, ArrayList<Member>> concurrentHashMap = this.groupChildren;
        if (concurrentHashMap != null) {
            List<String> list = this.groups;
            ArrayList<Member> children;
            if (list != null && groupPosition < list.size() && (children = this.groupChildren.get(this.groups.get(groupPosition))) != null) {
                size = children.size();
                return size;
            }
        }
        size = 0;
        return size;
    }

    @Override
    public String getGroup(int groupPosition) {
        List<String> list = this.groups;
        if (list == null || groupPosition >= list.size()) {
            return null;
        }
        return this.groups.get(groupPosition);
    }

    /**
     * Each missing level (map, group list, group entry, child index) gives null rather than
     * throwing.
     */
    @Override
    public Member getChild(int groupPosition, int childPosition) {
        ConcurrentHashMap<String, ArrayList<Member>> concurrentHashMap = this.groupChildren;
        if (concurrentHashMap == null) {
            return null;
        }
        List<String> list = this.groups;
        if (list != null && groupPosition < list.size()) {
            List<Member> children = this.groupChildren.get(this.groups.get(groupPosition));
            if (children == null || childPosition >= children.size()) {
                return null;
            }
            return children.get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_group_friendlist, (ViewGroup) null);
            holder = new GroupViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Only the first two groups show a count. With groups ["Joined", "Invited"] and three
        // members under "Joined", the first title reads "Joined(3)". Other groups show the bare
        // name. Those two groups need an entry in the map, since the count is read without a null
        // check.
        if (groupPosition < this.groups.size()) {
            if (groupPosition == 0 || groupPosition == 1) {
                String groupName = this.groups.get(groupPosition);
                ArrayList<Member> members = this.groupChildren.get(groupName);
                holder.titleText.setText(this.groups.get(groupPosition) + "(" + members.size() + ")");
            } else {
                holder.titleText.setText(this.groups.get(groupPosition));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ButtonViewHolder childViewHolder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.adapter_conference_member_child_item, (ViewGroup) null);
            childViewHolder = new ButtonViewHolder();
            childViewHolder.avatar = (ShapeableImageView) rowView.findViewById(R.id.image);
            childViewHolder.nameText = (TextView) rowView.findViewById(R.id.name);
            childViewHolder.actionButton = (Button) rowView.findViewById(R.id.remindBtn);
            rowView.setTag(childViewHolder);
        } else {
            childViewHolder = (ButtonViewHolder) rowView.getTag();
        }
        // The remind button appears only in group 0, and only when there is more than one group.
        if (getGroupCount() <= 1 || groupPosition != 0) {
            childViewHolder.actionButton.setVisibility(View.GONE);
        } else {
            childViewHolder.actionButton.setVisibility(View.VISIBLE);
        }
        Member member = getChild(groupPosition, childPosition);
        if (member != null) {
            // The button stays enabled until the member's id is in remindedMembers.
            childViewHolder.actionButton.setEnabled(true ^ this.remindedMembers.contains(member.userId));
            // A new listener is set on every bind, so a recycled button always acts on the member
            // now in that row.
            childViewHolder.actionButton.setOnClickListener(new RemindMemberClickListener(member));
            childViewHolder.userId = member.userId;
            this.holderMap.put(member.userId, childViewHolder);
            if (TextUtils.isEmpty(this.eaUserId)) {
                childViewHolder.nameText.setText(member.getDisplayName());
            } else {
                childViewHolder.nameText.setText(member.getDisplayNameFor(this.eaUserId));
            }
            // Members with headshotNo of 0 or below always get the placeholder. Others use the
            // cached bitmap or get the placeholder and are queued on the decoder.
            if (member.headshotNo > 0) {
                synchronized (this.bitmapCache) {
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(member.userId);
                    if (bitmap != null) {
                        childViewHolder.avatar.setImageDrawable(new SecureBitmapDrawable(this.context.getResources(), bitmap));
                    } else {
                        childViewHolder.avatar.setImageResource(R.drawable.friends_headshot_bear_nophoto);
                        this.headShotThread.addTask(member);
                    }
                }
            } else {
                childViewHolder.avatar.setImageResource(R.drawable.friends_headshot_bear_nophoto);
            }
        }
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-expanding after every refresh keeps newly added groups open.
        expandAll();
    }

    public void expandAll() {
        // Any exception, such as from a null group list, is printed and the loop stops at that
        // group.
        try {
            for (int i = 0; i < this.groups.size(); i++) {
                this.listView.expandGroup(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the member whose remind button was clicked.
     */
    public interface OnRemindMemberListener {
        void OnRemindMember(Member member);
    }

    /**
     * Holds the member bound at click time, and looks up remindListener when clicked, so a
     * listener set after binding still receives the click.
     */
    class RemindMemberClickListener implements View.OnClickListener {
        private final Member member;

        RemindMemberClickListener(Member memberToRemind) {
            this.member = memberToRemind;
        }

        @Override
        public void onClick(View view) {
            if (ConferenceMemberAdapter.this.remindListener != null) {
                ConferenceMemberAdapter.this.remindListener.OnRemindMember(this.member);
            }
        }
    }

    /** The group title row of adapter_group_friendlist. */
    static final class GroupViewHolder {
        TextView titleText;
    }
}
