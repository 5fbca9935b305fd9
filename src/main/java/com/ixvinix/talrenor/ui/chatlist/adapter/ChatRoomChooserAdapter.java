/*
 * Backs a grouped, checkable chooser of chat rooms in an ExpandableListView. Group titles come
 * from arrayGroups and rooms from childMap, and a tap adds or removes a room in selectedList under
 * single-choice or multiple-choice rules. Head shots come from a bitmap cache sized by display
 * density and keyed by user id or group id. On a miss the row shows a placeholder and the room is
 * queued on a HeadShotDecodeThread that the constructor starts. filterData rebuilds the visible
 * groups from the original copies. release clears the cache, stops that thread and drops pending
 * handler work, undoing what the constructor started.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.notify.ChatMediaUtils;
import app.chat.notify.ChatNotifyHelper;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import worker.QueueWorkerThread;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomChooserAdapter
extends ChooserBaseAdapter<ChatRoom>
implements ExpandableListView.OnChildClickListener {
    public static final int DEFAULT_VALUE;
    /**
     * Maps each head-shot key to the holder that last bound it; loadHeadShot overwrites the entry
     * when a recycled row binds the same key again.
     */
    public final HashMap holderMap;
    public final BitmapLruCache bitmapCache;
    /**
     * The largest number of rooms multiple-choice mode lets selectedList hold; onChildClick checks
     * it before adding.
     */
    public final int upperLimit;
    public final ChooserImageHandler imageHandler;
    public final HeadShotDecodeThread headShotThread;

    static {
        DEFAULT_VALUE = 0;
    }

    public ChatRoomChooserAdapter(Context context, ExpandableListView expandableListView, Button button, TextView textView, ArrayList<String> arrayList, HashMap<String, ArrayList<ChatRoom>> hashMap, int choiceMode, int actionMode, int upperLimit) {
        super(context, expandableListView, button, textView, arrayList, hashMap, choiceMode, actionMode);
        this.holderMap = new HashMap();
        // The size is 524288 times display density, truncated to int: density 2.0 gives 1048576
        // and density 1.5 gives 786432.
        this.bitmapCache = new BitmapLruCache((int)(524288.0f * AppPreferences2.getDisplayDensity()), 1);
        this.upperLimit = upperLimit;
        this.imageHandler = new ChooserImageHandler(this);
        this.headShotThread = new HeadShotDecodeThread(context, this);
        // The worker runs from construction until release calls stopWork.
        this.headShotThread.start();
    }

    /**
     * A one-to-one room's key is its user id, and any other room's key is its group id. A cached
     * bitmap that is not recycled is drawn at once. Otherwise the placeholder is shown and the
     * room is queued for decoding.
     */
    public final void loadHeadShot(ChatRoom chatRoom, ChooserViewHolder chooserViewHolder, int placeholderResId) {
        String key = chatRoom.hasUserId() ? chatRoom.userId : chatRoom.groupId;
        // The holder is registered before the cache lookup, so a cache hit also leaves the newest
        // holder stored under the key.
        this.holderMap.put(key, chooserViewHolder);
        Bitmap bitmap = (Bitmap)this.bitmapCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            SecureBitmapDrawable secureBitmapDrawable = new SecureBitmapDrawable(this.context.getResources(), bitmap);
            chooserViewHolder.image.setImageDrawable(secureBitmapDrawable);
            return;
        }
        chooserViewHolder.image.setImageResource(placeholderResId);
        this.headShotThread.addTask(chatRoom);
    }

    /**
     * Rooms with a user id always pass. Trial rooms need a known group with more than one user, so
     * a group of 1 fails. Other rooms need a member count of at least 1.
     */
    public final boolean isSelectable(ChatRoom chatRoom) {
        if (chatRoom.hasUserId()) {
            return true;
        }
        if (chatRoom.isTrialRoom()) {
            GroupObject groupObject = GroupManager.getInstance().getGroup(this.context, chatRoom.groupId);
            return groupObject != null && groupObject.getUsernum() > 1;
        }
        if (chatRoom.getMemberCount() <= 0) return false;
        return true;
    }

    /**
     * An empty keyword restores everything. Otherwise a room is kept when its lower-cased display
     * name contains the keyword, and a group appears only if at least one of its rooms matches, in
     * original order. For the keyword "an", a group holding Anna, Bob and Dan keeps Anna and Dan.
     * A null filterText throws inside the try, as any other exception does, and falls back to
     * restoreOriginalData.
     */
    @Override
    public void filterData(String filterText) {
        try {
            String keyword = filterText.toLowerCase();
            // Clearing first means the result never mixes with the previous filter's output.
            this.arrayGroups.clear();
            this.childMap.clear();
            if (TextUtils.isEmpty(keyword)) {
                this.arrayGroups.addAll(this.originalArrayGroups);
                this.childMap.putAll(this.originalChildMap);
            } else {
                for (String string : this.originalArrayGroups) {
                    ArrayList<ChatRoom> rooms = this.originalChildMap.get(string);
                    // Groups missing from originalChildMap are skipped rather than shown empty.
                    if (rooms == null) continue;
                    for (ChatRoom chatRoom : rooms) {
                        if (chatRoom.getDisplayName().toLowerCase().contains(keyword)) {
                            // The first match in a group adds the title with a new list, so
                            // filtered lists are never the original lists; later matches append to
                            // that new list.
                            if (!this.arrayGroups.contains(string)) {
                                this.arrayGroups.add(string);
                                ArrayList<ChatRoom> children = new ArrayList<>();
                                children.add(chatRoom);
                                this.childMap.put(string, children);
                                continue;
                            }
                            ArrayList<ChatRoom> children = this.childMap.get(string);
                            if (children == null) continue;
                            children.add(chatRoom);
                            this.childMap.put(string, children);
                        }
                    }
                }
            }
            this.notifyDataSetChanged();
            return;
        }
        catch (Exception exception) {
            Log.e("ChatRoomChooserAdapter", "filterData failed", exception);
            restoreOriginalData();
            return;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChooserViewHolder chooserViewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_child_share_chatroom, null);
            chooserViewHolder = new ChooserViewHolder();
            chooserViewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
            chooserViewHolder.downText = (TextView)convertView.findViewById(R.id.chat_room_title);
            chooserViewHolder.rightText = (TextView)convertView.findViewById(R.id.last_message);
            chooserViewHolder.topText = (TextView)convertView.findViewById(R.id.member_count);
            chooserViewHolder.image = (ImageView)convertView.findViewById(R.id.headphoto);
            convertView.setTag(chooserViewHolder);
        } else {
            chooserViewHolder = (ChooserViewHolder)convertView.getTag();
        }
        ChatRoom chatRoom = (ChatRoom)this.getChild(groupPosition, childPosition);
        // The checkbox is set from selectedList on every bind.
        chooserViewHolder.checkBox.setChecked(this.selectedList.contains(chatRoom));
        String lastMsg = chatRoom.lastMsgStr;
        CharSequence lastMessage;
        // This marker value in lastMsgStr is shown as a localized alert; any other text goes
        // through emoticon rendering.
        if ("group_dismiss_last_msg".equals(lastMsg)) {
            lastMessage = this.context.getString(R.string.group_alert_dismiss_or_not_in);
        } else {
            Context context = this.context;
            lastMessage = ChatMediaUtils.applyEmoticons(context, lastMsg, false);
        }
        chooserViewHolder.rightText.setText(lastMessage);
        TextView textView = chooserViewHolder.rightText;
        // maxEms equals the message length, or 14 when there is no message; a 5-character message
        // sets maxEms 5.
        int maxEms = chatRoom.lastMsgStr == null ? 14 : chatRoom.lastMsgStr.length();
        textView.setMaxEms(maxEms);
        chooserViewHolder.downText.setText(ChatNotifyHelper.getChatRoomTitle(this.context, chatRoom));
        // Clears any badge left on a recycled row before the branches below may set one.
        chooserViewHolder.downText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (chatRoom.hasUserId()) {
            chooserViewHolder.userId = chatRoom.userId;
            chooserViewHolder.topText.setVisibility(View.GONE);
            this.loadHeadShot(chatRoom, chooserViewHolder, R.drawable.friends_headshot_bear_nophoto);
            Member member = MemberManager.getInstance().getMemberByUserId2(this.context, chatRoom.userId);
            // The member badge takes precedence; starclub_mark is checked only when the member has
            // neither flag.
            if (member != null && (member.hasLiveCelebrity() || member.hasDefaultFans())) {
                chooserViewHolder.downText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
                return convertView;
            }
            if (chatRoom.isCelebrityRoom()) {
                chooserViewHolder.downText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.starclub_mark, 0, 0, 0);
                return convertView;
            }
        } else {
            chooserViewHolder.userId = chatRoom.groupId;
            this.loadHeadShot(chatRoom, chooserViewHolder, R.drawable.chat_icon_groupchat);
            if (chatRoom.isTrialRoom()) {
                GroupObject groupObject = GroupManager.getInstance().getGroup(this.context, chatRoom.groupId);
                if (groupObject != null) {
                    // Only group status "1" shows a count, min(users,
                    // DynamicData.MAX_GROUP_MEMBERS); any other status hides it.
                    if (!"1".equals(groupObject.getGroupStatus())) {
                        chooserViewHolder.topText.setVisibility(View.GONE);
                    } else {
                        int memberCount = Math.min(groupObject.getUsernum(), DynamicData.MAX_GROUP_MEMBERS);
                        chooserViewHolder.topText.setText(String.valueOf(memberCount));
                        chooserViewHolder.topText.setVisibility(View.VISIBLE);
                    }
                    if (groupObject.isEnterprise()) {
                        chooserViewHolder.downText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
                    }
                } else {
                    chooserViewHolder.topText.setVisibility(View.GONE);
                }
            } else {
                // Adds one to getMemberCount and caps the result at 30: 4 shows 5, and 35 shows
                // 30.
                int memberCount = Math.min(chatRoom.getMemberCount() + 1, 30);
                chooserViewHolder.topText.setText(String.valueOf(memberCount));
                chooserViewHolder.topText.setVisibility(View.VISIBLE);
                return convertView;
            }
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupTitleHolder groupTitleHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.adapter_group_friendlist, null);
            groupTitleHolder = new GroupTitleHolder();
            groupTitleHolder.titleText = (TextView)view.findViewById(R.id.title);
            view.setTag(groupTitleHolder);
        } else {
            groupTitleHolder = (GroupTitleHolder)view.getTag();
        }
        // Titles come from arrayGroups, so groupPosition indexes the filtered list, not the
        // original one.
        groupTitleHolder.titleText.setText(this.arrayGroups.get(groupPosition));
        return view;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        ChatRoom chatRoom = (ChatRoom)this.getChild(groupPosition, childPosition);
        if (this.choiceMode == 1) {
            if (this.selectedList.contains(chatRoom)) {
                this.selectedList.remove(chatRoom);
            } else {
                if (!this.isSelectable(chatRoom)) {
                    String message = this.actionMode == 2 ? this.context.getString(R.string.needMoreUsersToShare) : (this.actionMode == 1 ? this.context.getString(R.string.needMoreUsersToForward) : this.context.getString(R.string.needMoreUsersToSendMessage));
                    Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Clearing before adding keeps single choice at one room.
                this.selectedList.clear();
                this.selectedList.add(chatRoom);
            }
        } else if (this.selectedList.contains(chatRoom)) {
            this.selectedList.remove(chatRoom);
        } else {
            int selectedCount = this.selectedList.size();
            int limit = this.upperLimit;
            // The limit is checked before selectability, so at the limit only the limit toast
            // shows. With upperLimit 5 and 5 rooms selected, a sixth tap only shows the toast.
            if (selectedCount >= limit) {
                String message = String.format(this.context.getString(R.string.exceedTheUpperLimitOfUsers), limit);
                Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (!this.isSelectable(chatRoom)) {
                String message = this.actionMode == 2 ? this.context.getString(R.string.needMoreUsersToShare) : (this.actionMode == 1 ? this.context.getString(R.string.needMoreUsersToForward) : this.context.getString(R.string.needMoreUsersToSendMessage));
                Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                return true;
            }
            this.selectedList.add(chatRoom);
        }
        // Reached only after a real change to selectedList.
        this.checkListAndModifyTitleAndButton();
        this.notifyDataSetChanged();
        // Returns true on every path, refused taps included, so the click always counts as
        // handled.
        return true;
    }

    @Override
    public void release() {
        BitmapLruCache bitmapLruCache = this.bitmapCache;
        // Eviction runs while holding the cache's monitor.
        synchronized (bitmapLruCache) {
            this.bitmapCache.evictAll();
        }
        QueueWorkerThread workerThread = this.headShotThread;
        if (workerThread != null) {
            workerThread.stopWork();
        }
        Handler handler = this.imageHandler;
        if (handler != null) {
            // A null token removes every pending callback and message on the handler, so nothing
            // posted before release runs afterwards.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
