/*
 * Drives a chat room list that can show a hidden-chat section above the ordinary rooms. setData
 * stores both lists and their sizes, and getCount, getItem, isEnabled and getItemViewType share
 * one position layout. When hidden chats are unlocked and present, position 0 is a header, the
 * hidden rooms follow, then a second header, then the ordinary rooms. getView binds header rows
 * with a title layout and room rows through one of two binders, and records each row holder in
 * holderMap under lock. A background avatar task starts in the constructor; pauseDecodeThread and
 * resumeDecodeThread throttle it, and release stops it.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrenor.R;
import com.talrenor.databinding.AdapterChatListItemBinding;
import com.talrenor.databinding.AdapterChatListTypeItemBinding;
import com.ixvinix.talrenor.preference.AppPreferences2;

import app.chat.ChatRoom;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ChatRoomListAdapter extends BaseAdapter {
    protected static final String TAG = "ChatRoomListAdapter";
    public static final String DIVIDER_ROOM_ID = "-2";
    public final Context context;
    public final Resources resources;
    public final LayoutInflater inflater;
    public final GroupChatRoomBinder roomBinder;
    public final FriendChatRoomBinder fakeRoomBinder;
    /**
     * Row holders keyed by the room's user id or group id; getView writes them and release clears
     * them, both while holding lock.
     */
    public final HashMap holderMap = new HashMap();//Map<String, ChatRoomItemHolder>
    public final ChooserImageHandler handler;
    public final Object lock=new Object();
    public final ChatRoomAvatarLoadTask photoDecodeThread;
    public final DeleteClickListener imageCallback=new DeleteClickListener(this);
    public OnDeleteChatRoomListener deleteListener;
    /**
     * hasHiddenChats mirrors the hidden-chat unlock preference as read in setData and
     * notifyDataSetChanged; the two counts are the list sizes cached by setData, and a null list
     * counts as 0.
     */
    public boolean hasHiddenChats, deleteMode;
    public int hiddenCount, chatRoomCount;
    /**
     * Both headers are placeholder rooms sharing DIVIDER_ROOM_ID, and getItem sets their roomName
     * from string resources each time it returns one.
     */
    public final ChatRoom chatRoomHeader;
    public final ChatRoom hiddenChatsHeader;
    public List chatRooms;
    public List hiddenChatRooms;

    public ChatRoomListAdapter(Context context) {
        this.context=context;
        this.resources=context.getResources();
        this.inflater=LayoutInflater.from(context);

        this.fakeRoomBinder=new FriendChatRoomBinder(this);
        this.roomBinder=new GroupChatRoomBinder(this);
        this.handler=new ChooserImageHandler(this);

        this.chatRoomHeader=new ChatRoom(DIVIDER_ROOM_ID, null);
        this.hiddenChatsHeader=new ChatRoom(DIVIDER_ROOM_ID, null);

        // The avatar task holds the context only through a WeakReference and points back to this
        // adapter; it starts here, and release is the method that stops it.
        ChatRoomAvatarLoadTask mChatRoomAvatarLoadTask =new ChatRoomAvatarLoadTask("HeadPhotoDecodeThread", 0);
        mChatRoomAvatarLoadTask.defaultWidth=-1;
        mChatRoomAvatarLoadTask.chatRoomAdapter=this;
        mChatRoomAvatarLoadTask.contextRef=new WeakReference<>(context);
        photoDecodeThread = mChatRoomAvatarLoadTask;
        photoDecodeThread.start();
    }

    public void setData(List<ChatRoom> chatRooms, List<ChatRoom> hiddenChatRooms) {
        this.chatRooms=chatRooms;
        this.hiddenChatRooms=hiddenChatRooms;

        // Sizes are cached here, so getCount only sees later changes to the lists after another
        // setData call.
        this.chatRoomCount=this.chatRooms!=null ? this.chatRooms.size() : 0;
        this.hiddenCount=this.hiddenChatRooms!=null ? this.hiddenChatRooms.size() : 0;

        this.hasHiddenChats=AppPreferences2.isHiddenChatUnlock();
    }

    public void setToDeleteMode(boolean deleteMode) {
        if(this.deleteMode!=deleteMode)
            notifyDataSetChanged();

        this.deleteMode=deleteMode;
    }

    @Override
    public int getCount() {
        // Example: with 3 rooms and 2 unlocked hidden rooms the count is 3 + (1 + 2) + 1 = 7, that
        // is one header, two hidden rows, a second header and three rooms. The second header is
        // counted only when there are ordinary rooms, and without the unlock or hidden rooms the
        // count is just the room count.
        int count=this.chatRoomCount;

        if(hasHiddenChats && this.hiddenCount>0) {
            count+=(1+this.hiddenCount);
            if(count>0 && this.chatRoomCount>0)
                count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        try {
            if(!hasHiddenChats || this.hiddenCount<=0)
                item = this.chatRooms.get(position);
            else {
                // start skips the first header. With 2 hidden rooms, positions 1 and 2 are hidden
                // indexes 0 and 1, position 3 is the second header, and position 4 maps to
                // chatRooms index 4 - 2 - 2 = 0.
                int start=1;
                if(position==0) {
                    this.hiddenChatsHeader.roomName = context.getString(R.string.hiddenChats);
                    item = this.hiddenChatsHeader;
                }
                else if(position>0 && position<=this.hiddenCount) {
                    item = this.hiddenChatRooms.get(position - start);
                }
                else if(position>0 && (position==this.hiddenCount+start)) {
                    this.chatRoomHeader.roomName = context.getString(R.string.chatRoom);
                    item = this.chatRoomHeader;
                }
                else
                    item = this.chatRooms.get( position-2-this.hiddenCount);
            }
        } catch (Exception e) {
            throw e;
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header positions match getItem, 0 and hiddenCount + 1, and these rows cannot be clicked.
        if(hasHiddenChats && this.hiddenCount>0) {
            if (position == 0 || (position==this.hiddenCount+1)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getItemViewType(int position) {
        int type=0;
        // Type 1 marks the two header rows and type 0 the room rows. Because getViewTypeCount
        // returns 2, the list recycles a convertView only into a row of its own type, which keeps
        // the getTag cast in getView sound.
        if(hasHiddenChats && this.hiddenCount>0) {
            if(position==0 || (position==this.hiddenCount+1))
                type=1;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2 ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatRoom item=(ChatRoom)getItem(position);

        if(getItemViewType(position)==1) {
            if (convertView == null) {
                final AdapterChatListTypeItemBinding bind = AdapterChatListTypeItemBinding.inflate(this.inflater);
                convertView = bind.getRoot();
            }

            ((TextView) convertView.findViewById(R.id.chat_room_list_type_title)).setText(item.roomName);

            return convertView;
        }

        final ChatRoomItemHolder holder;
        if (convertView == null) {
            final AdapterChatListItemBinding bind = AdapterChatListItemBinding.inflate(this.inflater);
            convertView = bind.getRoot();
            holder = new ChatRoomItemHolder();
            holder.binding = bind;
        }
        else
            holder = (ChatRoomItemHolder) convertView.getTag();

        // When the preference is on, font sizes are applied again on every bind; when it is off,
        // sizes stay as the recycled view had them.
        boolean isFontNeedChange = AppPreferences2.statusPrefs.getBoolean("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST", false);
        if (isFontNeedChange){
            holder.binding.chatRoomTitle.setTextSize(AppPreferences2.getFriendAndChatroomListPrimaryFontSize());
            holder.binding.lastMessage.setTextSize(AppPreferences2.getFriendAndChatroomListSecondaryFontSize());
            holder.binding.tagTextView.setTextSize(AppPreferences2.getFriendAndChatroomListSecondaryFontSize());
            holder.binding.fakeChatRoomTitle.setTextSize(AppPreferences2.getFriendAndChatroomListPrimaryFontSize());
            holder.binding.fakeLastMessage.setTextSize(AppPreferences2.getFriendAndChatroomListSecondaryFontSize());
        }

        // Rooms with a user id are keyed by it and others by groupId, and the same test picks the
        // binder below.
        holder.chatRoomId = item.hasUserId() ? item.userId : item.groupId;

        synchronized (this.lock) {
            this.holderMap.put(holder.chatRoomId, holder);
        }

        if (item.hasUserId())
            this.fakeRoomBinder.bindRow(this.context, position, item, holder, this.deleteMode);
        else
            this.roomBinder.bindRow(this.context, position, item, holder, this.deleteMode);

        // The tag is set after binding so the next recycle of this view finds its holder.
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Pending avatar tasks are dropped before each refresh, and the unlock preference is read
        // again so the hidden section appears or disappears along with the new layout.
        if(this.photoDecodeThread!=null)
            this.photoDecodeThread.clearTask();

        this.hasHiddenChats=AppPreferences2.isHiddenChatUnlock();
        super.notifyDataSetChanged();
    }

    public void pauseDecodeThread() {
        if (this.photoDecodeThread != null) {
            this.photoDecodeThread.pauseWork();
        }
    }

    public void resumeDecodeThread() {
        if (this.photoDecodeThread != null) {
            this.photoDecodeThread.resumeWork();
        }
    }

    /**
     * Drops pending handler messages, stops the avatar task, forgets the row holders and the
     * delete listener; no method here starts the task again.
     */
    public void release() {
        if(this.handler!=null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if(this.photoDecodeThread!=null)
            this.photoDecodeThread.stopWork();

        synchronized (lock) {
            this.holderMap.clear();
        }
        this.deleteListener=null;
    }

    public interface OnDeleteChatRoomListener {
        void onDeleteChatRoom(@NonNull ChatRoom room);
    }

    public void seOntDeleteChatRoomListener(OnDeleteChatRoomListener listener) {
        this.deleteListener=listener;
    }
}
