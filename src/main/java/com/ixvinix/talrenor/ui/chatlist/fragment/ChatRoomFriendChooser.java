/*
 * Loads the friend list on a background thread, skips null, hidden and unnamed members, and
 * buckets the rest by a letter key into groupNames and groupedFriends. The thread then posts
 * message 0 to a handler, which on the main thread shows either the list or the empty view and
 * builds the adapter from those two collections. Typing in the search box filters the adapter. The
 * chat button opens a one-to-one or group ChatRoomFragment, and the broadcast button hands 1 to 30
 * recipients to BroadcastOperationHelper.
 */
package com.ixvinix.talrenor.ui.chatlist.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrenor.R;
import app.account.ChatRoomManager;
import app.chat.Member;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import app.util.AppUtils;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastOperationHelper;
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Member picker for starting a one-to-one chat, a group chat or a broadcast; friends load off the
 * main thread and are shown grouped by name index.
 */
public class ChatRoomFriendChooser extends MemoryDumpFragment implements OnBackPressedListener,TextWatcher {
	/**
	 * Set in onAttach and read by the loader thread, the adapter, dialogs and keyboard hiding.
	 */
	private Activity activity;
	private ChatRoomFriendHandler handler;
	/**
	 * Interrupted in onDestroy, where the handler's queued messages are also removed.
	 */
	private Thread loadThread;
	
	private TextView titleView;
	private ExpandableListView friendListView;
	private SearchEditor searchEditor;
	private TextView emptyView;
	
	/**
	 * Key order follows first appearance in the friend list; groupedFriends maps each key to its
	 * members. The loader thread writes both, and the handler reads them only after message 0.
	 */
	private ArrayList<String> groupNames = new ArrayList<String>();
	private HashMap<String, ArrayList<Member>> groupedFriends = new HashMap<String, ArrayList<Member>>();
    private FriendChooserAdapter adapter;
    
    /**
     * Passed to the adapter, so several friends can be ticked at once.
     */
    private int choiceMode = ListView.CHOICE_MODE_MULTIPLE;

    @Override
    public void onAttach(Context context) {
    	AppLogger.log("ChatRoomFriendChooser", "onAttach");
    	super.onAttach(context);
    	this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	AppLogger.log("ChatRoomFriendChooser", " onCreate");
        super.onCreate(savedInstanceState);
        // The handler must exist before the thread starts, because run posts to it as soon as
        // loadData returns.
        handler = new ChatRoomFriendHandler(this);
        loadThread = new Thread("load_memeber_list_thread"){
			@Override
			public void run() {
				loadData();
				handler.sendEmptyMessage(0);
			}
        };
        loadThread.start();
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.log("ChatRoomFriendChooser", " onCreateView");
        return inflater.inflate(R.layout.fragment_friend_chooser, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.log("ChatRoomFriendChooser", " onViewCreated");
		super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
		friendListView = (ExpandableListView) view.findViewById(R.id.friendListListView);
		friendListView.setGroupIndicator(null);
		searchEditor = (SearchEditor) view.findViewById(R.id.searchEditor);
		// This fragment is its own TextWatcher; only afterTextChanged does any work.
		searchEditor.addTextChangedListener(this);
		emptyView = (TextView) view.findViewById(R.id.friendListEmptyView);
		Button chatButton = (Button) view.findViewById(R.id.btn_chat);
		chatButton.setOnClickListener(chatButtonListener);
		Button broadcastButton = (Button) view.findViewById(R.id.btn_broadcast);
		broadcastButton.setOnClickListener(broadcastButtonListener);
		Button backButton = (Button) view.findViewById(R.id.btn_back);
		backButton.setOnClickListener(backButtonListener);
	}
	
	@Override
	public void onStart() {
		AppLogger.log("ChatRoomFriendChooser", " onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		AppLogger.log("ChatRoomFriendChooser", " onResume");
		super.onResume();
		ActivityUtils.notifyResumed(activity);
	}

	@Override
	public void onPause() {
		AppLogger.log("ChatRoomFriendChooser", " onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		AppLogger.log("ChatRoomFriendChooser", " onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		AppLogger.log("ChatRoomFriendChooser", " onDestroy");
		super.onDestroy();
		if(loadThread != null) {
			loadThread.interrupt();
		}
		// Clears a pending message 0 so a result queued before destruction is not delivered.
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if(adapter != null) {
			adapter.release();
		}
	}

	@Override
	public void onDestroyView() {
		AppLogger.log("ChatRoomFriendChooser", " onDestroyView");
		super.onDestroyView();
	}

	private void loadData() {
		// Runs on the loader thread, so it must not touch views.
		ArrayList<Member> friends = ChatRoomManager.getInstance().getFriendList(activity);
		for(Member friend : friends) {
			if(friend == null || friend.isHidden() || friend.getDisplayName() == null || friend.getDisplayName().length() <= 0) {
				continue;
			}
			// The first character is upper-cased before AppUtils.getLetterKey maps it to a group
			// key, so "amy" and "Amy" share a bucket.
			String index = friend.getDisplayName().substring(0, 1).toUpperCase();
			String groupText = AppUtils.getLetterKey(activity ,index);

			// A new key is appended the first time it is seen; groups are not sorted here.
			if(!groupNames.contains(groupText)) {
				groupNames.add(groupText);
				ArrayList<Member> groupList = new ArrayList<Member>();
				groupList.add(friend);
				groupedFriends.put(groupText, groupList);
			}else {
				ArrayList<Member> groupList = groupedFriends.get(groupText);
				if(groupList != null){
					groupList.add(friend);
					groupedFriends.put(groupText, groupList);	
				}
			}
		}
	}
	
	/**
	 * Returning true consumes the click, so a group cannot be collapsed by tapping it; together
	 * with expandAll, every group stays open.
	 */
	ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return true;
		}
	};
	
	/**
	 * Static, and it holds the fragment weakly, so a queued message does not keep a destroyed
	 * fragment alive.
	 */
	static class ChatRoomFriendHandler extends Handler {
		private WeakReference<ChatRoomFriendChooser> chooserRef;
		
		ChatRoomFriendHandler(ChatRoomFriendChooser chooser) {
			this.chooserRef = new WeakReference<ChatRoomFriendChooser>(chooser);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatRoomFriendChooser chooser = chooserRef.get();
			if(chooser == null) return;
			// Skips the update once the fragment is detached and its views may be gone.
			if(!chooser.isAdded()) return;
			switch (msg.what) {
				case 0:
					boolean hasData = false;
					// Data counts as present only when both the key list and the map are
					// non-empty.
					if(chooser.groupNames != null && chooser.groupNames.size() > 0
							&& chooser.groupedFriends != null && chooser.groupedFriends.size() > 0) {
						hasData = true;
					}
					if(chooser.emptyView != null) {
			        	chooser.emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
			        }
					if(chooser.searchEditor != null) {
						chooser.searchEditor.setVisibility(hasData ? View.VISIBLE : View.GONE);
					}
			        if(chooser.friendListView != null) {
			        	chooser.friendListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
			        }
			
					// The adapter is built even with no data, so the search box and buttons still
					// have an adapter to query.
					if(chooser.adapter == null) {
						chooser.adapter = new FriendChooserAdapter(chooser.activity, chooser.friendListView, null, chooser.titleView, chooser.groupNames, 
					    		chooser.groupedFriends, chooser.choiceMode, 4, 
					    		29);
					}
					// Binding and expanding happen only when there are friends; otherwise the list
					// stays hidden behind the empty view.
					if(hasData == true) {
						if(chooser.friendListView != null) {
							chooser.friendListView.setAdapter(chooser.adapter);
							chooser.friendListView.setOnChildClickListener(chooser.adapter);
							chooser.friendListView.setOnGroupClickListener(chooser.groupClickListener);
							chooser.adapter.expandAll();
						}
					}
					break;
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Always swaps in ChatRoomListFragment and returns true so the back press is treated as
		// handled.
		FragmentNavigator.replaceFragment(getFragmentManager(), ChatRoomListFragment.class, R.id.fragmentArea, null);
		return true;
	}

	/**
	 * Exactly one member gives a direct chat keyed by "user_id". Any other count, including null
	 * or empty, sends the id list with a request to create a group room; the chat button only
	 * calls this with at least one member.
	 */
	private void openChatRoom(ArrayList<Member> selectedList) {
		Bundle arguments = new Bundle();
		if(selectedList != null && selectedList.size() == 1) {
			arguments.putString("user_id", selectedList.get(0).userId);
		} else {
			ArrayList<String> userIdList = new ArrayList<String>();
			if(selectedList != null){
				for(Member friend : selectedList) {
					userIdList.add(friend.userId);
				}
			}
			arguments.putStringArrayList("group_chat_user_ids", userIdList);
			arguments.putBoolean("request_to_create_chat_room", true);
		}
		// This chooser is popped before ChatRoomFragment replaces it.
		getFragmentManager().popBackStack();
		FragmentNavigator.replaceFragment(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, arguments);
	}

	private View.OnClickListener chatButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Nothing happens until the handler has built the adapter.
			if(adapter == null) return;
			ArrayList<Member> selectedList = adapter.getSelectedList();
	        if (selectedList == null) return;
	        if(selectedList.size() > 0){
	        	openChatRoom(selectedList);
	        } else {
	        	showAlertDialog(R.string.ChoseFriendSMin);
	        }
		}
	};

	private View.OnClickListener broadcastButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(activity == null)return;
			if(adapter == null) return;
			ArrayList<Member> selectedList = adapter.getSelectedList();
	        if (selectedList == null) return;
	        int selectedListSize = selectedList.size();
	        // Example: 30 recipients open the broadcast menu, 31 show the broadcastMemberMax
	        // alert, and 0 shows ChoseFriendSMin.
	        if(selectedListSize > 0 && selectedListSize <= 30){
	            // The keyboard is hidden before the broadcast screens take over.
	            FragmentNavigator.hideKeyboard(activity, searchEditor);
	            BroadcastOperationHelper broadcastHelper = new BroadcastOperationHelper(ChatRoomFriendChooser.this);
	            // The broadcast screens take the recipients as parcelables.
	            ArrayList<MemberInfoParcelable> targets = new ArrayList<>();
	            for (Member member : selectedList) {
	                targets.add(new MemberInfoParcelable(member));
	            }
	            broadcastHelper.openMediaMenu(targets);
	        } else {
	        	showAlertDialog(selectedListSize <= 0 ? R.string.ChoseFriendSMin :R.string.broadcastMemberMax);
	        }
		}
	};

	private View.OnClickListener backButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FragmentNavigator.hideKeyboard(activity, searchEditor);
			onBackPressed();
		}
	};

	/**
	 * A simple alert titled with the app name; its confirm button only dismisses it.
	 */
	private void showAlertDialog(int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_name).setMessage(messageId)
        	   .setPositiveButton(R.string.confirm, null);
		builder.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Surrounding spaces are trimmed, so typing "  " filters with an empty string.
		String filterText = s.toString().trim();
		if(adapter != null) {
			adapter.filterData(filterText);
			// An empty result shows the no-match message; otherwise the view is hidden and its
			// text reset to the empty-friend-list message.
			if(adapter.isEmpty()){
        		emptyView.setVisibility(View.VISIBLE);
        		emptyView.setText(R.string.no_match_data);
        	} else {
        		emptyView.setVisibility(View.GONE);
        		emptyView.setText(R.string.emptyFriendList);
        	}
		}
		
		// The clear icon in the search box shows only while there is filter text.
		if(TextUtils.isEmpty(filterText)){
			searchEditor.drawbleCloseVisible(false);
		}else{
			searchEditor.drawbleCloseVisible(true);
		}
	}
}
