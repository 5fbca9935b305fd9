/*
 * Lets a registered user pick friends, chat rooms or groups as recipients for content that another
 * app shares into this one. On create, and again on each new intent, a background thread sorts the
 * incoming intent into one of the SHARE_TYPE codes and collects its uris in shareUris; it first
 * asks for storage permission unless the type is exactly text/plain. Worker threads report to
 * ShareHandler by message code. Code 5 shows an alert that closes the activity, 1 opens the friend
 * tab, and 2, 3 and 4 carry the section titles of freshly loaded friend, chat room or group data
 * held in the three maps. For those, the handler builds the matching chooser adapter and a
 * finish-button listener that receives the current shareType and shareUris.
 */
package com.ixvinix.talrenor.ui.share;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.contact.sync.ContactSyncHelper;
import com.ixvinix.talrenor.core.PermissionContract;
import com.ixvinix.talrenor.core.analytics.Analytics;
import app.account.ChatRoomManager;
import app.account.ChatRoomManager;
import app.account.AccountManager2;
import app.account.GroupManager;
import app.chat.ChatRoom;
import app.chat.Member;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.helper.LifecycleHelper;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChooserBaseAdapter;
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter;
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter;
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem;
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.PhotoSendChecker;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.share.listener.ShareChatRoomFinishButtonOnClickListener;
import com.ixvinix.talrenor.ui.share.listener.ShareFriendsFinishButtonOnClickListener;
import com.ixvinix.talrenor.ui.share.listener.ShareGroupsFinishButtonOnClickListener;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.GroupIndexUtils;
import com.ixvinix.talrenor.util.NetworkUtils;
import callbacks.PermissionRequester;
import files.FileUtils;
import app.voip.CallHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Activity to dynamically add checkbox to select target item to share. Selected id would be used to share the
 * content.
 */
public class ShareTargetListActivity extends AppCompatActivity implements TextWatcher {
	/**
	 * Share type codes run from 1 (text) to 5 (multiple images); the value 0 in shareType means no
	 * usable content was found.
	 */
	public static final int SHARE_TYPE_TEXT = 1;
	public static final int SHARE_TYPE_MAP = SHARE_TYPE_TEXT + 1;
	public static final int SHARE_TYPE_IMAGE = SHARE_TYPE_TEXT + 2;
	public static final int SHARE_TYPE_FILE = SHARE_TYPE_TEXT + 3;
	public static final int SHARE_TYPE_MULIT_IMAGE = SHARE_TYPE_TEXT + 4;

	private ExpandableListView listView;
	private RelativeLayout progressContainer;
	private RelativeLayout loadingView;
	private TextView emptyView;
	private Button finishButton;
	private TextView titleView;
	private CheckableButton friendButton;
	private CheckableButton chatRoomButton;
	private CheckableButton groupButton;
	private SearchEditor searchEditor;
	/**
	 * Chooser for the tab now shown. It stays null until the handler first builds a list, and is
	 * released and replaced on every list message and in onDestroy.
	 */
	private ChooserBaseAdapter adapter;

	/**
	 * Created in onCreate before any worker thread starts, because every worker posts its result
	 * through it.
	 */
	private ShareHandler handler;
	/**
	 * Stays 0 until one of the handle*Intent methods recognises the intent; startIntentThread
	 * treats 0 as an unsupported share.
	 */
	private int shareType;
	/**
	 * Filled on the intent thread and handed to each finish-button listener when a list is built;
	 * onNewIntent clears it for the next share.
	 */
	private final ArrayList<Uri> shareUris = new ArrayList<>();

	/**
	 * Maps each index title to the friends filed under it; the friend loader clears and refills
	 * it, and FriendChooserAdapter reads it.
	 */
	private final HashMap<String, ArrayList<Member>> friendDataMap = new HashMap<>();
	/**
	 * Holds one section, the chatRoom title, with every chat room that passes the loader's
	 * filters.
	 */
	private final HashMap<String, ArrayList<ChatRoom>> chatRoomDataMap = new HashMap<>();
	/**
	 * Holds one section, the group_title string, with every group whose status is "1".
	 */
	private final HashMap<String, ArrayList<GroupObject>> groupDataMap = new HashMap<>();

	/**
	 * Kept so onDestroy can interrupt it alongside the three loader threads.
	 */
	private Thread intentThread;
	// 從Friend裡取得子好友的資料
	private Thread friendLoadThread;
	// 從ChatRoomManager裡取得有聊天室的子聊天室資料
	private Thread chatRoomLoadThread;
	// 從GroupManager裡取得有群組的子群組資料
	private Thread groupLoadThread;

	/**
	 * Returning true consumes header taps, so a section cannot be collapsed by tapping it; the
	 * handler opens all sections with expandAll.
	 */
	ExpandableListView.OnGroupClickListener groupClickListener = (groupParent, v, groupPosition, id) -> true;


	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is passed through FragmentNavigator.wrapContext before the activity
		// uses it.
		super.attachBaseContext(FragmentNavigator.wrapContext(newBase));
		AppLogger.trace("attachBaseContext");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// LifecycleHelper is told of the back press only after the default handling has run.
		LifecycleHelper.instance.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info("ShareTargetListActivity", "onCreate");

		// An unregistered user is sent to MessagePlus before the layout is inflated, so no view or
		// handler fields are set; onDestroy's null checks cover this path.
		if (!AppPreferences2.isRegistered()) {
			Intent intent = new Intent(ShareTargetListActivity.this, MessagePlus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		// Reached only by registered users, so LifecycleHelper sees onCreate only for activities
		// that go on to show the chooser.
		LifecycleHelper.instance.onCreate(this);

		setContentView(R.layout.activity_share_target_list);

		listView = (ExpandableListView) findViewById(R.id.share_target_items);
		progressContainer = (RelativeLayout) findViewById(R.id.image_progress_container);
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		emptyView = (TextView) findViewById(R.id.emptyView);
		// The title view id comes from a different R class than the rest of the layout.
		titleView = (TextView) findViewById(com.solnonia.pt.voip.R.id.title);

		// The handler must exist before handleShareIntent runs, because the permission callback
		// and the intent thread both post to it.
		handler = new ShareHandler(this);

		// This installs the listener that stops header taps from collapsing sections.
		listView.setOnGroupClickListener(groupClickListener);

		finishButton = (Button) findViewById(R.id.share_finish);
		Button closeButton = (Button) findViewById(R.id.close);

		// Tabs
		friendButton = (CheckableButton) findViewById(R.id.shareFriendButton);
		chatRoomButton = (CheckableButton) findViewById(R.id.shareChatroomButton);
		groupButton = (CheckableButton) findViewById(R.id.shareGroupButton);

		// Member List
		searchEditor = (SearchEditor) findViewById(R.id.share_search);
		// The activity is its own TextWatcher; only afterTextChanged does work, filtering the
		// current adapter.
		searchEditor.addTextChangedListener(this);

		// Events
		friendButton.setOnClickListener(v -> onFriendButtonClick(v));
		chatRoomButton.setOnClickListener(v -> onChatRoomButtonClick(v));
		groupButton.setOnClickListener(v -> onGroupButtonClick(v));
		closeButton.setOnClickListener(v -> onCloseClick(v));

		// Disable finish button by default
		finishButton.setEnabled(false);

		// During a call the alert is shown and no intent handling starts; the finish button stays
		// disabled, and confirming the alert closes the activity.
		if (blockIfInVoipCall()) {
			return;
		}

		//過濾intent type
		handleShareIntent();
	}

	@Override
	protected void onDestroy() {
		AppLogger.info("ShareTargetListActivity", "onDestroy");
		// Each worker thread still running is interrupted. Pending handler messages are removed
		// below so that no queued result touches the views after destroy.
		if (this.friendLoadThread != null) {
			this.friendLoadThread.interrupt();
		}

		if (this.chatRoomLoadThread != null) {
			this.chatRoomLoadThread.interrupt();
		}

		if (this.groupLoadThread != null) {
			this.groupLoadThread.interrupt();
		}

		if (this.intentThread != null) {
			this.intentThread.interrupt();
		}

		if (adapter != null) {
			adapter.release();
		}

		if (handler != null) {
			// A null token removes every pending callback and message of this handler.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLogger.info("ShareTargetListActivity", "onNewIntent");
		// setIntent makes the new intent the one that handleShareIntent and the permission
		// callback read; the earlier share's uris and type are dropped, and the friend tab is
		// unchecked so that message 1 rebuilds the list and the finish listener for the new share.
		setIntent(intent);
		shareUris.clear();
		shareType = 0;
		friendButton.setChecked(false);
		handleShareIntent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLogger.info("ShareTargetListActivity", "onPause");
		LifecycleHelper.instance.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Routes the result to the callback that was given to
		// PermissionRequester.requestPermissions in handleShareIntent.
		PermissionRequester.handleResult( this, requestCode, permissions, grantResults );
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.info("ShareTargetListActivity", "onResume");
		// Logs a page event named by the class's simple name, ShareTargetListActivity, on every
		// resume.
		Analytics.getInstance().trackEvent("page", getClass().getSimpleName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLogger.info("ShareTargetListActivity", "onStart");
		LifecycleHelper.instance.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLogger.info("ShareTargetListActivity", "onStop");
	}

	/**
	 * 過濾掉type相對應不可傳送類別
	 */
	private void handleShareIntent() {

		// Checked again because onNewIntent calls this method without passing through onCreate's
		// redirect.
		if (!AppPreferences2.isRegistered()) {
			AppLogger.warn("ShareTargetListActivity", "未註冊M+,不能執行下面動作");
			return;
		}

		// Only the exact type text/plain skips the storage request. A null type or text/html still
		// asks for both storage permissions before classification.
		if (!"text/plain".equals(getIntent().getType())) {

			String[] permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

			PermissionRequester.requestPermissions(this, permissions,
					getString(R.string.permission_storage_tip),
					new PermissionContract.PermissionCallback() {
						@Override
						public void onGotoSetPermission() {
							// Sending the user to settings, like a refused request, ends the share
							// by finishing the activity.
							finish();
						}

						@Override
						public void onRequestFailed( List<String> notGranted) {
							finish();
						}

						@Override
						public void onRequestSuccess( List<String> granteds, boolean isPartly) {
							// getIntent is read when the grant arrives, so after onNewIntent it is
							// the newest intent that gets classified.
							startIntentThread(getIntent());
						}
					} );

		}else{
			startIntentThread(getIntent());
		}
	}

	private boolean blockIfInVoipCall() {
		// Any exception from CallHelper is swallowed and treated as not being in a call.
		try {
			if (CallHelper.INSTANCE.isInCall()) {
				showAlertDialog(getString(R.string.share_voip_on_call_not_support));
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void startIntentThread(Intent intent) {
		// The progress overlay stays up until message 1 or 5 hides it.
		this.progressContainer.setVisibility(View.VISIBLE);

		//啟動intent thread;
		this.intentThread = new Thread("handleIntentThread") {
			@Override
			public void run() {

				try {
					String action = intent.getAction();
					String type = intent.getType();

					// For example, ACTION_SEND with image/png goes to the image path, video/mp4 or
					// application/pdf to the file path, and text/html to the text path. Any action
					// other than SEND, SEND_MULTIPLE or VIEW leaves shareType at 0.
					if ((type != null) && Intent.ACTION_SEND.equals(action)) {
						if (type.startsWith("text/")) {
							ShareTargetListActivity.this.handleTextIntent(intent);
						} else if (type.startsWith("image/") && !type.contains("video")) {
							ShareTargetListActivity.this.handleImageIntent(intent);
						} else {
							ShareTargetListActivity.this.handleFileIntent(intent);
						}
					} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && (type != null)) {
						// Multiple items of any type without video go to the image-list check;
						// video types get the type error at once.
						if (!type.contains("video")) {
							ShareTargetListActivity.this.handleMultipleImagesIntent(intent);
						} else {
							String msg = ShareTargetListActivity.this.getString(R.string.share_type_error);
							// A code 5 message carries the alert text in obj; the alert closes the
							// activity when confirmed.
							Message.obtain(ShareTargetListActivity.this.handler, 5, msg).sendToTarget();
						}
					} else if (Intent.ACTION_VIEW.equals(action)) {
						ShareTargetListActivity.this.handleViewIntent(intent);
					}

					// Error messages posted by the handle* methods do not stop this step. When a
					// type was still set, message 1 also follows, and the list loads behind the
					// alert that will close the activity.
					if (ShareTargetListActivity.this.shareType == 0) {
						String msg = ShareTargetListActivity.this.getString(R.string.share_type_error);
						Message.obtain(ShareTargetListActivity.this.handler, 5, msg).sendToTarget();
					} else {
						//顯示分享對象列表
						Message message = new Message();
						message.what = 1;
						ShareTargetListActivity.this.handler.sendMessage(message);
					}


				} catch (Exception e) {
					AppLogger.logException(e);
				}
			}
		};
		//啟動thread
		intentThread.start();
	}

	private void handleFileIntent(Intent intent) {
		// When the account may not share files, the alert is posted and shareType stays 0, so
		// startIntentThread posts its own type-error message as well.
		if (!AccountManager2.getInstance().canShareFile(this)) {
			String msg = getString(R.string.send_file_not_share_alert);
			Message.obtain(handler, 5, msg).sendToTarget();
			return;
		}
		
		try{
			Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				long mFileSize = ImageFileUtil.getUriFileSize(this, uri);
				// A size above 40960000 posts an alert, but the uri is still recorded and the type
				// set, so the list still loads behind the non-cancelable alert.
				if(mFileSize > 40960000L){
					String msg = getString(R.string.send_file_exceed_size);
					Message.obtain(handler, 5, msg).sendToTarget();
				}
				this.shareType = SHARE_TYPE_FILE;
				shareUris.add(uri);
			} else {
				// With no EXTRA_STREAM uri the type stays 0, so the caller also reports a type
				// error.
				String msg = getString(R.string.share_target_null);
				Message.obtain(handler, 5, msg).sendToTarget();
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
	}

	private void handleImageIntent(Intent intent) {

		try {
			Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				// The GIF test compares the file name ignoring case, so Photo.GIF matches; the uri
				// is still kept after the alert.
				String filePath = ImageFileUtil.getUriFileName(this, uri);
				if (filePath != null && filePath.toLowerCase().endsWith(".gif")) {
					String msg = getString(R.string.share_gif_not_support);
					Message.obtain(handler, 5, msg).sendToTarget();
				}
				// The watermark check runs on a one-item MediaItem list holding the uri and its
				// size cast to int; a non-empty error string becomes an alert.
				if (AccountManager2.getInstance().isWatermarkRequired(this)) {
					long mFileSize = ImageFileUtil.getUriFileSize(this, uri);
					List<MediaItem> mList = new ArrayList<MediaItem>();
					MediaItem urlSet = new MediaItem(uri);
					urlSet.size = (int) mFileSize;
					mList.add(urlSet);
					String errorMessage = PhotoSendChecker.checkWatermarkPhotoList(this, mList);
					if (!TextUtils.isEmpty(errorMessage)) {
						Message.obtain(handler, 5, errorMessage).sendToTarget();
					}
				}

				// The uri is stored and the type set even when an alert was posted above.
				this.shareUris.add(uri);
				this.shareType = SHARE_TYPE_IMAGE;
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
	}

	private void handleMultipleImagesIntent(Intent intent) {

		try {
			List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uris != null) {
				//判斷傳送上限
				if (uris.size() > 10) {
					String msg = getString(R.string.share_image_over_count);
					Message.obtain(handler, 5, msg).sendToTarget();
				}

				boolean invalid_type = false;
				boolean fileNameError = false;
				List<MediaItem> mList = new ArrayList<MediaItem>();
				//判斷是否為多圖類型
				for (int i = 0; i < uris.size(); i++) {
					Uri uri = uris.get(i);
					long mFileSize = ImageFileUtil.getUriFileSize(this, uri);
					MediaItem item = new MediaItem(uri);
					item.size = (int) mFileSize;
					mList.add(item);

					this.shareUris.add(uri);
					String filePath = ImageFileUtil.getUriFileName(this, uri);
					if (filePath != null && filePath.toLowerCase().endsWith(".gif")) {
						fileNameError = true;
						break;
					}
					// An empty or unknown MIME type passes; only a non-empty type without image in
					// it marks the batch invalid.
					String mimeType = FileUtils.normalizeMime(FileUtils.getMimeType(this, uri));
					if (!TextUtils.isEmpty(mimeType) && !mimeType.contains("image")) {
						invalid_type = true;
						break;
					}
				}
				if (invalid_type) {
					String msg = getString(R.string.share_type_error);
					Message.obtain(handler, 5, msg).sendToTarget();
				}
				if (fileNameError) {
					String msg = getString(R.string.share_gif_not_support);
					Message.obtain(handler, 5, msg).sendToTarget();
				}
				// True only when EXTRA_STREAM held an empty list, since every loop pass adds its
				// uri before any check.
				if (this.shareUris.isEmpty()) {
					String msg = getString(R.string.share_target_null);
					Message.obtain(handler, 5, msg).sendToTarget();
				}
				if (AccountManager2.getInstance().isWatermarkRequired(this)) {
					String errorMessage = PhotoSendChecker.checkWatermarkPhotoList(this, mList);
					if (!TextUtils.isEmpty(errorMessage)) {
						Message.obtain(handler, 5, errorMessage).sendToTarget();
					}
				}
				// The type is set whenever the list was present, even after alerts; a null list
				// leaves it 0 for the caller's error.
				this.shareType = SHARE_TYPE_MULIT_IMAGE;
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
	}

	/**
	 * 確定文字類型(一般文字或地圖連結)
	 */
	private void handleTextIntent(Intent intent) {
		try {
			// The whole EXTRA_TEXT, link or plain words, is parsed into a Uri and shared as that
			// Uri.
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);

			if (text != null) {
				Uri textUri = Uri.parse(text);

				if (text.startsWith("http://maps.google.com/maps") || text.contains("http://goo.gl/maps/")) {
					this.shareType = SHARE_TYPE_MAP;
					this.shareUris.add(textUri);
				} else {
					//其它URL type採用Text
					this.shareUris.add(textUri);
					this.shareType = SHARE_TYPE_TEXT;
				}

			} else {
				//若text==null,直接當成檔案處理
				handleFileIntent(intent);
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
	}

	private void handleViewIntent(Intent intent) {

		// A VIEW intent shares the encoded query of its data uri, passed through
		// NetworkUtils.decodeQuery. A null uri or an empty result leaves the type at 0, which the
		// caller reports as an error.
		Uri rawData = intent.getData();

		if (rawData != null) {
			String shareText = rawData.getEncodedQuery();

			shareText = NetworkUtils.decodeQuery(shareText);

			if (!TextUtils.isEmpty(shareText)) {
				final Uri uri = Uri.parse(shareText);

				this.shareUris.add(uri);
				this.shareType = SHARE_TYPE_TEXT;
			}
		}
	}

	private void onFriendButtonClick(View v) {
		// Each tab button only loads its list when that tab is not already checked.
		showFriendList();
	}

	private void onChatRoomButtonClick(View v) {
		showChatRoomList();
	}

	private void onGroupButtonClick(View v) {
		showGroupList();
	}

	private void onCloseClick(View v) {
		// Close
		finish();
	}


	//-----------------------Dialog-----------------------

	private void onDialogConfirm(DialogInterface dialog, int which) {
		// Close
		finish();
	}

	//-----------------------Tasks------------------------

	private void showChatRoomList() {
		// 顯示聊天室清單, 並設定顯示查詢聊天室
		if (!chatRoomButton.isChecked()) {
			// The tab states are set before loading, so the handler can see which tab is current
			// when a result arrives. It builds an adapter only for a message whose tab is still
			// checked.
			searchEditor.setHint(R.string.searchDisplayNameByChatRoom);
			friendButton.setChecked(false);
			chatRoomButton.setChecked(true);
			groupButton.setChecked(false);

			// loading
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			// Clear
			this.chatRoomDataMap.clear();

			this.chatRoomLoadThread = new Thread("loadChatRoomDataThread") {
				@Override
				public void run() {
					try {
						// A null room list ends the thread without a message, so the spinner stays
						// visible.
						List<ChatRoom> chatRoomList = ChatRoomManager.getInstance().getChatRooms(ShareTargetListActivity.this);
						if (chatRoomList == null) {
							return;
						}

						final List<String> hiddenRoomIds = ChatRoomManager.getInstance().getHiddenRoomIds(ShareTargetListActivity.this);
						final List<String> exitRoomIds = ChatRoomManager.getInstance().getExitedRoomIds(ShareTargetListActivity.this);

						ArrayList<String> headerList = new ArrayList<String>();

						// Group chat room has only one title: Chat room
						String displayName = ShareTargetListActivity.this.getString(R.string.chatRoom);
						for (ChatRoom chatRoom : chatRoomList) {
							if (chatRoom != null) {
								// Null, deleted, hidden and archived rooms are skipped.
								if (chatRoom.isDeleted() || chatRoom.isHidden() || chatRoom.isArchived()) {
									continue;
								}
									
							} else {
								continue;
							}

							if (chatRoom.isGroupChat()) {
								// skip disabled group
								GroupObject group = GroupManager.getInstance().getGroup(ShareTargetListActivity.this, chatRoom.getGroupId());
								// A group chat is kept only when its group exists and that group's
								// status equals "1".
								if (group == null || !group.getGroupStatus().equals("1")) {
									continue;
								}
							}

							// Private rooms are also dropped when their id is in the hidden or
							// exited id lists.
							if(chatRoom.isPrivateRoom()){
								String roomId = chatRoom.getRoomId();
								if(hiddenRoomIds.contains(roomId) || exitRoomIds.contains(roomId))
									continue;
							}

							ArrayList<ChatRoom> chatRoomsOfDisplayName;
							// The first kept room creates the section and its list; later rooms
							// are appended to the list stored in the map.
							if (!headerList.contains(displayName)) {
								headerList.add(displayName);
								chatRoomsOfDisplayName = new ArrayList<ChatRoom>();
								chatRoomsOfDisplayName.add(chatRoom);
								ShareTargetListActivity.this.chatRoomDataMap.put(displayName, chatRoomsOfDisplayName);
							} else {
								chatRoomsOfDisplayName = ShareTargetListActivity.this.chatRoomDataMap.get(displayName);
								if (chatRoomsOfDisplayName != null) {
									// Update
									chatRoomsOfDisplayName.add(chatRoom);
									ShareTargetListActivity.this.chatRoomDataMap.put(displayName, chatRoomsOfDisplayName);
								}
							}
						}

						// Code 3 tells the handler to build the chat room chooser from this header
						// list.
						Message message = new Message();
						message.what = 3;
						message.obj = headerList;
						ShareTargetListActivity.this.handler.sendMessage(message);
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}
			};
			this.chatRoomLoadThread.start();
		}
	}

	private void showFriendList() {
		// 顯示好友清單, 並設定顯示查詢聊天室名稱
		if (!friendButton.isChecked()) {
			searchEditor.setHint(R.string.searchDisplayNameByFriend);
			friendButton.setChecked(true);
			chatRoomButton.setChecked(false);
			groupButton.setChecked(false);

			// loading
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			// Clear
			this.friendDataMap.clear();

			this.friendLoadThread = new Thread("loadFriendDataThread") {
				@Override
				public void run() {
					try {
						// Contacts and favorites are synced on this worker thread before the
						// friend list is read.
						ContactSyncHelper.syncContacts(ShareTargetListActivity.this, true);
						ContactSyncHelper.syncFavorites(ShareTargetListActivity.this, true);
						//Get friends
						ArrayList<Member> friends = ChatRoomManager.getInstance().getFriends(ShareTargetListActivity.this);
						ArrayList<String> indexTitles = new ArrayList<String>();


						for (Member friend : friends) {
							// Hidden friends are skipped only when they have a profile; friends
							// with no display name are skipped by the next test.
							if (friend != null && friend.getProfile() != null && friend.isHiddenFriend())
								continue;
							if (friend != null && !TextUtils.isEmpty(friend.getDisplayName())) {
								// To upper first word
								String word = friend.getDisplayName().substring(0, 1).toUpperCase();
								String indexTitle = GroupIndexUtils.getIndexTitle(ShareTargetListActivity.this, word);

								ArrayList<Member> friendList;
								// The first friend under a title creates its list; later friends
								// are appended to the list stored in the map.
								if (!indexTitles.contains(indexTitle)) {
									indexTitles.add(indexTitle);
									friendList = new ArrayList<Member>();
									friendList.add(friend);
									ShareTargetListActivity.this.friendDataMap.put(indexTitle, friendList);
								} else {
									friendList = ShareTargetListActivity.this.friendDataMap.get(indexTitle);
									if (friendList != null) {
										// Update
										friendList.add(friend);
										ShareTargetListActivity.this.friendDataMap.put(indexTitle, friendList);
									}
								}
							}
						}

						Message message = new Message();
						// Code 2 tells the handler to build the friend chooser from these index
						// titles.
						message.what = 2;
						message.obj = indexTitles;
						ShareTargetListActivity.this.handler.sendMessage(message);
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}
			};
			this.friendLoadThread.start();
		}
	}

	private void showGroupList() {
		if (!groupButton.isChecked()) {
			// 設定顯示查詢群組名稱
			searchEditor.setHint(R.string.searchDisplayNameByGroup);
			friendButton.setChecked(false);
			chatRoomButton.setChecked(false);
			groupButton.setChecked(true);

			// loading
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			// Clear
			this.groupDataMap.clear();

			this.groupLoadThread = new Thread("loadGroupDataThread") {
				@Override
				public void run() {
					try {
						List<GroupObject> groupList = GroupManager.getInstance().getGroupList(ShareTargetListActivity.this, true);
						if (groupList == null) {
							return;
						}
						ArrayList<String> headerList = new ArrayList<String>();

						// Group has only one title: My Group
						String groupDisplayName = ShareTargetListActivity.this.getString(R.string.group_title);
						for (GroupObject group : groupList) {
							// skip disabled group
							if (!group.getGroupStatus().equals("1")) {
								continue;
							}

							ArrayList<GroupObject> groupOfDisplayName;
							// The list is created on the first kept group and fetched from the map
							// for each later one, so all groups share the single title.
							if (!headerList.contains(groupDisplayName)) {
								headerList.add(groupDisplayName);
								groupOfDisplayName = new ArrayList<GroupObject>();
							} else {
								groupOfDisplayName = ShareTargetListActivity.this.groupDataMap.get(groupDisplayName);
							}

							if (groupOfDisplayName != null) {
								// Update
								groupOfDisplayName.add(group);
								ShareTargetListActivity.this.groupDataMap.put(groupDisplayName, groupOfDisplayName);
							}
						}

						Message message = new Message();
						// Code 4 tells the handler to build the group chooser from this header
						// list.
						message.what = 4;
						message.obj = headerList;
						ShareTargetListActivity.this.handler.sendMessage(message);
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}
			};
			this.groupLoadThread.start();
		}
	}

	//-----------------------TextWatcher-----------------------

	@Override
	public void afterTextChanged(Editable s) {

		// The keyword is trimmed, so a search of spaces alone counts as empty; it hides the clear
		// icon and filters with an empty keyword.
		String keyword = s.toString().trim();

		if (keyword.length() > 0) {
			searchEditor.drawbleCloseVisible(true);
		} else {
			searchEditor.drawbleCloseVisible(false);
		}

		if (adapter != null) {
			adapter.filterData(keyword);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	//-----------------------Handler-----------------------

	/**
	 * A static handler class to prevent memory leak.
	 */
	static class ShareHandler extends Handler {
		/**
		 * Only a weak reference is held, so a queued message does not keep a finished activity
		 * reachable; a cleared reference makes handleMessage return.
		 */
		private final WeakReference<ShareTargetListActivity> activityRef;

		ShareHandler(ShareTargetListActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
			ShareTargetListActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			// Code 5 hides the progress overlay and shows the alert; the loading view and list are
			// left as they are.
			if (msg.what == 5) {
				// Not support file size, exceed maximun number,
				// Alert with message, close activity
				activity.progressContainer.setVisibility(View.GONE);
				String message = (String) msg.obj;
				activity.showAlertDialog(message);
				return;
			} else if (msg.what == 1) {
				// Code 1 arrives once the intent is classified. showFriendList does nothing when
				// the friend tab is already checked, which is why onNewIntent unchecks it.
				activity.progressContainer.setVisibility(View.GONE);
				// 顯示好友清單
				activity.showFriendList();
				return;
			}

			// Codes 2, 3 and 4 carry the header list in obj; an empty list shows the empty view
			// instead of the list.
			activity.loadingView.setVisibility(View.GONE);

			@SuppressWarnings("unchecked")
			final ArrayList<String> indexTitles = (ArrayList<String>) msg.obj;

			if (indexTitles.size() > 0) {
				activity.emptyView.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			}

			// Reset adapter
			if (activity.adapter != null) {
				activity.adapter.release();
				activity.adapter = null;
			}

			// Rebuild list for filter
			if (((msg.what == 2) && activity.friendButton.isChecked())) {
				activity.adapter = new FriendChooserAdapter(activity, activity.listView, activity.finishButton, activity.titleView, indexTitles,
						activity.friendDataMap, 2, 2, 5);

				// The listener gets shareType as its current int value and the shareUris list as
				// it stands when the list is built.
				activity.finishButton.setOnClickListener(new ShareFriendsFinishButtonOnClickListener(activity, activity.listView, activity.shareType,
						activity.shareUris));
			} else if (((msg.what == 3) && activity.chatRoomButton.isChecked())) {
				activity.adapter = new ChatRoomChooserAdapter(activity, activity.listView, activity.finishButton, activity.titleView, indexTitles,
						activity.chatRoomDataMap, 1, 2);

				activity.finishButton.setOnClickListener(new ShareChatRoomFinishButtonOnClickListener(activity, activity.listView, activity.shareType,
						activity.shareUris));
			} else if (((msg.what == 4) && activity.groupButton.isChecked())) {
				activity.adapter = new GroupChooserAdapter(activity, activity.listView, activity.finishButton, activity.titleView, indexTitles,
						activity.groupDataMap, 1, 2);

				activity.finishButton.setOnClickListener(new ShareGroupsFinishButtonOnClickListener(activity, activity.listView, activity.shareType,
						activity.shareUris));
			}
			activity.listView.setAdapter(activity.adapter);
			activity.listView.setOnChildClickListener(activity.adapter);
			// This lets the new chooser set the title and finish button for the current selection,
			// then opens every section.
			activity.adapter.checkListAndModifyTitleAndButton();
			activity.adapter.expandAll();

			// Clearing the text fires afterTextChanged with an empty keyword, so the new chooser
			// starts unfiltered and the clear icon hides.
			activity.searchEditor.setText(null);
			FragmentNavigator.hideKeyboard(activity, activity.searchEditor);
			activity.listView.requestFocus();

			} catch (Exception e) {
				// A failure anywhere in building the list is logged, and the screen stays as it
				// was.
				AppLogger.logException(e);
			}
		}
	}

	private void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed without its one button, and confirming finishes the
		// activity, so every alert ends the share.
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, (dialog, which) -> onDialogConfirm(dialog, which));

		builder.create();
		builder.show();
	}

}
