/*
 * Backs an expandable friend picker that groups friends under names, filters them by name, and
 * marks each one as selected, already added or waiting. The full data lives in groupNames and
 * groupChildren. filterData and setData rebuild the visible copies that every list callback reads,
 * and each refresh expands all groups. Head shots load lazily: getChildView shows a placeholder
 * and queues the member on HeadShotLoader, which reuses a cached bitmap or downloads and decodes
 * the file, then posts it to HeadShotHandler. That handler caches the bitmap and updates the row
 * if the row still shows that user. release clears the cache, stops the loader and drops queued
 * messages.
 */
package com.ixvinix.talrenor.ui.group.adapter;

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
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.R;
import app.chat.Member;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import app.util.AppUtils;
import com.ixvinix.talrenor.util.thread.WorkerThread;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import androidx.collection.LruCache;

public class GroupChooseFriendAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ExpandableListView listView;
    private ArrayList<String> groupNames;
    private HashMap<String, ArrayList<Member>> groupChildren;
    /**
     * These are filtered views of groupNames and groupChildren, and every adapter callback indexes
     * into them, so group and child positions follow the filtered order, not the full data.
     */
    private ArrayList<String> visibleGroups;
    private HashMap<String, ArrayList<Member>> visibleChildren;
    private LayoutInflater inflater;

    /**
     * Maps each user id to the view holder last bound for it, so a head shot that arrives later
     * can find its row. A recycled holder may now show someone else, which the handler checks
     * through the holder's userId.
     */
    private HashMap<String, ChildViewHolder> childHolders = new HashMap<>();
    /**
     * Ids in either list get a locked, checked checkbox and a status label; either list may be
     * null.
     */
    private ArrayList<String> addedIds;
    private ArrayList<String> waitingIds;
    /**
     * getSelectedList returns this live list, and rows for members in it are drawn checked; this
     * class only reads it.
     */
    private ArrayList<Member> selectedList = new ArrayList<>();
    private HeadShotLoader headShotLoader;
    /**
     * The budget is getCacheScale() * 512 KiB in bytes, because sizeOf charges 4 bytes per pixel.
     * With a scale of 2 the cache holds 1,048,576 bytes, which is about 28 head shots of 96 x 96
     * (36,864 bytes each), before the least recently used one is evicted. The loader and the
     * handler both read and write it while holding a lock on the cache itself.
     */
    private final LruCache<String, Bitmap> bitmapCache
        = new LruCache<String, Bitmap>((int) (AppPreferences2.getCacheScale() * 1024 * 512)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value != null ? value.getWidth() * value.getHeight() * 4 : 0;
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so head
     * shot results are applied on that thread.
     */
    private HeadShotHandler handler = new HeadShotHandler(this);

    public GroupChooseFriendAdapter(Context context, ArrayList<String> groupNames,
        HashMap<String, ArrayList<Member>> groupChildren,
        ExpandableListView listView,
        ArrayList<String> addedIds,
        ArrayList<String> waitingIds) {
        this.context = context;
        this.listView = listView;
        this.groupNames = groupNames;
        this.groupChildren = groupChildren;
        visibleGroups = new ArrayList<>();
        // The visible collections start as copies of the full ones, so filtering can clear them
        // without touching the caller's collections. The per-group member lists are shared until a
        // filter builds new ones.
        visibleGroups.addAll(this.groupNames);
        visibleChildren = new HashMap<>();
        visibleChildren.putAll(this.groupChildren);
        this.addedIds = addedIds;
        this.waitingIds = waitingIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headShotLoader = new HeadShotLoader(context, this);
        // The decode worker starts right away and keeps running until release stops it.
        headShotLoader.start();
    }

    public ArrayList<Member> getSelectedList() {
        return selectedList;
    }

    /**
     * notifyDataSetChanged calls this after every refresh, so all visible groups are open again
     * after filtering or new data.
     */
    public void expandAll() {
        try {
            for (int index = 0; index < visibleGroups.size(); index++) {
                listView.expandGroup(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void filterData(String filterString) {
        try {
            // Matching is a case-insensitive substring test on the member name. The lowercase is
            // taken before the visible lists are cleared, so a null filter throws here, is logged,
            // and leaves them unchanged.
            String string = filterString.toLowerCase();
            visibleGroups.clear();
            visibleChildren.clear();

            // An empty filter restores every group and member.
            if (TextUtils.isEmpty(string)) {
                visibleGroups.addAll(groupNames);
                visibleChildren.putAll(groupChildren);
            } else {
                // Groups keep their groupNames order and appear only if at least one member
                // matches, holding just the matches. For the filter "al", a group with Alice, Bob
                // and Sal becomes a group of Alice and Sal.
                for (String group : groupNames) {
                    ArrayList<Member> children = groupChildren.get(group);
                    for (Member child : children) {
                        if (child.getName().toLowerCase()
                            .contains(string)) {
                            // The first match in a group creates its filtered list, and later
                            // matches append to it.
                            if (!visibleGroups.contains(group)) {
                                visibleGroups.add(group);
                                ArrayList<Member> list = new ArrayList<>();
                                list.add(child);
                                visibleChildren.put(group, list);
                            } else {
                                ArrayList<Member> list = visibleChildren.get(group);
                                list.add(child);
                                visibleChildren.put(group, list);
                            }
                        }
                    }
                }
            }
            // The refresh comes only after both visible collections are rebuilt, since the list
            // reads counts and children from them.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String group = visibleGroups.get(groupPosition);
        return visibleChildren.get(group).get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {

        View convertView2 = convertView;
        ChildViewHolder holder;
        if (convertView == null) {
            convertView2 =
                inflater.inflate(R.layout.adapter_child_group_choose_friend, null);
            holder = new ChildViewHolder();
            holder.title = convertView2.findViewById(R.id.mp_friends_title);
            holder.headShot = convertView2.findViewById(com.facebook.login.R.id.image);
            holder.subtitle = convertView2.findViewById(R.id.subtitle);
            holder.statusText = convertView2.findViewById(R.id.mp_friends_statusText);
            holder.checkBox = convertView2.findViewById(R.id.mp_friends_checkBox);
            holder.badge = convertView2.findViewById(R.id.eim_badge);
            convertView2.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        Member friend = (Member) getChild(groupPosition, childPosition);
        // Each bind resets the image to the placeholder first, because a recycled row may still
        // show the previous user's photo. Only members with a photo version above zero get a head
        // shot: a cached bitmap shows at once, and otherwise the member is queued on the loader.
        holder.headShot.setImageResource(R.drawable.friends_headshot_bear_nophoto);
        if (friend.getPhotoVersion() > 0) {
            synchronized (bitmapCache) {
                Bitmap bitmap = bitmapCache.get(friend.getUserId());
                if (bitmap != null) {
                    holder.headShot.setImageDrawable(new SecureBitmapDrawable(context
                        .getResources(), bitmap));
                } else {
                    headShotLoader.addTask(friend);
                }
            }
        }
        String displayName = friend.getName();
        holder.title.setText(displayName);

        holder.subtitle.setText(ContentTextFormatter.format(context, friend.getStatusCode()));

        // The status label and checkbox are reset on every bind for the same reason, then set from
        // the member's state below.
        holder.statusText.setVisibility(View.GONE);
        holder.checkBox.setChecked(false);
        holder.checkBox.setEnabled(true);

        // A member in selectedList is drawn checked and stays enabled. Otherwise the added and
        // waiting ids lock the box checked; if an id is in both lists, the waiting label wins
        // because it is applied last.
        if (selectedList.contains(friend)) {
            holder.checkBox.setChecked(true);
        } else {
            if (addedIds != null && addedIds.contains(friend.getUserId())) {
                holder.statusText.setText(R.string.added);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
            }
            if (waitingIds != null && waitingIds.contains(friend.getUserId())) {
                holder.statusText.setText(R.string.group_title_waiting);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
            }
        }

        if (friend.hasEimMark()) {
            holder.badge.setImageResource(R.drawable.eim_mark);
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // Storing the id on the holder and mapping the id to this holder lets HeadShotHandler tell
        // whether the row still shows this user when the bitmap arrives.
        holder.userId = friend.getUserId();
        childHolders.put(friend.getUserId(), holder);
        return convertView2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A bad position or a group with no entry is logged and counted as empty, so the list does
        // not fail.
        try {
            String group = visibleGroups.get(groupPosition);
            return visibleChildren.get(group).size();
        } catch (Exception e) {
            AppLogger.logException(e);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
        View convertView2 = convertView;
        GroupViewHolder holder = null;
        if (convertView2 == null) {
            convertView2 = inflater.inflate(R.layout.adapter_group_friendlist, null);
            holder = new GroupViewHolder();
            holder.title = convertView2
                .findViewById(com.solnonia.pt.voip.R.id.title);
            convertView2.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView2.getTag();
        }
        holder.title.setText(visibleGroups.get(groupPosition));
        return convertView2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Replaces the full data and drops any active filter by rebuilding the visible copies from the
     * new collections.
     */
    public void setData(ArrayList<String> groups,
        HashMap<String, ArrayList<Member>> children) {
        groupNames = groups;
        groupChildren = children;
        visibleGroups.clear();
        visibleChildren.clear();
        visibleGroups.addAll(groupNames);
        visibleChildren.putAll(groupChildren);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        expandAll();
    }

    /**
     * The loader calls this. The bitmap and its user id travel as message 1, so the cache and the
     * row are updated on the handler's thread.
     */
    public void postBackBitmap(Member friend, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", friend.getUserId());
        Message msg = Message.obtain();
        // 1: a decoded head shot is ready
        msg.what = 1;
        msg.setData(bundle);
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    /**
     * Clears cached bitmaps, stops the decode worker and removes pending head shot messages, so no
     * row is updated afterwards.
     */
    public void release() {
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }

        if (headShotLoader != null) {
            headShotLoader.stopWork();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    static class ChildViewHolder {
        ImageView headShot;
        TextView title;
        TextView subtitle;
        TextView statusText;
        CheckBox checkBox;
        ImageView badge;
        String userId;
    }

    static class GroupViewHolder {
        TextView title;
    }

    /**
     * Holds the adapter weakly so queued messages do not keep it alive; messages that arrive after
     * it is collected are ignored.
     */
    private static class HeadShotHandler extends Handler {
        private WeakReference<GroupChooseFriendAdapter> adapterRef;

        HeadShotHandler(GroupChooseFriendAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            GroupChooseFriendAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            switch (message.what) {
                case 1: {
                    String userId = message.getData().getString("userId");
                    Bitmap bitmap = (Bitmap) message.obj;
                    if (bitmap == null || userId == null) {
                        return;
                    }

                    synchronized (adapter.bitmapCache) {
                        Bitmap cachedBitmap = adapter.bitmapCache.get(userId);
                        // If an earlier decode already cached a live bitmap for this user, the new
                        // copy is recycled and the cached one is shown, so only one bitmap per
                        // user stays in memory.
                        if (cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = cachedBitmap;
                        } else {
                            adapter.bitmapCache.put(userId, bitmap);
                        }
                    }

                    // The row updates only if the holder last bound for this id still carries that
                    // user id. Otherwise the bitmap stays cached for the next bind.
                    ChildViewHolder holder = adapter.childHolders.get(userId);
                    if (holder != null && holder.userId.equals(userId)) {
                        holder.headShot.setImageDrawable(new SecureBitmapDrawable(adapter
                            .context.getResources(), bitmap));
                    }
                }
                break;
            }
        }
    }

    /**
     * Works through the queued members on a worker named HeadShotDecodeThread and hands each
     * decoded head shot to postBackBitmap.
     */
    class HeadShotLoader extends WorkerThread<Member> {

        private Context context;
        private GroupChooseFriendAdapter adapter;
        /**
         * Target decode width, measured once from the placeholder drawable; -1 means it has not
         * been measured yet.
         */
        private int headShotWidth = -1;

        public HeadShotLoader(Context context, GroupChooseFriendAdapter adapter) {
            super("HeadShotDecodeThread", 10);
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        protected void handleItem(Member friend) {
            // inJustDecodeBounds reads only the placeholder's size without allocating pixels, so
            // head shots are decoded to the width of the image they replace.
            if (headShotWidth == -1) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.friends_headshot_bear_nophoto, opts);
                headShotWidth = opts.outWidth;
            }

            String userId = friend.getUserId();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            // If a bitmap was cached after the task was queued, it is posted back instead of being
            // decoded again.
            synchronized (bitmapCache) {
                Bitmap bitmap = bitmapCache.get(userId);
                if (bitmap != null && !bitmap.isRecycled()) {
                    adapter.postBackBitmap(friend, bitmap);
                    return;
                }
            }

            String headShotPath = FileUtils.getHeadShotPath(context,
                friend.getUserId());
            if (TextUtils.isEmpty(headShotPath)) {
                return;
            }

            File file = new File(headShotPath);
            // A missing or empty file triggers a download to the head shot path. The file is
            // checked again afterwards, and the member is skipped if it is still missing or empty.
            if (!file.exists() || file.length() <= 0) {
                ImageFileUtil.downloadFileWithRedirects(AppUtils.buildHeadshotUrl
                        (friend.getServerUrl(), friend.getUserId()),
                    headShotPath);
            }

            file = new File(headShotPath);
            if (!file.exists() || file.length() <= 0) {
                return;
            }

            // The decoder may return null, and the handler then discards the message.
            Bitmap bitmap = BitmapDecoder.decode(headShotPath, headShotWidth);
            adapter.postBackBitmap(friend, bitmap);
        }
    }
}
