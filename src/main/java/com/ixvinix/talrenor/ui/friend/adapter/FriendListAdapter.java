/*
 * Feeds an ExpandableListView of friends grouped under titled sections, and loads each friend's
 * avatar in the background. The adapter keeps the full data (groupNames, childrenByGroup) apart
 * from what is shown (visibleGroups, visibleChildren); filterData and setData rebuild the shown
 * copy and then call notifyDataSetChanged. getChildView shows a cached avatar at once; otherwise
 * it stores the friend in pendingHeadShots and queues a key on HeadShotDecodeWorker. The worker
 * loads the file, downloading it if needed, decodes it and hands the bitmap to postBackBitmap.
 * HeadShotHandler then caches the bitmap and sets it only on a holder that still carries that key;
 * release stops the worker and drops undelivered results.
 */
package com.ixvinix.talrenor.ui.friend.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import com.ixvinix.talrenor.dao.main.CelebrityDao;
import com.ixvinix.talrenor.contact.AddressBookHelper;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import app.util.CommonUtils2;
import com.ixvinix.talrenor.util.thread.WorkerThread;
import com.ixvinix.talrenor.util.image.BitmapCache;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.component.ExpandHeadShotKey;
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Row layout depends on the group: rows of the address-book group use a plain name layout, and
 * every other row uses the full friend layout with avatar, mark, status and presence.
 */
public class FriendListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private ExpandableListView listView;

    private ArrayList<String> groupNames;   // 分類名稱
    private HashMap<String, ArrayList<FriendListAdapterVo>> childrenByGroup; // Map(分類名稱, 分類的子名單)

    private ArrayList<String> visibleGroups; // 顯示於畫面上（篩選後）的分類名稱
    private HashMap<String, ArrayList<FriendListAdapterVo>> visibleChildren; // Map(分類名稱, 分類的子名單)
    private LayoutInflater inflater;

    private HeadShotHandler handler;
    /**
     * Started in the constructor and kept running until release, pauseDecodeThread or
     * resumeDecodeThread act on it.
     */
    private HeadShotDecodeWorker decodeThread;

    // 顯示頭像時要對應bitmap和圖片
    private HashMap<ExpandHeadShotKey, ChildViewHolder> headShotHolders = new HashMap<>();

    // 解碼工作對應的好友資料，worker thread不再讀取名單
    private final ConcurrentHashMap<ExpandHeadShotKey, FriendListAdapterVo> pendingHeadShots = new ConcurrentHashMap<>();

    /**
     * The lists passed in are stored, not copied, and every group starts out visible; building the
     * adapter also starts the decode thread.
     */
    public FriendListAdapter(Activity activity, ArrayList<String> groupNames,
                             HashMap<String, ArrayList<FriendListAdapterVo>> childrenByGroup, ExpandableListView listview) {
        super();

        this.activity = activity;
        listView = listview;
        this.groupNames = groupNames;
        this.childrenByGroup = childrenByGroup;

        // 設定初始化的顯示分類
        visibleGroups = new ArrayList<>();
        visibleGroups.addAll(this.groupNames);

        // 設定初始化的分組名單
        visibleChildren = new HashMap<>();
        visibleChildren.putAll(this.childrenByGroup);

        // 接收頭像解碼結果的handler
        handler = new HeadShotHandler(this);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        decodeThread = new HeadShotDecodeWorker(activity, this);
        decodeThread.start();
    }

    /**
     * Maps the stored presence state to text: 0 shows the online string, 1 the offline string, and
     * any other value clears the text. If the lookup throws, the exception is logged and the view
     * keeps its old text.
     */
    private void setPresenceText(FriendListAdapterVo child, TextView presence) {
        try {
            String onLine = activity.getResources().getString(R.string.onLine);
            String offLine = activity.getResources().getString(R.string.offLine);
            int state = CelebrityDao.getInstance().getPresenceState(child.getMember());
            if (0 == state) {
                presence.setText(onLine);
            } else if (1 == state) {
                presence.setText(offLine);
            } else if (2 == state) {
                presence.setText("");
            } else {
                presence.setText("");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Expands groups 0 to size-1 of the visible list, so a group shown after filtering or a data
     * change opens without a tap.
     */
    public void expandAll() {
        try {
            int size = visibleGroups.size();

            for (int i = 0; i < size; i++) {
                listView.expandGroup(i);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    /**
     * A null query fails at toLowerCase before anything is cleared, so the exception is only
     * logged and the shown lists stay as they were.
     */
    public void filterData(String query) {
        try {
            String targetString = query.toLowerCase();
            visibleGroups.clear();
            visibleChildren.clear();

            // An empty query restores every group; the visible map then holds the same list
            // objects as the full map.
            if (targetString.isEmpty()) {
                visibleGroups.addAll(groupNames);
                visibleChildren.putAll(childrenByGroup);
            } else {
                // The new-friends group is left out of every non-empty search.
                String groupBlank = activity.getString(R.string.new_friends);
                // Example: groups Family [Anna, Ben] and Work [Joanna], query "AN" gives "an";
                // Family shows [Anna], Work shows [Joanna], and Ben is dropped. Groups keep their
                // original order and appear only when at least one name matches.
                for (String groupName : groupNames) {
                    if (!groupName.equals(groupBlank)) {
                        ArrayList<FriendListAdapterVo> filterFriendListAdapterVo = new ArrayList<>();
                        ArrayList<FriendListAdapterVo> friendListGroupAll = childrenByGroup.get(groupName);

                        if (friendListGroupAll != null) {
                            for (FriendListAdapterVo child : friendListGroupAll) {
                                String userName = child.getName().toLowerCase();
                                if (userName.contains(targetString)) {
                                    if (!visibleGroups.contains(groupName)) {
                                        visibleGroups.add(groupName);
                                        filterFriendListAdapterVo.add(child);
                                        visibleChildren.put(groupName, filterFriendListAdapterVo);
                                    } else {
                                        ArrayList<FriendListAdapterVo> filterListVo = visibleChildren.get(groupName);
                                        if (filterListVo != null) {
                                            filterListVo.add(child);
                                            visibleChildren.put(groupName, filterListVo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // 企業帳號查詢結果
                String enterpriseAccount = activity.getString(R.string.enterprise_account);
                // This step does not use the query text: each enterprise-account child whose id is
                // in the address book goes into an extra group titled with the address-book
                // string, added after the name matches. The group is added only if it has at least
                // one child.
                if (groupNames.contains(enterpriseAccount)) {
                    ArrayList<FriendListAdapterVo> searchList = childrenByGroup.get(enterpriseAccount);
                    ArrayList<FriendListAdapterVo> filterSearchList = new ArrayList<>();

                    if (searchList != null) {
                        for (FriendListAdapterVo vo : searchList) {
                            if (AddressBookHelper.getInstance(activity).isInAddressBook(vo.getId())) {
                                filterSearchList.add(vo);
                            }
                        }

                        if (filterSearchList.size() > 0) {
                            String addressBook = activity.getString(R.string.userInfoAddressBook);
                            visibleGroups.add(addressBook);
                            visibleChildren.put(addressBook, filterSearchList);
                        }
                    }
                }
            }

            // Runs the override below, which also clears queued decodes and expands the new
            // groups.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An empty list and a group position past the end both return null rather than throwing.
        if (visibleGroups.isEmpty()) {
            return null;
        }

        // Out-of-range positions return null instead of throwing.
        if (groupPosition >= visibleGroups.size()) {
            return null;
        }

        String groupName = visibleGroups.get(groupPosition);
        ArrayList<FriendListAdapterVo> groupChild = visibleChildren.get(groupName);

        if (groupChild != null) {
            // Position checks return null for a stale position.
            if (childPosition >= groupChild.size()) {
                return null;
            }

            return groupChild.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions only, so after a filter the same id can refer to a different friend;
        // hasStableIds therefore returns false.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Returns 1 only for rows under the address-book title that filterData adds, and 0 for all
        // others; the list reuses a convertView only between rows of the same type, so the two
        // layouts never mix.
        String groupName = (String) getGroup(groupPosition);
        if (groupName.equals(activity.getString(R.string.userInfoAddressBook))) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getChildTypeCount() {
        // Must stay above the largest value getChildType returns, which is 1.
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View childV = convertView;
        FriendListAdapterVo child = (FriendListAdapterVo) getChild(groupPosition, childPosition);
        int type = getChildType(groupPosition, childPosition);

        // Address-book rows set only the name and keep no holder in the view's tag.
        if (type == 1) {
            if (childV == null) {
                childV = (View) inflater.inflate(R.layout.adapter_child_friendlist_enterprise_search, null);
            }
            TextView enterpriseNameTextView = (TextView) childV.findViewById(R.id.enterpriseNameTextView);
            enterpriseNameTextView.setText(child.getName());
        } else {
            ChildViewHolder holder = null;

            if (childV == null) {
                childV = (View) inflater.inflate(R.layout.adapter_child_friendlist, null);

                holder = new ChildViewHolder();
                holder.itemLayout = (RelativeLayout) childV.findViewById(R.id.friendListItemLayout);
                holder.nameView = (TextView) childV.findViewById(R.id.name);
                holder.avatarView = (RoundedImageView) childV.findViewById(R.id.image);
                holder.markView = (ImageView) childV.findViewById(R.id.mark);
                holder.statusView = (TextView) childV.findViewById(R.id.status);
                holder.presenceView = (TextView) childV.findViewById(R.id.presence);
                childV.setTag(holder);
            } else {
                holder = (ChildViewHolder) childV.getTag();
            }
            // Both branches of each setting are needed because a recycled row still has the
            // previous friend's background, avatar and visibility.
            if (child.isNew()) {
                holder.itemLayout.setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(activity, R.color.newFriendBackground));
            } else {
                holder.itemLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            if (child.isGroup()) {
                holder.avatarView.setImageResource(R.drawable.chat_icon_groupchat);
                holder.statusView.setVisibility(View.GONE);
            } else {
                // The default avatar is set first, so a recycled row shows it rather than the
                // previous friend's photo while a decode is pending.
                holder.avatarView.setImageResource(R.drawable.friends_headshot_bear_nophoto);
                holder.statusView.setVisibility(View.VISIBLE);
            }

            // Head Shot
            if (child.getHeadShotNo() > 0) {
                String userId = child.getId();
                ExpandHeadShotKey headShotKey = new ExpandHeadShotKey(userId, groupPosition, childPosition);
                Bitmap bitmap = BitmapCache.getInstance().get(userId);
                if (bitmap != null) {
                    // 設定SecureBitmapDrawable
                    holder.avatarView.setImageDrawable(new SecureBitmapDrawable(activity.getResources(), bitmap));
                } else {
                    // 利用thread解碼，完成後改呼叫的postBackBitmap
                    pendingHeadShots.put(headShotKey, child);
                    decodeThread.addTask(headShotKey);
                }
                // 記錄holder對應的key，解碼完成時用來確認holder沒有被重複使用
                holder.headShotKey = headShotKey;
                // The map links the key to this holder so HeadShotHandler can find the view when
                // the bitmap arrives.
                headShotHolders.put(headShotKey, holder);

            } else {
                // 沒有頭像時清空headShotKey，避免舊的解碼結果套用到此holder
                holder.headShotKey = null;
            }

            // Name
            String name = child.getName();
            // Group chats may wrap onto several lines; friend names stay on one.
            if (child.isGroup()) {
                holder.nameView.setSingleLine(false);
            } else {
                holder.nameView.setSingleLine(true);
            }
            holder.nameView.setText(name);

            // The enterprise mark takes precedence, so an enterprise member who is also a
            // celebrity gets only the enterprise mark.
            if (child.isEnterpriseMember() || child.isEnterpriseGroup() || child.isTheSameEnterpriseAccount()) {
                // 企業 標記
                holder.markView.setImageResource(R.drawable.eim_mark);
                holder.markView.setVisibility(View.VISIBLE);
            } else if (child.isCelebrity()) {
                // 星點 標記
                holder.markView.setImageResource(R.drawable.starclub_mark);
                holder.markView.setVisibility(View.VISIBLE);
            } else {
                holder.markView.setVisibility(View.GONE);
            }

            // Status Message
            String statusMsg = child.getStatusMessage();
            holder.statusView.setText(ContentTextFormatter.format(activity, statusMsg));

            // Presence (only for members)
            if (child.isMember() && child.isCelebrity()) {
                holder.presenceView.setVisibility(View.VISIBLE);
                setPresenceText(child, holder.presenceView);
            } else if (child.isMember()) {
                holder.presenceView.setVisibility(View.VISIBLE);
                holder.presenceView.setText(
                    CommonUtils2.formatPresenceTime(activity.getResources(), child.getUpdateTime(), 0, child.getPresenceStatus())
                );
            } else {
                holder.presenceView.setVisibility(View.GONE);
                holder.presenceView.setText("");
            }
        }

        return childV;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position throws inside the try, is logged, and gives 0.
        try {
            String groupName = visibleGroups.get(groupPosition);

            ArrayList<FriendListAdapterVo> groupChild = visibleChildren.get(groupName);

            if (groupChild == null) {
                return 0;
            }

            return groupChild.size();
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike getChild, this has no range check, so a stale position throws here.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        View groupV = convertView;
        if (groupV == null) {
            groupV = inflater.inflate(R.layout.adapter_group_friendlist, null);

            holder = new GroupViewHolder();
            holder.titleView = (TextView) groupV.findViewById(R.id.title);

            groupV.setTag(holder);
        } else {
            holder = (GroupViewHolder) groupV.getTag();
        }

        ArrayList<FriendListAdapterVo> childrenGroup = visibleChildren.get(visibleGroups.get(groupPosition));
        int memberCount = 0;
        if (childrenGroup != null) {
            memberCount = childrenGroup.size();
        }

        // Example: a group "Work" with two visible children gets the title "Work(2)".
        String groupTitle = visibleGroups.get(groupPosition) + "(" + memberCount + ")";
        holder.titleView.setText(groupTitle);

        return groupV;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Queued decodes are dropped before redrawing because their keys hold positions that the
        // new data may have moved; expandAll then reopens every visible group.
        decodeThread.clearTask();
        super.notifyDataSetChanged();
        expandAll();
    }

    // 對應userid和head shot的解碼
    public void postBackBitmap(ExpandHeadShotKey headShotKey, Bitmap bitmap) {
        // Called from the decode thread; the key is sent as a Parcelable under "userId" and the
        // bitmap as obj, and what = 1 is the only code HeadShotHandler acts on.
        Bundle data = new Bundle();
        data.putParcelable("userId", headShotKey);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.setData(data);
        msg.obj = bitmap;

        handler.sendMessage(msg);
    }

    // 解碼
    public void pauseDecodeThread() {
        if (decodeThread != null) {
            decodeThread.pauseWork();
        }
    }

    /**
     * Removing queued messages keeps decode results from reaching views after release; the worker
     * is stopped too, so it should be called once the list is no longer shown.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (decodeThread != null) {
            decodeThread.stopWork();
        }
    }

    public void resumeDecodeThread() {
        if (decodeThread != null) {
            decodeThread.resumeWork();
        }
    }

    /**
     * Replaces both full collections, drops queued decodes and shows everything unfiltered, as an
     * empty query would.
     */
    public void setData(ArrayList<String> groupList, HashMap<String, ArrayList<FriendListAdapterVo>> childrenData) {
        decodeThread.clearTask();
        groupNames = groupList;
        childrenByGroup = childrenData;
        visibleGroups.clear();
        visibleChildren.clear();

        // Reset visible groups and children data
        visibleGroups.addAll(groupNames);
        visibleChildren.putAll(childrenByGroup);

        notifyDataSetChanged();
    }

    /**
     * Kept in the row view's tag; headShotKey records which avatar request the row is waiting for,
     * or null when it waits for none.
     */
    static class ChildViewHolder {
        RelativeLayout itemLayout;
        RoundedImageView avatarView;
        TextView nameView;
        ImageView markView;
        TextView statusView;
        TextView presenceView;
        ExpandHeadShotKey headShotKey;
    }

    static class GroupViewHolder {
        TextView titleView;
    }

    /**
     * Only a weak reference to the context is held, so work is skipped once the context is gone.
     */
    private static class HeadShotDecodeWorker  extends WorkerThread<ExpandHeadShotKey> {
        private WeakReference<Context> contextRef;
        private FriendListAdapter adapter;

        // 預設頭像的寬度
        private int placeholderWidth = -1;

        public HeadShotDecodeWorker(Context context, FriendListAdapter adapter) {
            // The name labels the thread; the second argument goes to WorkerThread unchanged.
            super("HeadShotDecodeThread", 10);
            this.contextRef = new WeakReference<>(context);
            this.adapter = adapter;
        }

        @Override
        protected void handleItem(ExpandHeadShotKey readItem) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // 先讀取預設頭像的寬度，存到placeholderWidth
            if (placeholderWidth == -1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
                placeholderWidth = options.outWidth;
            }

            // The child recorded when the task was queued is used, so the worker never reads the
            // lists the UI thread changes.
            FriendListAdapterVo vo = adapter.pendingHeadShots.remove(readItem);
            if (vo == null) {
                return;
            }
            String userId = vo.getId();

            // 先以userId從BitmapCache取得bitmap
            Bitmap bitmap = BitmapCache.getInstance().get(userId);
            // The cache is checked again because another task may have stored this user's bitmap
            // after the row was bound.
            if (bitmap != null && !bitmap.isRecycled()) {
                adapter.postBackBitmap(readItem, bitmap);
                return;
            }

            // 取得頭像的存檔路徑
            String imagePath = vo.getHeadShotPath(context);

            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            // 檔案不存在時下載頭像到save path
            File file = new File(imagePath);
            // A missing or zero-length file is downloaded to imagePath first; if the download
            // fails, the check below finds no file, nothing is posted and the row keeps the
            // default avatar.
            if (!file.exists() || file.length() <= 0) {
                ImageFileUtil.downloadFileWithRedirects(vo.getHeadShotUrl(), imagePath);
            }

            file = new File(imagePath);
            if (file.exists() && file.length() > 0) {
                // The decoder is passed the default avatar's width, read above.
                Bitmap bmp = BitmapDecoder.decodeFile(imagePath, placeholderWidth);
                adapter.postBackBitmap(readItem, bmp);
            }
        }
    }

    private static class HeadShotHandler extends Handler {
        // 利用weakreference才不會leak
        private WeakReference<FriendListAdapter> adapterRef;

        HeadShotHandler(FriendListAdapter adapter) {
            adapterRef = new WeakReference<FriendListAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendListAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // Messages with any other code, a null bitmap or a null key are ignored.
            if (msg.what == 1) {
                ExpandHeadShotKey headShotKey = msg.getData().getParcelable("userId");
                Bitmap bitmap = (Bitmap) msg.obj;

                if (bitmap != null && headShotKey != null) {
                    // 利用Cache存bitmap
                    if(!BitmapCache.getInstance().put(headShotKey.getId(), bitmap)) {
                        // 存入失敗時回收，改用快取中的bitmap
                        bitmap.recycle();
                        bitmap = BitmapCache.getInstance().get(headShotKey.getId());
                    }

                    // Rows bound to other friends in the meantime have a different or null
                    // headShotKey, so the bitmap is applied only when the holder still waits for
                    // this exact key.
                    ChildViewHolder holder = adapter.headShotHolders.get(headShotKey);
                    if (holder != null && holder.headShotKey != null && holder.headShotKey.equals(headShotKey)) {
                        holder.avatarView.setImageDrawable(new SecureBitmapDrawable(adapter.activity.getResources(), bitmap));
                    }
                }
            }
        }
    }
}
