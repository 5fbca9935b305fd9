/*
 * Searches an enterprise address book by keyword and shows the matches in a paged list, either to
 * browse or to pick contacts to invite to a group or a conference. Arguments read in onCreate set
 * the enterprise user id, group id, select type, start word and the known member and pending id
 * lists; onViewCreated wires the search field, the list, its scroll paging and, in select modes, a
 * group-info request that refreshes those id lists. The search, member-status, group-info and
 * conference callbacks pass their results as numbered messages to FragmentMessageHandler, which
 * updates the list, shows dialogs and navigates. Confirming a selection either asks the server
 * which picked users may join the group, or builds an "@"-joined id list for the remark input
 * page.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.api.AddressBookApi;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.api.GroupApi;
import com.ixvinix.talrenor.api.JsonApiCallback;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import com.ixvinix.talrenor.global.component.AppLogger;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookSearchListAdapter;
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject;
import com.ixvinix.talrenor.ui.enterprise.utils.AddressBookParser;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is usable only when its arguments carry BUNDLE_KEY_ENTERPRISE_USERID, because
 * onCreate builds the API objects and the list adapter in that case alone.
 */
public class EnterpriseAddressBookSearchFragment extends MemoryDumpFragment
{
	private static final String TAG = "EnterpriseAddressBookSearchFragment";

	public static final String BUNDLE_KEY_ENTERPRISE_USERID = "bundle_key_enterprise_userId";

	public static final String BUNDLE_KEY_GROUP_ID = "bundle_key_groupId";

	// select type
	public static final String BUNDLE_KEY_IS_SELECT_TYPE = "bundle_key_is_select_type";

	/**
	 * When true, the back button clears the whole back stack and opens the friend list instead of
	 * popping one page, and the flag is forwarded to EnterpriseGroupFilterFragment.
	 */
	public static final String BUNDLE_KEY_IS_FROM_CREATE_GROUP = "bundle_key_is_from_create_group";

	/**
	 * A non-empty value is typed into the search field and its first page is loaded as soon as the
	 * view is created.
	 */
	public static final String BUNDLE_KEY_SEARCH_WORD = "bundle_key_search_word";

	/**
	 * The starting lists of member and pending ids that the adapter uses to mark rows; in select
	 * modes groupInfoCallback replaces both with the server's current lists.
	 */
	public static final String BUNDLE_KEY_MEMBER_USERID_LIST = "bundle_key_memberList";

	public static final String BUNDLE_KEY_PENDING_MEMBER_USERID_LIST = "bundle_key_pendingMemberList";

	/**
	 * Not select type. Use for browse only.
	 */
	public static final int SELECT_TYPE_NONE = 0;

	/**
	 * Select members to invite to a conference.
	 */
	public static final int SELECT_TYPE_SINGLE = 1;

	/**
	 * Select one or more friends to invite to a group.
	 */
	public static final int SELECT_TYPE_MULTI = 2;

	/**
	 * Runs the UI work for every async result on the thread that created it in onCreate, and
	 * dispatches on msg.what: 0 and 1 search result or error, 2 and 3 member-status result or
	 * error, 4 refreshed group lists, 5 and 6 conference failure or success, 7 a plain alert, 8
	 * opening the remark input page.
	 */
	static class FragmentMessageHandler extends Handler
	{
		/**
		 * Held weakly so a queued message does not keep a destroyed fragment in memory; a cleared
		 * reference or a detached fragment makes handleMessage return without doing anything.
		 */
		private WeakReference<EnterpriseAddressBookSearchFragment> fragmentRef;

		FragmentMessageHandler(EnterpriseAddressBookSearchFragment fragment)
		{
			fragmentRef = new WeakReference<EnterpriseAddressBookSearchFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			EnterpriseAddressBookSearchFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isAdded() == false)
			{
				return;
			}

			try
			{
				// A search page arrived; clearing isLoading lets the scroll listener request the
				// next page.
				if (msg.what == 0)
				{
					// addressbook callback
					fragment.isLoading = false;
					fragment.showProgress(false);
					ArrayList<AddressBookObject> list = (ArrayList<AddressBookObject>) msg.obj;
					// An empty page only shows the zero-results toast while the list has no rows,
					// so a later empty page after earlier results stays silent.
					if (list.isEmpty() == true)
					{
						if (fragment.listAdapter.getItemCount() == 0)
						{
							Toast.makeText(fragment.activity, R.string.addressbookResultZero, Toast.LENGTH_SHORT)
									.show();
						}
					}
					else
					{
						if (fragment.listAdapter != null)
						{
							fragment.listAdapter.setData(list, fragment.memberUserIds, fragment.pendingUserIds);
						}
					}
				}
				else if (msg.what == 1)
				{
					// addressbook callback error
					fragment.isLoading = false;
					fragment.showProgress(false);
					// A failed search drops every row already shown, so the list never mixes
					// results from an earlier query with an error.
					fragment.listAdapter.clearData();
					String errorMessage = (String) msg.obj;
					Toast.makeText(fragment.activity, errorMessage, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 2)
				{
					// member info success
					fragment.showProgress(false);
					// The search page is popped first and the filter page put in its place,
					// carrying the invite and reject lists that memberInfoCallback filled just
					// before posting this message.
					FragmentNavigator.popBackStack(fragment.getFragmentManager());

					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("bundle_key_invite_list", fragment.inviteList);
					bundle.putParcelableArrayList("bundle_key_reject_list", fragment.rejectList);
					bundle.putString("bundle_key_group_id", fragment.groupId);

					bundle.putBoolean("bundle_key_is_from_create_group", fragment.fromCreateGroup);

					FragmentNavigator.replaceFragment(fragment.getFragmentManager(),
							EnterpriseGroupFilterFragment.class, R.id.fragmentArea, bundle);
				}
				else if (msg.what == 3)
				{
					// member info error
					fragment.showProgress(false);
					String errorMessage = (String) msg.obj;
					if (TextUtils.isEmpty(errorMessage) == true)
					{
						errorMessage = fragment.activity.getString(R.string.serverError);
					}
					Toast.makeText(fragment.activity, errorMessage, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 4)
				{
					// Sent by groupInfoCallback after it replaced memberUserIds and
					// pendingUserIds, so the adapter can re-mark rows that are already members or
					// pending.
					if (fragment.listAdapter != null)
					{
						fragment.listAdapter.setUserListData(fragment.memberUserIds, fragment.pendingUserIds);
					}
				}
				else if (msg.what == 5)
				{
					// conference operation fail
					fragment.showProgress(false);
					String errorMessage = (String) msg.obj;
					Toast.makeText(fragment.activity, errorMessage, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 6)
				{
					// createWebRtc callback
					fragment.showProgress(false);
					// The object is the room URI from createWebRtcSuccess, which the confirm
					// button passes to the chat room page as its user_id.
					final String targetUserId = (String) msg.obj;

					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
					builder.setCancelable(false);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.conference_invitation_success_alert);
					builder.setPositiveButton(fragment.activity.getString(R.string.confirm),
							new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int which)
						{
							// go to chatroom

							Bundle bundle = new Bundle();
							bundle.putString("user_id", targetUserId);
							bundle.putBoolean("request_from_inside", true);

							FragmentNavigator.addFragment(fragment.getFragmentManager(), ChatRoomFragment.class,
									R.id.fragmentArea, bundle, 1);
						}
					});
					builder.show();
				}
				else if (msg.what == 7)
				{
					// Posted by showMemberMaxAlertDialog; the dialog can be dismissed and the
					// confirm button only closes it.
					String message = (String) msg.obj;

					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
					builder.setCancelable(true);
					builder.setTitle(R.string.app_name);
					builder.setMessage(message);
					builder.setPositiveButton(R.string.confirm, null);
					builder.create();
					builder.show();
				}
				else if (msg.what == 8)
				{

					fragment.showProgress(false);
					// The object is the "@"-joined list of every selected id built by
					// submitSelectedMembers; it goes to the remark input page in P2P mode together
					// with the enterprise user id.
					String memberListStr = (String) msg.obj;

					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_ENTERPRISE_USERID, fragment.enterpriseUserId);
					bundle.putString("bundle_key_mode", "P2P");
					bundle.putString("bundle_key_member_list", memberListStr);

					FragmentNavigator.replaceFragment(fragment.getFragmentManager(),
							RecordFileRemarkInputFragment.class, R.id.fragmentArea, bundle);
				}
			}
			catch (Exception e)
			{
				AppLogger.logException(e);
			}
		}
	}

	/**
	 * Shows the search field's clear icon only while the trimmed text is non-empty; for example
	 * typing three spaces trims to "" and keeps the icon hidden.
	 */
	private final TextWatcher searchTextWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String inputStr = s.toString().trim();
			if (inputStr.length() > 0 && inputStr.equals(" ") == false)
			{
				searchInput.drawbleCloseVisible(true);
			}
			else
			{
				searchInput.drawbleCloseVisible(false);
			}
		}
	};

	private SearchEditor searchInput;

	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;

	private TextView emptyTextView;

	private ProgressDialog progressDialog;

	/**
	 * True from loadPage until message 0 or 1 arrives, which keeps the scroll listener from
	 * requesting a second page while one is in flight.
	 */
	private boolean isLoading;

	private Activity activity;

	private FragmentMessageHandler handler;

	private EnterpriseAddressBookSearchListAdapter listAdapter;

	private String enterpriseUserId;

	private String groupId;

	/**
	 * Taken from each search response and sent back with every later page request.
	 */
	private String queryTime;

	/**
	 * 1-based page counter, reset to 1 for each new search and increased by the scroll listener.
	 */
	private int pageNo = 1;

	// title
	private TextView titleView;
	private Button cancelButton;
	private Button finishButton;

	private boolean fromCreateGroup;

	private int selectType;

	private String searchWord;

	/**
	 * Set by addressBookCallback when a page shows the results are exhausted; reset with every new
	 * search so paging can start again.
	 */
	private boolean noMoreData;

	private AddressBookApi searchApi;

	private GroupApi memberApi;

	/**
	 * Filled by memberInfoCallback from the server's answer and handed to the group filter page by
	 * message 2; reused across confirms and cleared at the start of each answer.
	 */
	private final ArrayList<MemberInfoParcelable> inviteList = new ArrayList<MemberInfoParcelable>();

	private final ArrayList<MemberInfoParcelable> rejectList = new ArrayList<MemberInfoParcelable>();

	/**
	 * Ids already in the group, the creator first; set from arguments and later from
	 * groupInfoCallback.
	 */
	private ArrayList<String> memberUserIds;

	private ArrayList<String> pendingUserIds;

	private GroupApi groupApi;

	/**
	 * Hides the keyboard first so it does not remain on the next page, then leaves either by
	 * opening the friend list on a cleared back stack or by popping this page.
	 */
	private final View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			try
			{
				FragmentNavigator.hideSoftKeyboard(activity, searchInput);
				FragmentManager fragmentManager = getFragmentManager();
				if (fragmentManager != null)
				{
					if (fromCreateGroup == true)
					{
						// clear old page and push new page(friend list)
						FragmentNavigator.clearBackStack(fragmentManager);
						FragmentNavigator.replaceFragment(fragmentManager, FriendListFragment.class,
								R.id.fragmentArea, null);
					}
					else
					{
						FragmentNavigator.popBackStack(fragmentManager);
					}
				}
			}
			catch (Exception e)
			{
				AppLogger.logException(e);
			}
		}
	};

	/**
	 * Does nothing unless an enterprise user id exists and at least one row is selected;
	 * conference mode asks for confirmation and then builds the member list in the background,
	 * group mode sends the picked ids for a member-status check.
	 */
	private final View.OnClickListener confirmClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				int selectCount = listAdapter.getSelectCount();
				if (TextUtils.isEmpty(enterpriseUserId) == false && selectCount > 0)
				{
					if (SELECT_TYPE_SINGLE == selectType)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.joinConferenceConfirm);
						builder.setPositiveButton(activity.getString(R.string.confirm),
								new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										EnterpriseAddressBookSearchFragment.this.showProgress(true);

										// query members missing locally, then open the remark input page
										submitSelectedMembers();
									}
								}).setNegativeButton(activity.getString(R.string.cancel), null);
						builder.show();
					}
					else
					{
						// The selected ids are copied out of the adapter's key set and sorted so
						// the request lists them in a fixed order.
						ArrayList<String> keys = new ArrayList<String>(listAdapter.getSelectKeySet());
						Collections.sort(keys);

						// The answer arrives in memberInfoCallback, which posts message 2 or 3.
						memberApi.queryMemberStatus(enterpriseUserId, keys);
					}
				}
			}
			catch (Exception e)
			{
				AppLogger.logException(e);
			}
		}
	};

	/**
	 * Handles the keyboard's search action by starting a fresh search at page 1 with an empty
	 * list; an empty field shows the hello text instead of querying.
	 */
	private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				if (TextUtils.isEmpty(searchInput.getText().toString()) == true)
				{
					emptyTextView.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.INVISIBLE);
					pageNo = 1;
					noMoreData = false;
					listAdapter.clearData();
				}
				else
				{
					emptyTextView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					pageNo = 1;
					noMoreData = false;
					listAdapter.clearData();

					FragmentNavigator.hideSoftKeyboard(activity, searchInput);

					loadPage(pageNo);
				}
				// Returning true consumes the search action so the system does not handle it a
				// second time.
				return true;
			}
			return false;
		}
	};

	/**
	 * Turns a search response into list rows and decides whether more pages exist: the result is
	 * marked complete when totalRecs is 0, when contacts is null, or when a page holds fewer than
	 * the 10 rows loadPage asks for. With 23 matches, pages 1 and 2 hold 10 rows each and page 3
	 * holds 3, so page 3 sets noMoreData.
	 */
	private final JsonApiCallback addressBookCallback = new JsonApiCallback()
	{

		@Override
		public void onError(String errorMsg)
		{
			// send to handler
			Message.obtain(handler, 1, errorMsg).sendToTarget();
		}

		@Override
		public void onSuccess(String method, JSONObject resultObject)
		{

			// send to handler
			ArrayList<AddressBookObject> items = new ArrayList<AddressBookObject>();
			// Message 0 is posted from the finally block, so the handler always clears isLoading,
			// also after the early return for a null contacts field or after a parse exception; in
			// those cases it gets an empty list.
			try
			{
				showProgress(false);
				if (resultObject.getInt("totalRecs") == 0)
				{
					noMoreData = true;
				}

				if (resultObject.isNull("contacts") == true)
				{
					noMoreData = true;
					return;
				}

				JSONArray array = resultObject.getJSONArray("contacts");
				if (array.length() < 10)
				{
					noMoreData = true;
				}

				if (resultObject.isNull("queryTime") == false)
				{
					queryTime = resultObject.getString("queryTime");
				}

				AddressBookParser parser = AddressBookParser.getInstance();
				items = parser.parseResponse(resultObject);
			}
			catch (Exception e)
			{
				AppLogger.logException(e);
			}
			finally
			{
				// send to handler
				Message.obtain(handler, 0, items).sendToTarget();
			}
		}
	};

	/**
	 * Acts only on type 0 results and logs any other type; the first response entry names the
	 * method and the second carries its data.
	 */
	private ApiCallback apiResultCallback = new ApiCallback()
	{

		@Override
		public void doInBackground(Integer type, Object result)
		{

			if (type.intValue() == 0)
			{
				ArrayList<String> apiResponse = (ArrayList<String>) result;
				String methodName = apiResponse.get(0);
				if (methodName.equals("getUserInformation") == true)
				{
					// For getUserInformation the data is "userId,action", and only the action
					// "remove" deletes the user from the local friends.
					String[] strs = apiResponse.get(1).split(",");
					String userId = strs[0];
					String action = strs[1];

					if ("remove".equals(action) == true)
					{
						ChatRoomManager.getInstance().removeFriend(activity, userId);
					}
				}
				else if (methodName.equals("block") == true)
				{
					String userId = apiResponse.get(1);

					ChatRoomManager.getInstance().setBlocked(activity, userId, true);

				}
				else if (methodName.equals("unBlock") == true)
				{
					String userId = apiResponse.get(1);

					ChatRoomManager.getInstance().setBlocked(activity, userId, false);
				}
			}
			else
			{
				AppLogger.logWarning(TAG, "resultCode " + type);
			}

		}

		@Override
		public void onError(int type, Object result)
		{
			// errorMsg
			ArrayList<String> apiResponse = (ArrayList<String>) result;

			// Each failed method gets its own non-cancelable alert; for getUserInformation the
			// error type 999994 chooses a different message from every other type.
			if (apiResponse.get(0).equals("getUserInformation") == true)
			{
				String message = "";
				if (type == 999994)
				{
					message = activity.getString(R.string.errorMsgForAddDeleteAccount);
				}
				else
				{
					message = activity.getString(R.string.addfailed);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setTitle(R.string.MessagePlusMessage);
				builder.setMessage(message);
				builder.setPositiveButton(activity.getString(R.string.confirm), null);
				builder.create();
				builder.show();

			}
			else if (apiResponse.get(0).equals("block") == true)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setTitle(R.string.MessagePlusMessage);
				builder.setMessage(R.string.blockfailed);
				builder.setPositiveButton(activity.getString(R.string.confirm), null);
				builder.create();
				builder.show();
			}
			else if (apiResponse.get(0).equals("unBlock") == true)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setTitle(R.string.MessagePlusMessage);
				builder.setMessage(R.string.unblockfailed);
				builder.setPositiveButton(activity.getString(R.string.confirm), null);
				builder.create();
				builder.show();
			}

		}

		@Override
		public void onSuccess(Object method, byte[] result)
		{
			// do nothing
		}
	};

	/**
	 * Splits the selected users by the server's isMember flag: "0" goes to rejectList, any other
	 * value to inviteList. Ids in the answer that are not selected in the adapter are skipped, and
	 * message 2 is posted even when userList is missing.
	 */
	private JsonApiCallback memberInfoCallback = new JsonApiCallback()
	{
		@Override
		public void onError(String errorMsg)
		{
			// send to handler
			Message.obtain(handler, 3, errorMsg).sendToTarget();
		}

		@Override
		public void onSuccess(String action, JSONObject resultObject)
		{
			inviteList.clear();
			rejectList.clear();

			// {"userList":[{"userId":"3","isMember":"1"},{"userId":"4198","isMember":"0"},{"userId":"4199","isMember":"1"}]}
			JSONArray userList = resultObject.optJSONArray("userList");
			if (userList != null)
			{
				for (int i = 0; i < userList.length(); i++)
				{
					JSONObject user = userList.optJSONObject(i);

					String userId = user.optString("userId");
					String isMember = user.optString("isMember");

					AddressBookObject object = listAdapter.getSelectObject(userId);
					if (object != null)
					{
						MemberInfoParcelable info = new MemberInfoParcelable(object.getUserId(), object.getName(),
								object.getDepartment());
						if (isMember.equals("0") == true)
						{
							rejectList.add(info);
						}
						else
						{
							inviteList.add(info);
						}
					}
				}
			}

			// send to handler
			Message.obtain(handler, 2).sendToTarget();
		}
	};

	/**
	 * Loads the next page when a downward scroll leaves two or fewer rows below the visible ones
	 * and no load is running. With 30 rows, the first visible at position 20 and 8 visible, 30 -
	 * (20 + 8) = 2, so page pageNo + 1 is requested.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);

			if (dy > 0)
			{
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

				if (noMoreData == false && isLoading == false)
				{
					int leftItemCount = totalItemCount - (firstVisibleItem + visibleItemCount);
					if (leftItemCount <= 2)
					{
						// load more
						pageNo++;
						loadPage(pageNo);
					}
				}
			}
		}
	};

	/** group info API callback **/
	private JsonApiCallback groupInfoCallback = new JsonApiCallback()
	{
		// A failed group-info request changes nothing, so the member and pending lists from the
		// arguments stay in use.
		@Override
		public void onError(String errorMsg)
		{
		}

		// Merges the server's group data with the locally stored group, updates the enterprise
		// account names when the group has an enterprise account, then rebuilds memberUserIds as
		// creator plus members, takes the pending list, and posts message 4 so the adapter
		// re-marks rows.
		@Override
		public void onSuccess(String action, JSONObject resultObject)
		{
			try
			{
				GroupObject localGroup = GroupManager.getInstance().getGroup(activity, groupId);

				GroupObject group = GroupParserManager.getInstance().parseByManageGroup(activity, resultObject,
						localGroup);

				if (TextUtils.isEmpty(group.getEnterpriseAccount()) == false)
				{
					MemberManager.getInstance().updateEnterpriseAccountNames(activity, group.getEnterpriseAccount(),
							group.getGroupUserEmpNameList());
				}

				ArrayList<String> memberUserList = new ArrayList<String>();
				memberUserList.add(group.getGroupUserId());// 群創建者
				memberUserList.addAll(group.getGroupUserList());// 群成員
				memberUserIds = memberUserList;

				// 待審核群成員
				pendingUserIds = group.getGroupPendingUserList();

				handler.sendEmptyMessage(4);
			}
			catch (Exception e)
			{
				AppLogger.logException(e);
			}
		}
	};

	/**
	 * Registered with ConferenceOperationHelper in onCreate and unregistered in onDestroy; success
	 * and failure are passed to the handler as messages 6 and 5.
	 */
	private ConferenceApiCallback conferenceCallback = new ConferenceApiCallback()
	{
		@Override
		public void createWebRtcSuccess(String mcuRoomUri, ConferenceParameter response)
		{
			AppLogger.logInfo("createWebRtcSuccess " + mcuRoomUri, String.valueOf(response));

			// send to handler
			Message.obtain(handler, 6, mcuRoomUri).sendToTarget();
		}

		@Override
		public void operationFail(String broadcastName, String errorMsg)
		{
			AppLogger.logError(TAG, "operationFail " + broadcastName + " " + errorMsg);

			// send to handler
			Message.obtain(handler, 5, errorMsg).sendToTarget();
		}

		@Override
		public void operationSuccess()
		{
			// do nothing
		}

		@Override
		public void startWebRtc(ConferenceParameter response)
		{
			// do nothing
		}
	};

	/**
	 * Runs on its own thread because every selected id needs a local friend lookup. With the
	 * selection {"a", "b"} where only "b" is unknown locally, user info is queried for "b" and
	 * message 8 carries "a@b"; the id order follows the adapter's key set.
	 */
	private void submitSelectedMembers()
	{
		new Thread("processMemberListThread")
		{
			@Override
			public void run()
			{
				// all selected userIds joined by "@"
				StringBuilder sb = new StringBuilder();
				// selected userIds not found locally, joined by "@"
				StringBuilder localSb = new StringBuilder();
				for (String userId : listAdapter.getSelectKeySet())
				{
					sb.append(userId).append("@");

					if (ChatRoomManager.getInstance().getFriendInfo(activity, userId) == null)
					{
						// local not exist
						localSb.append(userId).append("@");
					}
				}

				if (localSb.length() > 0)
				{
					// Removes the trailing "@" left by the loop, so "b@" becomes "b".
					localSb.delete(localSb.length() - 1, localSb.length());
					String action = "," + localSb.toString();
					ArrayList<String> actions = new ArrayList<String>();
					actions.add(action);
					UserInfoApiProcessor.queryMembers(activity, localSb.toString());
				}

				if (sb.length() > 0)
				{
					sb.delete(sb.length() - 1, sb.length());
				}

				Message.obtain(handler, 8, sb.toString()).sendToTarget();

			}
		}.start();
	}

	/**
	 * Requests the given page of matches for the current field text with a fixed page size of 10,
	 * the size addressBookCallback compares against; an empty field only shows the hello text and
	 * leaves isLoading false.
	 */
	private void loadPage(int pageNo)
	{
		String keyword = searchInput.getText().toString();
		if (TextUtils.isEmpty(keyword) == true)
		{
			emptyTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			isLoading = true;
			showProgress(true);
			
			String pageNoStr = String.valueOf(pageNo);
			String pageSize = String.valueOf(10);

			searchApi.searchContacts(enterpriseUserId, keyword, pageNoStr, pageSize, queryTime);
		}
	}

	/**
	 * The progress dialog is created once on first use and then reused by show and dismiss; any
	 * exception while showing or dismissing is logged and not thrown.
	 */
	private void showProgress(boolean isShow)
	{
		try
		{
			if (isShow == true)
			{
				if (progressDialog == null)
				{
					String message = activity.getString(R.string.loading);
					progressDialog = ProgressDialog.show(activity, null, message, true);
					progressDialog.setCancelable(true);
				}
				progressDialog.show();
			}
			else
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
		}
	}

	/**
	 * Returns the callback that handles block, unBlock and getUserInformation results so the code
	 * that issues those requests can report them to this fragment.
	 */
	public ApiCallback getApiResultCallBack()
	{
		return apiResultCallback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AppLogger.logDebug(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context)
	{
		AppLogger.logDebug(TAG, "onAttach");
		super.onAttach(context);
		// The cast requires the fragment to be attached to an Activity; the stored reference is
		// used for dialogs, strings and API objects.
		activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AppLogger.logDebug(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The handler is created before the API objects so any callback that fires already has a
		// target for its messages.
		handler = new FragmentMessageHandler(this);

		Bundle bundle = getArguments();
		// All API objects, the conference registration and the adapter are set up only when the
		// enterprise user id is present.
		if (bundle != null && bundle.containsKey(BUNDLE_KEY_ENTERPRISE_USERID) == true)
		{

			enterpriseUserId = bundle.getString(BUNDLE_KEY_ENTERPRISE_USERID);
			groupId = bundle.getString(BUNDLE_KEY_GROUP_ID);
			selectType = bundle.getInt(BUNDLE_KEY_IS_SELECT_TYPE, SELECT_TYPE_NONE);

			fromCreateGroup = bundle.getBoolean(BUNDLE_KEY_IS_FROM_CREATE_GROUP, false);
			searchWord = bundle.getString(BUNDLE_KEY_SEARCH_WORD);

			memberUserIds = bundle.getStringArrayList(BUNDLE_KEY_MEMBER_USERID_LIST);
			pendingUserIds = bundle.getStringArrayList(BUNDLE_KEY_PENDING_MEMBER_USERID_LIST);

			searchApi = new AddressBookApi(activity);
			searchApi.setCallback(addressBookCallback);

			memberApi = new GroupApi(activity);
			memberApi.setCallback(memberInfoCallback);

			groupApi = new GroupApi(activity);

			ConferenceOperationHelper.getInstance().registerConferenceApiCallback(conferenceCallback);

			listAdapter = new EnterpriseAddressBookSearchListAdapter(this, enterpriseUserId, selectType, memberUserIds,
					pendingUserIds);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		AppLogger.logDebug(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_enterprise_addressbook_search, null);
		return view;
	}

	@Override
	public void onDestroy()
	{
		AppLogger.logDebug(TAG, "onDestroy");
		// Releases the adapter, drops every queued handler message so none runs after destruction,
		// and unregisters the conference callback.
		super.onDestroy();

		if (listAdapter != null)
		{
			listAdapter.release();
		}

		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}

		ConferenceOperationHelper.getInstance().unregisterConferenceApiCallback(conferenceCallback);
	}

	@Override
	public void onDestroyView()
	{
		AppLogger.logDebug(TAG, "onDestroyView");
		super.onDestroyView();
		// clear select data, if user select some object, then back. These data must be cleared.
		if (listAdapter != null)
		{
			listAdapter.clearSelectData();
		}

		// Restores the activity's soft input mode after this page's view is gone.
		FragmentNavigator.restoreSoftInputMode(activity);
	}

	@Override
	public void onDetach()
	{
		AppLogger.logDebug(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		AppLogger.logDebug(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume()
	{
		AppLogger.logDebug(TAG, "onResume");
		super.onResume();

		ActivityUtils.applyScreenSettings(activity);
	}

	@Override
	public void onStart()
	{
		AppLogger.logDebug(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		AppLogger.logDebug(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		AppLogger.logDebug(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		searchInput = (SearchEditor) view.findViewById(R.id.searchEditor);
		recyclerView = (RecyclerView) view.findViewById(R.id.listView);
		emptyTextView = (TextView) view.findViewById(R.id.helloTextView);

		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		Drawable dividerDrawable = ContextCompat.getDrawable(activity, R.drawable.std_line);
		if (dividerDrawable != null)
		{
			itemDecoration.setDrawable(dividerDrawable);
			recyclerView.addItemDecoration(itemDecoration);
		}

		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnScrollListener(scrollListener);

		// show hello
		emptyTextView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.INVISIBLE);

		titleView = (TextView) view.findViewById(R.id.tvTitle);
		cancelButton = (Button) view.findViewById(R.id.btnBack);
		finishButton = (Button) view.findViewById(R.id.btnFinish);

		searchInput.addTextChangedListener(searchTextWatcher);
		searchInput.setOnEditorActionListener(editorActionListener);
		cancelButton.setOnClickListener(backClickListener);

		// Browse mode keeps the back button and hides the finish button; every select mode shows
		// the finish button, turns back into a plain cancel button and requests fresh group lists.
		if (selectType == SELECT_TYPE_NONE)
		{
			titleView.setText(R.string.userInfoAddressBook);
		}
		else
		{
			// select mode
			finishButton.setVisibility(View.VISIBLE);
			finishButton.setOnClickListener(confirmClickListener);

			cancelButton.setText(R.string.cancel);
			cancelButton.setCompoundDrawables(null, null, null, null);

			// get group member/pending list data
			groupApi.setCallback(groupInfoCallback);
			// The answer arrives in groupInfoCallback, which replaces memberUserIds and
			// pendingUserIds.
			groupApi.requestGroupInfo(groupId);

			if (SELECT_TYPE_SINGLE == selectType)
			{
				titleView.setText(R.string.inviteConference);
			}
			else
			{
				titleView.setText(R.string.inviteFriend);
			}
		}

		// A start word runs the same reset as the search action and loads page 1 at once, except
		// that the keyboard is not hidden.
		if (TextUtils.isEmpty(searchWord) == false)
		{
			searchInput.setText(searchWord);

			emptyTextView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			pageNo = 1;
			listAdapter.clearData();

			loadPage(pageNo);

		}
	}

	/**
	 * Posts message 7 so the alert is built by the handler rather than by the caller.
	 */
	public void showMemberMaxAlertDialog()
	{
		Message.obtain(handler, 7, activity.getString(R.string.groupMemberMax)).sendToTarget();
	}

	/**
	 * In group invite mode the title shows the selection count, for example 3 selected rows fill
	 * the group_invite_selected format with 3, and 0 selected shows selectFriends; in any mode the
	 * finish button is enabled only while at least one row is selected.
	 */
	public void updateUI()
	{
		if (listAdapter != null)
		{
			int selectCount = listAdapter.getSelectCount();

			if (SELECT_TYPE_MULTI == selectType)
			{
				if (selectCount == 0)
				{
					titleView.setText(R.string.selectFriends);
				}
				else
				{
					String selectText = String.format(activity.getString(R.string.group_invite_selected), selectCount);
					titleView.setText(selectText);
				}
			}

			if (selectCount > 0)
			{
				finishButton.setEnabled(true);
			}
			else
			{
				finishButton.setEnabled(false);
			}
		}
	}

}
