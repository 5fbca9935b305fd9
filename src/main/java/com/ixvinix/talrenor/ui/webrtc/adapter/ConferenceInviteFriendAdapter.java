/*
 * Backs a searchable list of friends to invite into a conference. Each row shows avatar, name,
 * status and a checkbox. Avatars come from a shared bitmap cache; on a miss the member is queued
 * on a decoder thread, which hands bitmaps back through postBackBitmap to a message handler.
 * filterData narrows filteredList from the full copy in sourceList. memberList and roomInfo decide
 * whether a row is marked invited or joined and whether it can still be selected. release must be
 * called to stop the decoder and drop pending messages.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.webrtc.component.vo.RoomInfo;

import app.chat.Member;
import app.chat.notify.ChatMediaUtils;
import ui.actions.ConferenceInviteHeadShotDecoder;
import ui.actions.InviteViewHolder;

import worker.QueueWorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ConferenceInviteFriendAdapter extends BaseAdapter {
    public static final String BUNDLE_KEY_USERID = "userId";
    /**
     * The cache is shared with the decoder, so every access here synchronizes on it.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache(524288, 9);
    public final Context context;
    public final WeakRefMessageHandler handler;
    /**
     * Maps a user id to the holder most recently bound for that user. Entries are only overwritten
     * and never removed, so a recycled holder can stay mapped to a user it no longer shows.
     */
    public final HashMap<String, InviteViewHolder> holderMap = new HashMap<>();
    public final ConferenceInviteHeadShotDecoder headShotLoader;
    public final LayoutInflater inflater;
    /**
     * The list the ListView shows. After setData it is the caller's own list object, so filterData
     * clears and refills the caller's list.
     */
    public ArrayList<Member> filteredList;
    /**
     * An unfiltered copy taken at setData, used to rebuild filteredList on each filter.
     */
    public ArrayList<Member> sourceList;
    /**
     * User ids already invited. Together with roomInfo, they decide the status label and whether
     * the checkbox is enabled.
     */
    public ArrayList<String> memberList;
    /**
     * Only read in this class; callers add and remove members through getSelectedList, and getView
     * ticks rows whose member it contains.
     */
    public final ArrayList<Member> selectedList = new ArrayList<>();
    public RoomInfo roomInfo;

    /**
     * Wraps a decoded bitmap in a message with what set to 1, the member's user id under "userId"
     * and the bitmap in obj, so it reaches the handler's thread instead of the caller's.
     */
    public void postBackBitmap(Member member, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USERID, member.userId);
        Message message = Message.obtain();
        message.what = 1;
        message.setData(bundle);
        message.obj = bitmap;
        this.handler.sendMessage(message);
    }

    public ConferenceInviteFriendAdapter(Context context2) {
        this.context = context2;
        this.inflater = (LayoutInflater) context2.getSystemService("layout_inflater");
        // The handler holds the adapter only through a WeakReference, so queued messages do not
        // keep the adapter reachable.
        WeakRefMessageHandler weakRefMessageHandler = new WeakRefMessageHandler(4);
        weakRefMessageHandler.target = new WeakReference<>(this);
        this.handler = weakRefMessageHandler;
        ConferenceInviteHeadShotDecoder conferenceInviteHeadShotDecoder = new ConferenceInviteHeadShotDecoder(this, context2, this);
        this.headShotLoader = conferenceInviteHeadShotDecoder;
        // The decoder thread starts here, in the constructor, and runs until release calls
        // stopWork.
        conferenceInviteHeadShotDecoder.start();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Evicts cached bitmaps under the cache lock, stops the decoder and drops every queued
     * message, so no bitmap is delivered after release.
     */
    public void release() {
        synchronized (this.bitmapCache) {
            this.bitmapCache.evictAll();
        }
        QueueWorkerThread decoderThread = this.headShotLoader;
        if (decoderThread != null) {
            decoderThread.stopWork();
        }
        Handler messageHandler = this.handler;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    @Override
    public int getCount() {
        ArrayList<Member> arrayList = this.filteredList;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public Member getItem(int position) {
        ArrayList<Member> arrayList = this.filteredList;
        // A position at or past the end, or a list not yet set, gives null.
        if (arrayList == null || position >= arrayList.size()) {
            return null;
        }
        return this.filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder friendViewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_child_chat_room_invite, (ViewGroup) null);
            friendViewHolder = new InviteViewHolder();
            friendViewHolder.nameText = (TextView) convertView.findViewById(R.id.topText);
            friendViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.image);
            friendViewHolder.timeText = (TextView) convertView.findViewById(R.id.downText);
            friendViewHolder.messageText = (TextView) convertView.findViewById(R.id.rightText);
            friendViewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            friendViewHolder.badgeImage = (ImageView) convertView.findViewById(R.id.markImage);
            convertView.setTag(friendViewHolder);
        } else {
            friendViewHolder = (InviteViewHolder) convertView.getTag();
        }
        Member friend = getItem(position);
        // The placeholder is set first so that a recycled row never shows the previous user's
        // photo while a decode is pending.
        friendViewHolder.avatarImage.setImageResource(R.drawable.friends_headshot_bear_nophoto);
        // Members with headshotNo of 0 or below keep the placeholder. Others use the cached bitmap
        // or are queued on the decoder, and the placeholder stays until the bitmap comes back.
        if (friend.headshotNo > 0) {
            synchronized (this.bitmapCache) {
                Bitmap bitmap = (Bitmap) this.bitmapCache.get(friend.userId);
                if (bitmap != null) {
                    friendViewHolder.avatarImage.setImageDrawable(new SecureBitmapDrawable(this.context.getResources(), bitmap));
                } else {
                    this.headShotLoader.addTask(friend);
                }
            }
        }
        String name = friend.getDisplayName();
        friendViewHolder.nameText.setText(name);
        if (friend.hasDefaultFans()) {
            friendViewHolder.badgeImage.setImageResource(R.drawable.eim_mark);
            friendViewHolder.badgeImage.setVisibility(View.VISIBLE);
        } else {
            friendViewHolder.badgeImage.setVisibility(View.GONE);
        }
        friendViewHolder.timeText.setText(ChatMediaUtils.applyEmoticons(this.context, friend.statusMessage, false));
        friendViewHolder.selectBox.setChecked(this.selectedList.contains(friend));
        ArrayList<String> arrayList = this.memberList;
        // There are three states. In memberList and in roomInfo: "joined", checkbox disabled. In
        // memberList only: "invited", checkbox disabled. Otherwise the label is hidden and the
        // checkbox enabled. For example, an id in memberList while roomInfo is null falls to
        // "invited".
        if (arrayList == null || !arrayList.contains(friend.userId) || this.roomInfo == null || !this.roomInfo.contain(friend.userId)) {
            ArrayList<String> memberIds = this.memberList;
            if (memberIds == null || !memberIds.contains(friend.userId)) {
                friendViewHolder.messageText.setVisibility(View.GONE);
                friendViewHolder.selectBox.setEnabled(true);
            } else {
                friendViewHolder.messageText.setText(R.string.invited);
                friendViewHolder.messageText.setVisibility(View.VISIBLE);
                friendViewHolder.selectBox.setEnabled(false);
            }
        } else {
            friendViewHolder.messageText.setText(R.string.conference_joined);
            friendViewHolder.messageText.setVisibility(View.VISIBLE);
            friendViewHolder.selectBox.setEnabled(false);
        }
        friendViewHolder.userId = friend.userId;
        this.holderMap.put(friend.userId, friendViewHolder);
        return convertView;
    }

    public ArrayList<Member> getSelectedList() {
        return this.selectedList;
    }

    public void setMemberList(ArrayList<String> memberList2) {
        this.memberList = memberList2;
    }

    public void setRoomInfo(RoomInfo roomInfo2) {
        this.roomInfo = roomInfo2;
    }

    /**
     * The given list becomes filteredList itself, and sourceList is a snapshot of it, so later
     * changes to the caller's list do not reach sourceList.
     */
    public void setData(ArrayList<Member> array) {
        this.filteredList = array;
        this.sourceList = new ArrayList<>(this.filteredList);
    }

    /**
     * Matches case-insensitively on display-name substrings: "an" keeps "Anna" and "Dan". An empty
     * keyword restores every member. Before setData nothing happens. A null keyword throws inside
     * the try and is swallowed, leaving the list unchanged.
     */
    public void filterData(String keyword) {
        try {
            String query = keyword.toLowerCase();
            if (!(this.filteredList == null || this.sourceList == null)) {
                this.filteredList.clear();
                if (TextUtils.isEmpty(query)) {
                    this.filteredList.addAll(this.sourceList);
                } else {
                    Iterator<Member> it = this.sourceList.iterator();
                    while (it.hasNext()) {
                        Member friend = it.next();
                        if (friend.getDisplayName().toLowerCase().contains(query)) {
                            this.filteredList.add(friend);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
