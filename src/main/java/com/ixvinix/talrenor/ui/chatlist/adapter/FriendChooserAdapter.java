/*
 * Lets the user pick friends from grouped members, with search, avatars and, in multiple mode, a
 * selection limit. getChildView shows a cached avatar when one exists and otherwise queues the
 * member on FriendHeadShotTask, which returns decoded photos through sendPhotoMessage to the
 * adapter's handler. filterData narrows the visible groups by display name. onChildClick updates
 * selectedList, the title and the button, then redraws. release empties the cache, stops the photo
 * task and drops pending messages, while reset only clears the selection.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import app.chat.Member;
import app.chat.notify.ChatMediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendChooserAdapter extends ChooserBaseAdapter<Member> implements ExpandableListView.OnChildClickListener {
    public static final String BUNDLE_KEY_USERID="userId";
    /**
     * Row holders keyed by userId; each child bind overwrites the entry for its member, and no
     * entry is removed here.
     */
    public final HashMap childViewMap=new HashMap();//Map<String, ChatRoomViewHolder>
    public final int selectionLimit;
    public final ChooserImageHandler handler;
    public final FriendHeadShotTask photoThread;
    /**
     * Capacity scales with display density, so at density 2.0 the first argument is 524288 × 2 =
     * 1048576. The cache is locked while it is read in getChildView and while it is evicted in
     * release.
     */
    public final BitmapLruCache bitmapCache= new BitmapLruCache((int) (524288.0F * AppPreferences2.getDisplayDensity()), 2);

    public FriendChooserAdapter(Context context,
                                ExpandableListView listView, Button confirmButton, TextView titleView,
                                ArrayList<String> arrayGroups, HashMap<String,ArrayList<Member>> childMap,
                                int choiceMode, int actionMode , int userCount) {
    	super(context,listView, confirmButton, titleView, arrayGroups, childMap, choiceMode, actionMode);
        // selectionLimit caps picks in multiple mode only; single mode never checks it.
        this.selectionLimit=userCount;
        
        this.handler=new ChooserImageHandler(this);
        // The photo task starts here, and release stops it.
        this.photoThread=new FriendHeadShotTask(this, context, this);
        this.photoThread.start();
        
    }

    /**
     * Hands a decoded photo to handler as a message with what set to 1, the member's userId in the
     * bundle under BUNDLE_KEY_USERID and the bitmap in obj; Message.obtain reuses pooled messages.
     */
    public static void sendPhotoMessage(FriendChooserAdapter mFriendChooserAdapter, Member member, Bitmap photo) {
        Bundle bundle=new Bundle();
        bundle.putString(FriendChooserAdapter.BUNDLE_KEY_USERID, member.userId);

        Message message= Message.obtain();
        message.what= 1;
        message.setData(bundle);
        message.obj=photo;

        mFriendChooserAdapter.handler.sendMessage(message);
    }
    
    @Override
    public void filterData(String query) {
    	try {
            // Matching is case-insensitive on display names; a null query throws and is logged,
            // and the full data is restored.
            query = query.toLowerCase();
            arrayGroups.clear();
            childMap.clear();

            // An empty query shows every original group and child again.
            if(TextUtils.isEmpty(query)){
	            arrayGroups.addAll(originalArrayGroups);
	            childMap.putAll(originalChildMap);
            }else{
	            String currentGroup;//current是現在要塞LOCAL array matches的group
	            ArrayList<Member> friendsMatches;//現在要塞的找到的比對的LOCAL array matches
	            String friendName;
	            // Iterating originalArrayGroups keeps matching groups in their original order and
	            // drops groups with no match. Example: query "an" on group A holding Anna and Bo
	            // gives arrayGroups [A], with A mapped to a new list [Anna], and the original list
	            // is left unchanged.
	            for (String key : originalArrayGroups) {
	                //CHECK比對LOCAL array，一個key有一個比對好array
	                friendsMatches = originalChildMap.get(key);
	                if (friendsMatches == null) {
	                    continue;
	                }
	                // 啟對該key的朋友們
	                for (Member member : friendsMatches) {
	                    friendName = member.getDisplayName();
	                    if (friendName.toLowerCase().contains(query)) {
		                    if (!arrayGroups.contains(key)) {//如果目前沒有這個fooreign group，是第一次找到
			                    currentGroup = key;
			                    arrayGroups.add(currentGroup);//設為current
			
			                    ArrayList<Member> currentFriendsMatches = new ArrayList<Member>();
			                    currentFriendsMatches.add(member);//add到local group
			                    childMap.put(currentGroup, currentFriendsMatches);//塞回group
		                    }else{
			                    currentGroup = key;
			                    ArrayList<Member> currentFriendsMatches = childMap.get(currentGroup);//把目前的set local group取出
			                    if (currentFriendsMatches != null) {
				                    currentFriendsMatches.add(member);//把目前的朋友塞到local group
				                    childMap.put(currentGroup, currentFriendsMatches);//把管理好的塞回定位
			                    }
		                    }
	                    }
	                }

                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any other failure during matching, such as a member whose display name is null, also
            // ends here and shows the full data.
            Log.e("FriendChooserAdapter", "filterData failed", e);
            restoreOriginalData();
        }
    }
    
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    	ChatRoomViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_child_friend_chooser_item, null);
            holder = new ChatRoomViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.topText);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.image);
            holder.timeView = (TextView) convertView.findViewById(R.id.downText);
            holder.messageView = (TextView) convertView.findViewById(R.id.rightText);
            holder.muteIcon = (ImageView) convertView.findViewById(R.id.checkBox);
            holder.pinIcon = (ImageView) convertView.findViewById(R.id.markImage);

            convertView.setTag(holder);
        } else {
            holder = (ChatRoomViewHolder) convertView.getTag();
        }

        //設照片
        final Member friend=(Member) getChild(groupPosition, childPosition);

        //預設頭像
        holder.avatarView.setImageResource(R.drawable.friends_headshot_bear_nophoto);

        // The placeholder is set first so a recycled row never keeps another member's photo. Only
        // members with headshotNo above 0 are looked up, and a cache miss queues the member so the
        // photo arrives later through sendPhotoMessage.
        if(friend.headshotNo>0) {
            synchronized (bitmapCache) {

                Bitmap headPhoto = (Bitmap) bitmapCache.get(friend.userId);
                if (headPhoto != null) {
                    holder.avatarView.setImageDrawable(new SecureBitmapDrawable(context.getResources(), headPhoto));
                }
                else {
                    photoThread.addTask(friend);
                }
            }
        }

        // Child views are made non-focusable so that taps reach the row and onChildClick rather
        // than the avatar or the checkbox image.
        holder.avatarView.setFocusable(false);

        //設姓名
        String displayName = friend.getDisplayName();

        //設置title
        holder.titleView.setText(displayName);

        // pinIcon shows a mark for members with hasDefaultFans and is otherwise GONE, so it takes
        // no space.
        if (friend.hasDefaultFans()){
            holder.pinIcon.setImageResource(R.drawable.eim_mark);
            holder.pinIcon.setVisibility(View.VISIBLE);
        }else {
            holder.pinIcon.setVisibility(View.GONE);
        }
        //STATUS
        holder.timeView.setText(ChatMediaUtils.applyEmoticons(context, friend.statusMessage, false));


        //check box
        if (selectedList.contains(friend)) {
            // The checkbox image follows selectedList membership, which contains tests with
            // Member.equals.
            holder.muteIcon.setImageResource(R.drawable.std_icon_checkbox_prs);
        } else {
            holder.muteIcon.setImageResource(R.drawable.std_icon_checkbox_nor);
        }
        holder.muteIcon.setFocusable(false);
        holder.muteIcon.setFocusableInTouchMode(false);
        holder.userId = friend.userId;
        // Recorded after binding, so the entry always points at the holder that last showed this
        // member.
        childViewMap.put(friend.userId, holder);

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        SingleTextViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_group_contactlist, null);

            holder = new SingleTextViewHolder();

            holder.textView = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (SingleTextViewHolder) convertView.getTag();
        }

        // Each group header shows the visible group's name itself.
        holder.textView.setText(arrayGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Member member = (Member) getChild(groupPosition, childPosition);
        // In single mode, tapping the selected member clears the selection and tapping any other
        // member replaces it.
        if(choiceMode == ChooserConstant.CHOICE_MODE_SINGLE){
            if (selectedList.contains(member)) {
                selectedList.remove(member);
            } else {
                selectedList.clear();
                selectedList.add(member);
            }
        } else {
            if(selectedList.contains(member)){
                selectedList.remove(member);
            } else {
                // Example with selectionLimit 5: tapping a sixth member while 5 are selected shows
                // exceedTheUpperLimitOfUsers formatted with 5 and returns without changing the
                // selection or redrawing.
                if(selectedList.size()< selectionLimit){
                    selectedList.add(member);
                } else {
                    String message = String.format(context.getString(R.string.exceedTheUpperLimitOfUsers), selectionLimit);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        // After each accepted change the title, button and checkboxes refresh, and returning true
        // marks the click as handled.
        checkListAndModifyTitleAndButton();
        notifyDataSetChanged();
        return true;
    }

    @Override
    public void release() {
        // Eviction takes the same lock as the cache reads in getChildView.
        synchronized (bitmapCache){
            bitmapCache.evictAll();
        }

        if(this.photoThread!=null)
            this.photoThread.stopWork();
        
        if(this.handler!=null)
        	this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears only the selection and leaves the data and any filter as they are.
     */
    public void reset() {
        selectedList.clear();
        checkListAndModifyTitleAndButton();
        notifyDataSetChanged();
    }
}
