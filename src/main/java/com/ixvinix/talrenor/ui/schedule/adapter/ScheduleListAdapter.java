/*
 * RecyclerView adapter whose items are groups of schedule messages, one row per group, showing
 * headshot, title, member count, last message and time or a delete button. Headshots for
 * single-message rows are decoded off the main thread by ScheduleListHeadShotDecodeThread, keyed
 * by adapter position; results return through postBackBitmap to AdapterHandler, which finds the
 * row in holderMap. Titles are built once per first-message txId and kept in titleCache. Because
 * bitmaps are keyed by position, submitList clears the decode cache before each new list, and
 * release tears down the thread, handler and references together.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.schedule.component.ScheduleListHeadShotDecodeThread;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment;

import app.chat.Member;
import app.chat.ScheduleMessage;

import ui.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.chat.notify.ChatMediaUtils;

public class ScheduleListAdapter extends ListAdapter<List<ScheduleMessage>, ScheduleListAdapter.ViewHolder> {

    protected static final String TAG = "ScheduleListAdapter";
    public static final ListItemDiffCallback   DIFF_CALLBACK = new ListItemDiffCallback();
    /**
     * Keyed by adapter position; only rows of single-message groups are stored, and AdapterHandler
     * checks a holder's current position before using it.
     */
    public final        SparseArray            holderMap     = new SparseArray();  // 儲存顯示的ViewHolder，用於後來快速reload
    public              boolean                editMode;
    /**
     * Keyed by the txId of a group's first message and cleared only by release.
     */
    public final        HashMap                titleCache    = new HashMap();  // 儲存各個List的listTitle，避免重複組裝Title
    public final        AdapterHandler         handler;
    public final  ScheduleListHeadShotDecodeThread headShotThread;
    public                Resources              resources;
    /**
     * Weak, so the adapter does not keep the fragment alive; click and delete paths check for
     * null.
     */
    public final  WeakReference< ScheduleListFragment > fragmentRef;
    public final        ScheduleItemDeleter         itemClickListener = new ScheduleItemDeleter(this);

    /**
     * The decode thread gets the application context and is started here, before any bind can
     * queue a task.
     */
    public ScheduleListAdapter(Context context, ScheduleListFragment scheduleListFragment) {
        super(DIFF_CALLBACK);
        this.resources = context.getResources();
        this.fragmentRef = new WeakReference<>(scheduleListFragment);
        this.handler = new AdapterHandler(this);
        this.headShotThread = new ScheduleListHeadShotDecodeThread(context.getApplicationContext(), this);
        this.headShotThread.start();
    }

    /**
     * Drops decoded headshots without stopping the thread, unlike release.
     */
    public void clearCache(){
        if(null != headShotThread ){
            headShotThread.release();
        }
    }

    public void enableEdit(boolean enable) {
        editMode = enable;
        // Each row shows its delete button or its time by this flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEnableEdit() {
        return editMode;
    }

    /**
     * Lets the decode thread hand a bitmap to AdapterHandler; what 0 is the only code it handles,
     * and the "userId" entry carries the position.
     */
    public void postBackBitmap(Integer position, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", position);
        Message message = Message.obtain();
        message.what = 0;
        message.setData(bundle);
        message.obj = bitmap;
        handler.sendMessage(message);
    }

    /**
     * Only the upper bound is checked; position must not be negative, because getItem is called on
     * it directly.
     */
    @Nullable public List<ScheduleMessage> provideMessages(int position) {
        if (position < getItemCount()) {
            return getItem(position);
        }
        return null;
    }

    /**
     * Pending handler messages are removed so no late bitmap reaches a row after teardown. Binding
     * uses resources and fragmentRef, so the adapter must not be bound again after this.
     */
    public void release(){
        if(null != headShotThread ){
            headShotThread.release();
            headShotThread.interrupt();
        }
        if(null != handler){
            handler.removeCallbacksAndMessages(null);
        }
        titleCache.clear();
        resources = null;
        fragmentRef.clear();
    }

    @Override
    public void submitList(@Nullable List<List<ScheduleMessage>> newGroups) {
        clearCache();
        super.submitList(newGroups);
    }


    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final List< ScheduleMessage > groups = getItem(position);
        // An empty or null group returns at once, and the reused row keeps whatever it last
        // showed.
        if (null == groups || groups.size() <= 0) {
            return;
        }
        final View itemLayout    = holder.itemLayout;
        final TextView       time        = holder.lastTime;
        final Button         deleteBtn   = holder.deleteButton;
        final TextView       count       = holder.memberCount;
        final ImageView      headshotImg = holder.icon;
        final TextView       titleView   = holder.nameView;
        // This position, not the position argument, is the key for the headshot cache, holderMap
        // and both view tags.
        final int            pos         = holder.getAbsoluteAdapterPosition();
        // The first message's txId keys the title cache.
        final String         userKey     = groups.get(0).txId;
        // Only single-message rows get a real headshot; rows with several messages always show the
        // no-photo placeholder.
        if ( groups.size() <= 1 ) {
            final Integer         key    = Integer.valueOf(pos);
            final ScheduleListHeadShotDecodeThread thread = headShotThread;
            final Bitmap          bitmap = thread.getBitmap(key);
            if (null != bitmap) {
                headshotImg.setImageDrawable(new SecureBitmapDrawable(resources, bitmap));
            } else {
                if (TextUtils.isEmpty(groups.get(0).groupId)) {
                    if (!groups.get(0).members.isEmpty()){
                        final Member member = groups.get(0).members.get(0);
                        if (null!=member && member.headshotNo > 0) {
                            thread.addTask(pos);
                        }
                    }
                    headshotImg.setImageResource(R.drawable.friends_headshot_bear_nophoto);
                } else {
                    if (null!= groups.get(0).group) {
                        thread.addTask(pos);
                    }
                    headshotImg.setImageResource(R.drawable.chat_icon_groupchat);
                }
            }
            holderMap.put(pos, holder);
        } else {
            headshotImg.setImageResource(R.drawable.friends_headshot_bear_nophoto);
        }

        // Personal chats hide the count; group chats show the group's user number, or memberCount
        // plus one without a group object, so a memberCount of 4 shows "5".
        if ( groups.size() <= 1 ) {
            if (TextUtils.isEmpty(groups.get(0).groupId)) {
                ViewUtils.setVisibility(View.GONE, count);
            } else {
                String      countText;
                final GroupObject group = groups.get(0).group;
                if (null != group) {
                    countText = String.valueOf(group.getUsernum());
                } else {
                    countText = String.valueOf(groups.get(0).memberCount + 1);
                }
                ViewUtils.setVisibility(View.VISIBLE, count);
                count.setText(countText);
            }
        } else {
            ViewUtils.setVisibility(View.GONE, count);
        }
        final HashMap titleCache = this.titleCache;
        if (!titleCache.containsKey(userKey)) {  // 如果已經有緩存，直接從緩存讀取
            int nameCount = 0;
            StringBuilder sb = new StringBuilder();
            try {
                // A single-message title is the group name, else the first member's display name,
                // else the deleted-account text when the message has no members.
                if (groups.size() <= 1) {
                    ScheduleMessage messageObj = groups.get(0);

                    final GroupObject group = messageObj.group;
                    if (null != group) {
                        sb.append(group.getGroupName());
                    } else {
                        ArrayList< Member > members = messageObj.members;
                        if(members.isEmpty()){
                            sb.append(resources.getString(R.string.account_was_delete));
                        }else{
                            final Member firstMember = members.get(0);
                            sb.append(firstMember.getDisplayName());
                        }
                    }
                } else {
                    // Every member of every message is listed with a trailing comma; nameCount
                    // counts names, e.g. "A,B,C(3)" after trimming the last comma.
                    for (int i = 0; i < groups.size(); i++) {
                        ScheduleMessage message = groups.get(i);

                        ArrayList< Member > list = message.members;
                        if(list.isEmpty()){
                            sb.append(resources.getString(R.string.account_was_delete));
                            sb.append(",");
                        }else {
                            for (Member member : list) {
                                sb.append(member.getDisplayName());
                                sb.append(",");
                                nameCount++;
                            }
                        }
                    }
                    // Removes the final comma.
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    sb.append("(").append(nameCount).append(")");
                }
            } catch (Exception e) {
            }
            titleCache.put(userKey, sb.toString());
        }
        // Rows are reused, so the mark drawable is cleared first and set again only for an account
        // with default fans or an enterprise group.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if ( groups.size() <= 1 ) {
            if (TextUtils.isEmpty(groups.get(0).groupId)) {
                if (!groups.get(0).members.isEmpty()){
                    final Member member = groups.get(0).members.get(0);
                    if (null != member) {
                        if (member.hasDefaultFans()) {
                            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
                        }
                    }
                }
            } else {
                final GroupObject group = groups.get(0).group;
                if ( null != group && group.isEnterprise()) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
                }
            }
        }
        titleView.setText((CharSequence) titleCache.get(userKey));
        titleView.requestLayout();
        CharSequence lastMessageText;
        // The summary comes from the first message: image and audio type strings are checked
        // first, then the sticker flag, and only otherwise is the content shown with emoticons
        // applied.
        if ("@image?".equals(groups.get(0).type)) {
            lastMessageText = this.resources.getString(R.string.image);
        } else if ("@audio?".equals(groups.get(0).type)) {
            lastMessageText = this.resources.getString(R.string.audioMessage);
        } else if (groups.get(0).isSticker) {
            lastMessageText = this.resources.getString(R.string.stickerMessage);
        } else {
            lastMessageText = ChatMediaUtils.applyEmoticons(holder.itemView.getContext(), groups.get(0).content, false);
        }
        holder.lastMessage.setText(lastMessageText);
        time.setText(AppUtils.formatLastSeenStatus(resources, AppUtils.appendTcpSuffix(groups.get(0).timestamp), 2, 1));
        // Both tags hold the absolute position.
        deleteBtn.setTag(Integer.valueOf(pos));
        // Edit mode shows the delete button in place of the time, one or the other on every row.
        if (editMode) {
            ViewUtils.setVisibility(View.GONE, time);
            ViewUtils.setVisibility(View.VISIBLE, deleteBtn);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, time);
            ViewUtils.setVisibility(View.GONE, deleteBtn);
        }
        itemLayout.setTag(Integer.valueOf(pos));
        // New listeners are made on each bind so they hold this row's current group; type 0 opens
        // it and type 1 deletes it.
        itemLayout.setOnClickListener(new ScheduleItemClickListener(this, groups, 0));
        deleteBtn.setOnClickListener(new ScheduleItemClickListener(this, groups, 1));
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View           view     = inflater.inflate(R.layout.adapter_schedule_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Receives the whole message group of a clicked row; ScheduleItemDeleter and the list fragment
     * implement it.
     */
    public interface OnItemClickListener{
        void onItemClick( final @NonNull List<ScheduleMessage> list );
    }


    /**
     * Looks up the row's child views once at creation so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public  final RelativeLayout itemLayout;
        public  final ImageView icon;
        public  final TextView nameView;
        public  final TextView memberCount;
        public  final TextView lastMessage;
        public  final TextView lastTime;
        public  final Button deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            memberCount = itemView.findViewById(R.id.member_count);
            lastMessage = itemView.findViewById(R.id.last_msg);
            lastTime = itemView.findViewById(R.id.last_time);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }
}
