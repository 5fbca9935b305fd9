/*
 * Feeds an ExpandableListView with chat-room search results grouped under section titles, and
 * fills each child row with a title, the last message or match count, a member count and a head
 * photo. Photos not found in BitmapCache are queued by id and position to a background worker. The
 * worker downloads the file if needed, decodes it and posts the bitmap to a Handler, which caches
 * it and sets it on the row whose holder still carries that key. The lists live in the adapter's
 * own copies: setData and removeItem change them under the adapter's lock, and the worker takes
 * the same lock when it reads a child. The worker starts in the constructor, and release stops it
 * and drops undelivered bitmaps.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.content.format.ChatHistoryBackup;
import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.chat.ChatRoom;
import app.chat.Member;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.thread.WorkerThread;
import com.ixvinix.talrenor.util.bitmap.BitmapCache;
import com.ixvinix.talrenor.util.bitmap.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResult;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.component.ExpandHeadShotKey;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomSearchResultAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Section order; each name is also the key into childrenByGroup, so a name without an entry
     * there yields no children.
     */
    private ArrayList<String> groupNames = null;
    private HashMap<String, ArrayList<ChatRoomSearchResult>> childrenByGroup = null;
    private HeadPhotoDecodeTask decodeTask;
    private ExpandableListView listView;
    private AdapterHandler handler;
    /**
     * Lets the handler find the holder that was last bound with a given key, so a decoded bitmap
     * reaches the right row.
     */
    private HashMap<ExpandHeadShotKey, ChildViewHolder> holders = new HashMap<ExpandHeadShotKey, ChildViewHolder>();

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that change when items are removed, so they cannot be reported
        // as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The caller's list and map are copied into new containers, so the clear() calls in setData
     * never empty the caller's collections. The decode worker is running from here on.
     */
    public ChatRoomSearchResultAdapter(Activity activity, ArrayList<String> groupNames, HashMap<String, ArrayList<ChatRoomSearchResult>> childrenByGroup, ExpandableListView listView) {
        this.activity = activity;
        this.listView = listView;
        this.groupNames = new ArrayList<String>();
        this.groupNames.addAll(groupNames);
        this.childrenByGroup = new HashMap<String, ArrayList<ChatRoomSearchResult>>();
        this.childrenByGroup.putAll(childrenByGroup);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new AdapterHandler(this);
        decodeTask = new HeadPhotoDecodeTask(activity, this);
        decodeTask.start();
    }

    /**
     * Runs on the worker thread: the key travels in the bundle under "userId" and the bitmap in
     * obj, matching what AdapterHandler reads back for what == 1.
     */
    private void sendBitmapMessage(ExpandHeadShotKey key, Bitmap bitmap) {
        Bundle b = new Bundle();
        b.putParcelable("userId", key);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.setData(b);
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    /**
     * Every group is expanded so that all results are shown without a tap; failures are only
     * logged.
     */
    public void expandAll() {
        try {
            for (int i = 0; i < groupNames.size(); i++) {
                listView.expandGroup(i);
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range position throws IndexOutOfBoundsException rather than returning null;
        // the decode worker catches that case.
        if (groupNames.isEmpty())
            return null;

        String group = (String) groupNames.get(groupPosition);
        ArrayList<ChatRoomSearchResult> children = childrenByGroup.get(group);
        if (null == children)
            return null;
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so two groups share ids; this is acceptable
        // only because hasStableIds is false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        ChatRoomSearchResult result = (ChatRoomSearchResult) getChild(groupPosition, childPosition);
        // New rows cache their child views in a holder kept in the view's tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_child_chat_room_search_list, null);
            viewHolder = new ChildViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.chat_room_title);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.headphoto);
            viewHolder.memberCount = (TextView) convertView.findViewById(R.id.member_count);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            viewHolder.lastTime = (TextView) convertView.findViewById(R.id.last_time);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ChildViewHolder) convertView.getTag();

        ChatRoom room = result.getChatRoom();
        // A name match shows the styled name cut at the end plus the last message and time. A
        // message match shows the full room name cut in the middle, a "found n messages" line, and
        // hides the time.
        if (!result.isHasMessgeResult()) {
            CharSequence displayTitle = result.getDisplayChatRoomName();
            viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.title.setText(displayTitle);
            String lastMessage = room.getLastMessage();
            // This marker string stored as a last message is replaced by the localized "dismissed
            // or not a member" alert.
            if ("group_dismiss_last_msg".equals(lastMessage)) {
                viewHolder.lastMessage.setText(activity.getString(R.string.group_alert_dismiss_or_not_in));
            } else {
                viewHolder.lastMessage.setText(ContentTextFormatter.format(activity, lastMessage));
            }
            viewHolder.lastTime.setText(NetworkUtils.formatTime(activity.getResources(), room.getLastMessageTime(), 2, 1));
            viewHolder.lastTime.setVisibility(View.VISIBLE);
        } else {
            String displayTitle = ChatHistoryBackup.getChatRoomName(activity, room);
            viewHolder.title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            viewHolder.title.setText(displayTitle);
            String lastMessage = String.format(activity.getString(R.string.find_n_message), result.getMatchMsgCount());
            viewHolder.lastMessage.setText(lastMessage);
            viewHolder.lastTime.setVisibility(View.GONE);
        }
        // Marks are cleared first because a recycled row may still show the mark of the room it
        // displayed before.
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        GroupObject group;
        // Rooms with a user id: the enterprise mark wins over the star-club mark, and no member
        // count is shown.
        if (!TextUtils.isEmpty(room.getUserId())) {
            Member friend = ChatRoomManager.getInstance().findFriend(activity, room.getUserId());
            if (friend != null && (friend.isEnterpriseUser() || friend.isEnterpriseContact())) {
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
            } else if(room.isStarClub()) {
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.starclub_mark, 0, 0, 0);
            }
            viewHolder.memberCount.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(room.getGroupId())) {

            // Group chats show the group's user count, capped at DynamicData.MAX_GROUP_MEMBERS,
            // only when the group status is "1" and the group is found; otherwise the count stays
            // hidden.
            int userNum = 1;
            if (room.isGroupChat()) {
                viewHolder.memberCount.setVisibility(View.GONE);
                group = GroupManager.getInstance().getGroup(activity, room.getGroupId());
                if (group != null) {
                    if (!"1".equals(group.getGroupStatus())) {
                        viewHolder.memberCount.setVisibility(View.GONE);
                    } else {
                        userNum = group.getUsernum();
                        if (userNum > DynamicData.MAX_GROUP_MEMBERS)
                            userNum = DynamicData.MAX_GROUP_MEMBERS;
                        viewHolder.memberCount.setText(String.valueOf(userNum));
                        viewHolder.memberCount.setVisibility(View.VISIBLE);
                    }
                    if (group.isEnterprise()) {
                        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
                    }
                }
            } else {
                // Multi-person chat: other members plus the current user, capped at 30
                userNum = room.getMemberCount();
                userNum += 1;
                // For example, 4 other members give 5; 35 others give 36, which is shown as 30.
                if (userNum > 30) {
                    userNum = 30;
                }
                viewHolder.memberCount.setText(String.valueOf(userNum));
                viewHolder.memberCount.setVisibility(View.VISIBLE);
            }
        }

        Bitmap bitmap;
        int resID;
        String headPhotoSearchKey;
        // One-to-one rooms use the user id as the photo key, and all others use the group id; the
        // worker later checks this same id against the room at the position.
        if (room.isSingleChat()) {
            resID = R.drawable.friends_headshot_bear_nophoto;
            headPhotoSearchKey = room.getUserId();
        } else {
            resID = R.drawable.chat_icon_groupchat;
            headPhotoSearchKey = room.getGroupId();
        }

        ExpandHeadShotKey currentKey = new ExpandHeadShotKey(headPhotoSearchKey, groupPosition, childPosition);
        // On a cache hit the photo is shown at once; on a miss the placeholder is shown and the
        // key is queued for decoding.
        bitmap = BitmapCache.getInstance().get(headPhotoSearchKey);
        if (bitmap != null) {
            viewHolder.photo.setImageDrawable(new SecureBitmapDrawable(activity.getResources(), bitmap));
        } else {
            viewHolder.photo.setImageResource(resID);
            decodeTask.addTask(currentKey);
        }
        // The holder's key is overwritten on each bind. A bitmap that arrives for an older key of
        // a recycled row therefore fails the handler's equals check.
        viewHolder.key = currentKey;
        holders.put(viewHolder.key, viewHolder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing group entry throws NullPointerException here; it is logged and the group
        // counts as empty.
        try {
            String group = (String) groupNames.get(groupPosition);
            return childrenByGroup.get(group).size();
        } catch (Exception e) {
            AppLogger.printException(e);
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_group_friendlist, null);
            viewHolder = new GroupViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(com.solnonia.pt.voip.R.id.title);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (GroupViewHolder) convertView.getTag();

        String title = groupNames.get(groupPosition);
        viewHolder.title.setText(title);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Queued decodes are dropped because their positions may no longer match the data. Groups
        // are re-expanded before the list redraws.
        decodeTask.clearTask();
        expandAll();
        super.notifyDataSetChanged();
    }

    public void pauseDecodeThread() {
        if (null != decodeTask)
            decodeTask.pauseWork();
    }

    public void release() {
        if (null != handler) {
            // Removes every pending bitmap message so none is delivered after release.
            handler.removeCallbacksAndMessages(null);
        }

        if (null != decodeTask) {
            decodeTask.stopWork();
        }
    }

    /**
     * The removal runs under the adapter's lock so the worker never reads a list in the middle of
     * a change. A bad group index is logged and nothing changes.
     */
    public void removeItem(int groupPosIndex, int childPosIndex) {
        try {
            String group = (String) getGroup(groupPosIndex);
            synchronized (this) {
                childrenByGroup.get(group).remove(childPosIndex);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }

    public void resumeDecodeThread() {
        if (null != decodeTask)
            decodeTask.resumeWork();
    }

    /**
     * The queue is cleared before the swap so that no stale position is decoded against the new
     * data.
     */
    public void setData(ArrayList<String> groupNames, HashMap<String, ArrayList<ChatRoomSearchResult>> childrenByGroup) {
        decodeTask.clearTask();
        synchronized (this) {
            this.groupNames.clear();
            this.childrenByGroup.clear();

            this.groupNames.addAll(groupNames);
            this.childrenByGroup.putAll(childrenByGroup);
        }

        notifyDataSetChanged();
    }

    /**
     * Consumes ExpandHeadShotKey items on a background thread. It keeps a strong reference to the
     * adapter and a weak one to the context, so it does nothing once the activity is gone.
     */
    private static class HeadPhotoDecodeTask extends WorkerThread<ExpandHeadShotKey> {

        private ChatRoomSearchResultAdapter adapter;
        private WeakReference<Context> contextRef;
        /**
         * -1 means not yet measured. The width of the placeholder drawable is used as the decode
         * width for every photo.
         */
        private int imageWidth = -1;

        HeadPhotoDecodeTask(Context context, ChatRoomSearchResultAdapter adapter) {
            super("HeadPhotoDecodeThread", 10);
            this.adapter = adapter;
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        protected void handleItem(ExpandHeadShotKey item) {
            Context context = contextRef.get();
            if (context == null)
                return;

            // Only the bounds are decoded, so the placeholder's size is read without allocating
            // its pixels.
            if (imageWidth == -1) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, opt);
                imageWidth = opt.outWidth;
            }

            // Positions come from the key that was queued when the row was drawn. If the data has
            // shrunk since then, getChild may return null or may throw, and both cases skip the
            // item.
            Object child;
            // Holding the adapter's lock keeps setData and removeItem from changing the lists
            // during this read.
            synchronized (adapter) {
                try {
                    child = adapter.getChild(item.getGroupPosition(), item.getChildPosition());
                } catch (IndexOutOfBoundsException e) {
                    return;
                }
            }
            if (child == null)
                return;

            ChatRoom chatRoom = ((ChatRoomSearchResult) child).getChatRoom();

            if (chatRoom == null)
                return;
            // The position may now hold another room, in which case the item is skipped.
            String expectedId = chatRoom.isSingleChat() ? chatRoom.getUserId() : chatRoom.getGroupId();
            if (!TextUtils.equals(expectedId, item.getId()))
                return;

            // Group icons are always downloaded when missing; friend photos only when examTime is positive
            int examTime = 1;
            String fromUser = chatRoom.getUserId();
            String filePath;
            String headPhotoURL;
            // A group known locally supplies the icon URL and file path. Otherwise the item is
            // handled only for a one-to-one room with a known friend.
            if (GroupManager.getInstance().hasGroup(context, chatRoom.getGroupId())) {
                GroupObject obj = GroupManager.getInstance().getGroup(context, chatRoom.getGroupId());
                if (obj == null)
                    return;
                headPhotoURL = obj.getGroupIconUrl();
                filePath = FileUtils.getGroupIconPath(context, obj.getGroupId());

            } else {
                if (TextUtils.isEmpty(fromUser))
                    return;

                if (!chatRoom.isSingleChat())
                    return;

                Member friend = ChatRoomManager.getInstance().getFriend(context, fromUser);

                if (friend == null)
                    return;
                filePath = FileUtils.getHeadPhotoPath(context, fromUser);
                headPhotoURL = NetworkUtils.getHeadPhotoUrl(friend.getHeadPhoto(), fromUser);
                // A friend's examTime decides whether a missing photo may be downloaded; group
                // icons keep the default of 1.
                examTime = friend.getExamTime();
            }

            if (TextUtils.isEmpty(filePath))
                return;

            File target = new File(filePath);
            // A download is attempted only when the file is missing or empty.
            if (!target.exists() || target.length() <= 0) {
                if (examTime > 0) {
                    ImageFileUtil.downloadFileWithRedirects(headPhotoURL, filePath);
                }
            }

            // The file is checked again because the download may have failed or been skipped;
            // without a non-empty file nothing is posted.
            target = new File(filePath);
            if (target.exists() && target.length() > 0) {
                // If decoding returns null, the message is still sent, but the handler ignores it.
                Bitmap bmp = BitmapDecoder.decodeFile(filePath, imageWidth, false);
                adapter.sendBitmapMessage(item, bmp);
            }
        }

    }

    /**
     * Created with the default constructor while the adapter is being built, so it uses that
     * thread's looper and handleMessage can touch the row views there.
     */
    private static class AdapterHandler extends Handler {
        private WeakReference<ChatRoomSearchResultAdapter> adapterRef;

        AdapterHandler(ChatRoomSearchResultAdapter adapter) {
            adapterRef = new WeakReference<ChatRoomSearchResultAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatRoomSearchResultAdapter adapter = adapterRef.get();
            if (adapter == null)
                return;

            if (msg.what == 1) {
                Bundle b = msg.getData();
                ExpandHeadShotKey key = b.getParcelable("userId");
                Bitmap bitmap = (Bitmap) msg.obj;
                // A null bitmap or a missing key ends handling without touching any row.
                if (bitmap != null && key != null) {
                    // When the cache refuses the new bitmap and already holds one for this id,
                    // the new bitmap is recycled and the cached one is used. Otherwise the new
                    // bitmap is used as it is.
                    if (!BitmapCache.getInstance().put(key.getId(), bitmap)) {
                        Bitmap cached = BitmapCache.getInstance().get(key.getId());
                        if (cached != null) {
                            bitmap.recycle();
                            bitmap = cached;
                        }
                    }
                    ChildViewHolder holder = (ChildViewHolder) adapter.holders.get(key);
                    // The holder must still carry this exact key, so a row that has since been
                    // rebound to another room or position is left unchanged.
                    if (holder != null && holder.key.equals(key)) {
                        holder.photo.setImageDrawable(new SecureBitmapDrawable(adapter.activity.getResources(), bitmap));
                    }
                }
            }
        }
    }

    /**
     * Holds the views of one child row and the key of the photo it currently expects.
     */
    static class ChildViewHolder {
        ImageView photo;
        TextView title;
        TextView memberCount;
        TextView lastMessage;
        TextView lastTime;
        ExpandHeadShotKey key;
    }

    static class GroupViewHolder {
        TextView title;
    }

}
