/*
 * Runs the settings panel of a chat room: a grid of function entries over the chat view that
 * slides in and out with animations. initPanel reads the current room from ChatRoomFragment, along
 * with its peer member or its group. updateFunctionList then picks the function ids for that kind
 * of room and hands them to ChatRoomSettingAdapter. A tap on a grid cell maps its position back to
 * an id, doFunction runs the matching action, and the panel is then hidden on most paths. Actions
 * open another fragment in fragmentArea, ask for confirmation in a dialog, or start background API
 * calls whose results reach the caller's ApiCallback, an internal callback, or PanelHandler. Most
 * actions read the room, member and group that initPanel caches, so initPanel has to run first;
 * release drops the handler, the adapter and the preference listener.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.PushApiProcessor;
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.api.JsonApiCallback;
import com.ixvinix.talrenor.api.GroupApi;
import app.account.GroupManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.PinCodeFragment;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomSettingAdapter;
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.CelebrityVIPDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomInviteFriendFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomRenameFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookSearchFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupChatMemberFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMarkDialogFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.manager.PushManager;
import com.ixvinix.talrenor.manager.PreferenceRegistry;
import ui.ViewUtils;
import com.ixvinix.talrenor.util.backup.BackupFileWriter;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.core.history.ChatHistoryBackup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The grid item click listener and, for celebrity peers only, a shared preference listener, so
 * that binding changes redraw the grid.
 */
public class ChatRoomSettingPanelHelper implements AdapterView.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Function ids stored in the adapter's data list and switched on in doFunction;
     * updateFunctionList decides which ids a room gets and in what order they are handed to the
     * adapter.
     */
    public final static int FUNCTION_NOTIFICATION = 0;
    public final static int FUNCTION_INVITE_FRIEND = 1;
    public final static int FUNCTION_DELETED_FRIEND = 2;
    public final static int FUNCTION_BLOCK_FRIEND = 3;
    public final static int FUNCTION_BACKUP_HISTORY = 4;
    public final static int FUNCTION_CLEAR_HISTORY = 5;
    public final static int FUNCTION_HIDE_CHATROOM = 6;
    public final static int FUNCTION_ENTERPRISE_ADDRESSBOOK = 7;
    public final static int FUNCTION_MANAGE_GROUP = 8;
    public final static int FUNCTION_GROUP_INFO = 9;
    public final static int FUNCTION_LEAVE_CHATROOM = 10;
    public final static int FUNCTION_LEAVE_GROUP = 11;
    public final static int FUNCTION_DELETE_GROUP = 12;
    public final static int FUNCTION_GROUP_MEMBER = 13;
    public final static int FUNCTION_CELEBRITY_ACTIVITY_VIP = 14;
    public final static int FUNCTION_RENAME = 15;
    public final static int FUNCTION_CALL_RECORDS = 16;
    public final static int FUNCTION_DOCUMENT_FILE = 17;
    public final static int FUNCTION_CREATE_GROUP = 18;
    public final static int FUNCTION_FANS_ADD_FRIEND = 19;
    public final static int FUNCTION_FANS_MARK = 20;
    public final static int FUNCTION_MANAGE_CAMPAIGN = 21;

    public final static String TAG = "ChatRoomSettingPanelHelper";
    /**
     * Message codes for PanelHandler: SHOW_TOAST carries the text to show in msg.obj, and
     * PROGRESS_HIDE closes the shared progress dialog.
     */
    private static final int SHOW_TOAST = 1;
    private static final int PROGRESS_HIDE = 2;
    /**
     * Taken from the fragment's getRetainActivity in the constructor, and used as the Context for
     * every dialog, toast and API task started here.
     */
    private Activity activity = null;
    /**
     * Overlay container; while the panel is shown, a tap on it hides the panel through
     * panelClickListener.
     */
    private View panelView = null;
    private GridView gridView = null;
    /**
     * Its icon switches between the up drawable in showPanel and the down drawable in hidePanel.
     */
    private ImageButton setupButton = null;
    private ChatRoomFragment chatRoomFragment = null;
    /**
     * Receives the results of the hide, block, fans friend and delete friend API tasks, and is
     * handed on to FansMarkDialogFragment.
     */
    private ApiCallback apiResultListener = null;
    private ChatRoomSettingAdapter settingAdapter = null;
    /**
     * Cached by initPanel from the fragment; the room decides which function list is built.
     */
    private ChatRoom chatRoom = null;
    /**
     * Set by initPanel only for P2P rooms, and never cleared when a group room is read instead.
     */
    private Member p2pMember = null;
    /**
     * Set by initPanel only for group rooms; stays null for ad hoc group chats that have no
     * GroupObject, which changes both the function list and the member screen.
     */
    private GroupObject groupObject = null;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    /**
     * Created lazily by showProgress and reused by group deletes and leaves, backups and the leave
     * chat room task.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Set while a backup runs; it stops a second backup from starting and stops the history from
     * being cleared at the same time.
     */
    private boolean backingUp = false;
    /**
     * Set through setIsDeleteMember and read only by the next initPanel, which then builds the
     * reduced remove-member list.
     */
    private boolean deleteMemberMode = false;

    /**
     * Created on the first delete or leave of a group, with groupApiCallback attached once and
     * reused for later calls.
     */
    private GroupApi groupApi = null;
    private PanelHandler handler = null;
    /**
     * Shared by deleteGroup and leaveGroup; it reports back through handler messages instead of
     * touching views directly.
     */
    private final JsonApiCallback groupApiCallback = new JsonApiCallback() {

        @Override
        public void onError(String message) {
            // A null or empty server message falls back to the generic call failure text, so the
            // toast is never blank.
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(R.string.call_api_failed_msg);
            }
            // handler is null after release, so an error that arrives after release shows no toast
            // and does not close the progress dialog.
            if (handler != null) {
                handler.obtainMessage(SHOW_TOAST, message).sendToTarget();
                handler.sendEmptyMessage(PROGRESS_HIDE);
            }
        }

        @Override
        public void onSuccess(String Message, JSONObject newJson) {
            // Tells a delete from a leave by comparing the group owner with the logged-in user,
            // which is the same test updateFunctionList uses to offer delete to owners and leave
            // to members. Example: owner "u1" and current user "u1" lead to a local deleteGroup;
            // owner "u1" and current user "u2" lead to leaveGroup.
            if (groupObject.getGroupUserId().equals(AppPreferences2.getUserId())) {
                GroupManager.getInstance().deleteGroup(activity, groupObject.getGroupId());
                if (handler != null) {
                    handler.sendEmptyMessage(PROGRESS_HIDE);
                }
            } else {
                GroupManager.getInstance().leaveGroup(activity, groupObject.getGroupId());
                if (handler != null) {
                    handler.sendEmptyMessage(PROGRESS_HIDE);
                }
            }
        }
    };
    /**
     * Handles the fansPush and blockPush tasks started from toggleNotification's confirm button.
     */
    private final ApiCallback pushStateCallback = new ApiCallback() {

        @Override
        public void onSuccess(Object result, byte[] imageByte) {
            // Index 0 holds the op code and index 1 holds the parameter string that
            // toggleNotification sent. Example: "abc@Y" splits into user id "abc" and flag "Y",
            // which records fans push as muted for "abc"; "abc@N" records it as not muted.
            List<String> opCodeResult = (List<String>) result;
            if (opCodeResult.get(0).equals("fansPush")) {
                String enableString[] = opCodeResult.get(1).split("@");
                String userId = enableString[0];
                String enable = enableString[1];
                PushManager.getInstance(activity).setFansPushMuted(userId, enable.equals("Y"));
            } else {
                if (chatRoom.isP2p()) {
                    AppPreferences2.setPushMuted(chatRoom.getTargetUserId(), "N");
                } else {
                    AppPreferences2.setPushMuted(chatRoom.getGroupId(), "N");
                }
            }

            // Redraws the grid so the notification entry shows the new state, then lets the
            // fragment update its own push indicator.
            settingAdapter.notifyDataSetChanged();

            chatRoomFragment.updatePushState();
        }

        @Override
        public void onError(int statusCode, Object result) {
            // The error result is read as a list of strings, and its second entry is the text
            // shown to the user.
            ArrayList<String> msgList = (ArrayList<String>) result;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            // A dialog that cannot be cancelled stays open until the user taps confirm.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle(R.string.MessagePlusMessage);
            dialogBuilder.setMessage(msgList.get(1));
            dialogBuilder.setPositiveButton(activity.getString(R.string.confirm), null);
            dialogBuilder.create();
            dialogBuilder.show();
        }

        @Override
        public void doInBackground(Integer i, Object o) {

        }
    };
    /**
     * Callbacks from the ChatRoomHistoryEraser that clearHistory starts.
     */
    private final ChatRoomHistoryEraser.OnHistoryEraseListener historyEraseListener = new ChatRoomHistoryEraser.OnHistoryEraseListener() {

        @Override
        public void onEraseComplete(Context context, ChatRoom chatRoom) {
            // Once erasing completes, the panel is closed and the fragment is notified with the
            // room id so it can react to the emptied history.
            hidePanel();
            if (chatRoomFragment != null) {
                chatRoomFragment.onSendNotify(chatRoom.getChatRoomId());
            }
        }

        @Override
        public void onEraseDoInBackground(Context context, ChatRoom chatRoom) {
            // Messages are deleted by the peer's user id for P2P rooms and by the group id for
            // group rooms, not by the chat room id.
            String chatRoomId = null;
            if (chatRoom.isP2p()) {
                chatRoomId = chatRoom.getTargetUserId();
            } else {
                chatRoomId = chatRoom.getGroupId();
            }
            ChatRoomManager.getInstance().deleteMessages(context, chatRoomId, "9999");
        }

        // A failed erase does nothing here: the panel stays open and no message is shown.
        @Override
        public void onEraseFail(Context context, ChatRoom chatRoom) {

        }
    };
    /**
     * Attached to panelView only while the panel is shown and removed again in hidePanel.
     */
    private final View.OnClickListener panelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hidePanel();
        }
    };

    /**
     * Wires up the grid, its adapter and click listener, the handler and both animations; it does
     * not read the chat room, which is left to initPanel.
     */
    public ChatRoomSettingPanelHelper(ChatRoomFragment chatRoomFragment, GridView gridView, View settingPanel, ImageButton settingButton, ApiCallback apiResultListener) {
        super();

        this.chatRoomFragment = chatRoomFragment;
        this.setupButton = settingButton;
        this.apiResultListener = apiResultListener;

        activity = this.chatRoomFragment.getRetainActivity();

        // Setting Panel元件
        this.gridView = gridView;
        this.panelView = settingPanel;
        // The adapter gets the fragment as well as the activity.
        settingAdapter = new ChatRoomSettingAdapter(chatRoomFragment.getRetainActivity(), this.chatRoomFragment);
        this.gridView.setAdapter(settingAdapter);
        // Grid taps go to onItemClick, which turns the tapped position into a function id.
        this.gridView.setOnItemClickListener(this);

        // Activity handler
        handler = new PanelHandler(this);
        // Animation
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_celebrity_function_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_celebrity_function_out);
        // The grid is set to GONE only when the hide animation ends, so it stays VISIBLE, and
        // isShowPanel stays true, while the animation plays.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // setting panel is hidden.
                ViewUtils.setVisibility(ChatRoomSettingPanelHelper.this.gridView, View.GONE);
            }
        });

        // A new helper always starts with the normal function list rather than the remove-member
        // list.
        this.deleteMemberMode = false;
    }

    // Delete group chat function
    private void deleteGroup() {
        // Without a GroupObject there is no group id to delete, so nothing happens; the delete
        // entry is offered only to group owners.
        if ((groupObject == null)) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.app_name)
            .setMessage(R.string.group_delete_alert_msg)
            .setPositiveButton(R.string.group_delete_btn_msg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (groupApi == null) {
                        groupApi = new GroupApi(activity);
                        groupApi.setCallback(groupApiCallback);
                    }
                    // Progress is shown before the request and hidden by groupApiCallback on
                    // success and on error.
                    showProgress();
                    // The request runs asynchronously, so updateFriendBadge on the next line runs
                    // before the result arrives; the cast requires that the host activity be a
                    // MessagePlus.
                    groupApi.deleteGroup(groupObject.getGroupId());
                    ((MessagePlus)activity).updateFriendBadge();
                }
            }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Opens the fans mark editor for the P2P peer and passes along the peer's user id and current
     * fans mark; the dialog reports through apiResultListener.
     */
    private void showFansMarkDialog() {
        if (p2pMember != null)
        {
            Bundle args = new Bundle();
            args.putString("bundle_key_user_id", p2pMember.getUserId());
            args.putString("bundle_key_fans_mark", p2pMember.getFansInfo().getFansMark());

            FansMarkDialogFragment dialogFragment = new FansMarkDialogFragment();
            dialogFragment.setApiResultListener(apiResultListener);
            FragmentNavigator.showDialog(
                chatRoomFragment.getFragmentManager(), dialogFragment, args, true);
        }
    }

    private void setChatRoomHidden() {
        // Sends "roomId,Y" to hide a visible room and "roomId,N" to show a hidden one. Example:
        // room "r7" that is not hidden sends "r7,Y" with the setPNHidden op.
        ApiAsyncTask async = new ApiAsyncTask(activity, activity.getString(R.string.proccessing), apiResultListener, true, chatRoom.getChatRoomId() + "," + (chatRoom.isHidden() ? "N" : "Y"));
        async.execute(new String[] {
            "setPNHidden"
        });
    }

    /**
     * Does nothing when no dialog was ever created or when it is already closed.
     */
    private void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks one of three invite screens: plain chat invites when there is no GroupObject, an
     * enterprise address book search for enterprise groups, and the friend chooser for other
     * groups.
     */
    private void inviteFriend() {
        try {
            if (chatRoomFragment == null) {
                return;
            }
            // Read fresh from the fragment rather than from the cached field, which this local
            // variable hides.
            GroupObject groupObject = chatRoomFragment.getGroupObject();
            if (groupObject == null) {
                // With no GroupObject, for example a P2P room or an ad hoc group chat, the invite
                // screen is keyed by the chat room id.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_chatroom_id", chatRoom.getChatRoomId());
                FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), ChatRoomInviteFriendFragment.class, R.id.fragmentArea, bundle);
            } else if (groupObject != null) {
                Bundle bundle = new Bundle();
                String enterpriseAccount = chatRoomFragment.getGroupObject().getEnterpriseAccount();
                // An enterprise group can search the address book only when it is open for that
                // enterprise account; otherwise an alert explains that searching is unavailable.
                if (!TextUtils.isEmpty(enterpriseAccount)) {
                    if (AccountManager2.getInstance(activity).isAddressBookOpen(
                        enterpriseAccount)) {
                        bundle.putString("bundle_key_enterprise_userId", enterpriseAccount);
                        bundle.putInt("bundle_key_is_select_type", 2);
                        bundle.putString("bundle_key_groupId", groupObject.getGroupId());
                        ArrayList<String> userList = new ArrayList<String>();

                        // The existing members go first in the list: the owner, then the group
                        // users. Example: owner "a" with users ["b","c"] gives ["a","b","c"].
                        // Pending members travel in a separate list.
                        String manager[] = new String[1];
                        manager[0] = groupObject.getGroupUserId();
                        List<String> managerAsList = Arrays.asList(manager);
                        userList.addAll(managerAsList);
                        userList.addAll(groupObject.getGroupUserList());
                        bundle.putStringArrayList("bundle_key_memberList", userList);
                        bundle.putStringArrayList("bundle_key_pendingMemberList", groupObject.getGroupPendingUserList());
                        FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), EnterpriseAddressBookSearchFragment.class, R.id.fragmentArea, bundle);
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle(R.string.MessagePlusMessage);
                        dialogBuilder.setMessage(R.string.Enterprise_not_open_AddressBook_no_search);
                        dialogBuilder.setPositiveButton(activity.getString(R.string.confirm), null);
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                    }
                } else {
                    // Same list of owner plus members as the enterprise path, but under different
                    // bundle keys ("groupId", "memberList", "pendingMemberList") for
                    // GroupChooseFriendListFragment.
                    ArrayList<String> userList = new ArrayList<String>();
                    String manager[] = new String[1];
                    manager[0] = groupObject.getGroupUserId();
                    List<String> managerAsList = Arrays.asList(manager);
                    userList.addAll(managerAsList);

                    userList.addAll(groupObject.getGroupUserList());
                    bundle.putString("groupId", groupObject.getGroupId());
                    bundle.putStringArrayList("memberList", userList);
                    bundle.putStringArrayList("pendingMemberList",
                            groupObject.getGroupPendingUserList());
                    FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupChooseFriendListFragment.class, R.id.fragmentArea, bundle);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and nothing is shown to the user.
            AppLogger.logException(e);
        }
    }

    /**
     * Used for ad hoc group chats, the only list that contains FUNCTION_LEAVE_CHATROOM; after
     * confirmation the work runs in LeaveChatRoomTask.
     */
    private void leaveChatRoom() {
        try {
            if (chatRoomFragment == null) {
                return;
            }
            if (chatRoom == null) {
                return;
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(R.string.MessagePlusMessage);
            dialogBuilder.setMessage(R.string.leaveGroupChatConfirm);

            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The task holds the helper only weakly, so a released helper makes it do
                    // nothing.
                    new LeaveChatRoomTask(ChatRoomSettingPanelHelper.this).execute();
                }
            });
            dialogBuilder.show();

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Mirrors deleteGroup but calls leaveGroup; groupApiCallback's owner test sends a non-owner
     * down the local leaveGroup path.
     */
    private void leaveGroup() {
        if ((groupObject == null)) {
            return;
        }

        new AlertDialog.Builder(activity).setTitle(R.string.app_name)
            .setMessage(R.string.group_leave_alert_msg)
            .setPositiveButton(R.string.leaveGroupChat, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (groupApi == null) {
                        groupApi = new GroupApi(activity);
                        groupApi.setCallback(groupApiCallback);
                    }
                    showProgress();
                    groupApi.leaveGroup(groupObject.getGroupId());
                    ((MessagePlus)activity).updateFriendBadge();
                }
            }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Opens the PIN setup screen instead of hiding when no PIN is set; the flag and the source
     * fragment name go along in the bundle.
     */
    private void openPinCode() {
        Bundle bundle = new Bundle();
        bundle.putString("from_fragment", ChatRoomFragment.class.getName());
        bundle.putBoolean("is_pwd_to_hide", true);
        FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), PinCodeFragment.class, R.id.fragmentArea, bundle);
    }

    private void renameChatRoom() {
        if (activity == null) {
            return;
        }
        // Rename is offered only for ad hoc group chats, and a room without a name is not opened
        // for renaming.
        if (TextUtils.isEmpty(chatRoom.getRoomName())) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_chatroom_id", chatRoom.getChatRoomId());
        FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), ChatRoomRenameFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Builds the dialog on first use and does not show it again while it is already open, so
     * overlapping actions share one dialog.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.proccessing));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Removes the fans friend when the peer already is one and adds it otherwise; results go to
     * apiResultListener, and nothing happens without a P2P member.
     */
    private void updateFansFriend() {
        if (p2pMember != null)
        {
            if (p2pMember.isFansFriend())
            {
                new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources()
                    .getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId()).execute(new String[] {
                    "deleteFansFriend"
                });
            }
            else
            {
                new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources()
                    .getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId()).execute(new String[] {
                    "addFansFriend"
                });
            }
        }
    }

    /**
     * Backs up the room history on a worker thread while the progress dialog is shown.
     */
    private void backupHistory() {
        if (!backingUp) {
            backingUp = true;
            showProgress();
            new Thread("backupMsgThread") {
                @Override
                public void run() {
                    try {
                        // The flag is already set before the thread starts, so a second quick
                        // tap sees it and does not start another backup.
                        backingUp = true;
                        // The backup returns a file name that is then exported; any failure along
                        // the way is only logged.
                        String fileName = ChatHistoryBackup.backup(activity, chatRoom);
                        BackupFileWriter.exportBackup(activity, fileName);
                    } catch (Exception e) {
                        AppLogger.logError(TAG, e);
                    } finally {
                        // The finally block closes the progress dialog and clears the flag on
                        // success and on failure alike, so a later backup or clear can go ahead.
                        dismissProgress();
                        backingUp = false;
                    }
                }
            }.start();
        } else {
            // A tap while a backup is already running only shows a toast.
            Toast.makeText(activity, activity.getResources().getString(R.string.backingUp), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Service circle chats toggle the fans block through ServiceCircleApiProcessor; other P2P
     * rooms toggle the user block with the block and unBlock ops of the default processor.
     */
    private void toggleBlockFan() {
        try {
            if (chatRoom != null && chatRoom.isServiceCircleChat()) {

                // The peer's fans info decides the direction: blocked fans are unblocked, and all
                // others are blocked.
                if (p2pMember.getFansInfo().isFansBlocked())
                {
                    new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources()
                              .getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId()).execute(new String[] {
                            "unblockFans"
                        });
                }
                else
                {
                    new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources()
                             .getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId()).execute(new String[] {
                             "blockFans"
                         });
                }
            }else if (p2pMember != null) {
                // The peer's blocked flag chooses unBlock or block; the user id is the only
                // parameter.
                if (p2pMember.isBlocked()) {
                    new ApiAsyncTask(activity, activity.getResources().getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId()).execute(new String[] {
                        "unBlock"
                    });
                } else {
                    new ApiAsyncTask(activity, activity.getResources().getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId()).execute(new String[] {
                        "block"
                    });
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Asks for confirmation and then flips the notification setting; where the current state is
     * read from depends on the kind of room.
     */
    private void toggleNotification() {
        try {
            if (activity == null) {
                return;
            }

            // enable holds whether notifications are currently muted: the fans push state for
            // service circle chats, the user push state when there is no group id, and the group
            // push state otherwise.
            boolean enable = false;
            if (chatRoom.isServiceCircleChat()) {
                String fansUserId = chatRoom.getTargetUserId();
                enable = PushManager.getInstance(activity).isFansPushMuted(chatRoom.getTargetUserId());
            } else if (TextUtils.isEmpty(chatRoom.getGroupId())) {
                enable = AppPreferences2.isUserPushMuted(chatRoom.getTargetUserId());
            } else {
                enable = AppPreferences2.isGroupPushMuted(chatRoom.getGroupId());
            }

            // newState true means notifications will be muted. Example: a room that is not muted
            // gives newState true, the dialog offers to turn notifications off, and confirming
            // mutes them.
            final boolean newState = !enable;

            final String messageForUser;
            if (newState) {
                messageForUser = activity.getString(R.string.turnOffMessageNotificationsOfChatroom);
            } else {
                messageForUser = activity.getString(R.string.turnOnMessageNotificationsOfChatroom);
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(R.string.MessagePlusMessage);
            dialogBuilder.setMessage(messageForUser);
            dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (chatRoom != null) {
                            // Muting a P2P or group room only stores "Y" locally, with no server
                            // call. Unmuting goes through blockPush with "@false", and
                            // pushStateCallback stores "N" when it succeeds. Service circle chats
                            // use fansPush with "@Y" or "@N" in both directions.
                            if (newState) {
                                if (chatRoom.isServiceCircleChat()) {
                                    new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources().getString(R.string.proccessing), pushStateCallback, true, chatRoom.getTargetUserId() + "@Y").execute(new String[] {
                                        "fansPush"
                                    });
                                } else {
                                    if (chatRoom.isP2p()) {
                                        AppPreferences2.setPushMuted(chatRoom.getTargetUserId(), "Y");
                                        settingAdapter.notifyDataSetChanged();
                                    } else {
                                        AppPreferences2.setPushMuted(chatRoom.getGroupId(), "Y");
                                        settingAdapter.notifyDataSetChanged();
                                    }

                                    if (chatRoomFragment != null) {
                                        chatRoomFragment.updatePushState();
                                    }
                                }
                            } else {
                                if (chatRoom.isServiceCircleChat()) {
                                    new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources().getString(R.string.proccessing), pushStateCallback, true, chatRoom.getTargetUserId() + "@N").execute(new String[] {
                                        "fansPush"
                                    });
                                } else {
                                    if (chatRoom.isP2p()) {
                                        new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), pushStateCallback, true, chatRoom.getTargetUserId() + "@false")
                                            .execute(new String[] {
                                                "blockPush"
                                            });
                                    } else {
                                        new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), pushStateCallback, true, chatRoom.getGroupId()
                                            + "@false").execute(new String[] {
                                            "blockPush"
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    } finally {
                        // The dialog is closed even when starting the request throws.
                        dialog.dismiss();
                    }
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.show();

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Clears the fragment's mIsDoneUserQuery flag and then opens the VIP dialog with the peer's
     * user id and the chat room id.
     */
    private void showCelebrityVip() {
        try {
            chatRoomFragment.mIsDoneUserQuery = false;
            String userId = chatRoom.getTargetUserId();
            CelebrityVIPDialogFragment dialogFragment = new CelebrityVIPDialogFragment();

            Bundle args = new Bundle();
            args.putString("BUNDLE_KEY_VIP_USER_ID", userId);
            args.putString("BUNDLE_KEY_VIP_CHAT_ROOM_ID", chatRoom.getChatRoomId());
            FragmentNavigator.showDialog(chatRoomFragment.getFragmentManager(), dialogFragment, args, true);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Refuses to run while a backup is in progress, so the history is not erased while the backup
     * thread is still reading it.
     */
    private void clearHistory() {

        try {
            if (activity == null) {
                return;
            }
            if (backingUp) {
                Toast.makeText(activity, activity.getResources().getString(R.string.backingUpNoClear), Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle(R.string.MessagePlusMessage);
            dialogBuilder.setMessage(R.string.deleteRoomHistoryConfirm);
            dialogBuilder.setPositiveButton(chatRoomFragment.getRetainActivity().getString((R.string.confirm)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The eraser reports through historyEraseListener, which deletes the messages
                    // in the background and closes the panel on completion.
                    ChatRoomHistoryEraser eraser = new ChatRoomHistoryEraser(activity, chatRoom, true);
                    eraser.addEraseListener(historyEraseListener);
                    eraser.execute();
                }
            });
            dialogBuilder.setNegativeButton(chatRoomFragment.getRetainActivity().getString((R.string.cancel)), null);
            dialogBuilder.create();
            dialogBuilder.show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Builds the function list from the kind of room. The remove-member mode is checked first,
     * then P2P rooms by chat type and member kind, then group rooms by whether a GroupObject
     * exists and who owns it.
     */
    private void updateFunctionList(ChatRoom chatRoom, Member p2pMember, GroupObject groupObject, boolean isRemoveMember) {

        if (chatRoom == null) {
            return;
        }

        Integer functionArray[] = null;
        // Remove-member mode overrides everything else: service circle chats get only clear
        // history, and all other rooms get hide, backup and clear.
        if (isRemoveMember) {
            if (chatRoom.isServiceCircleChat()) {
                functionArray = new Integer[] {
                    FUNCTION_CLEAR_HISTORY
                };
            } else {
                functionArray = new Integer[] {
                    FUNCTION_HIDE_CHATROOM, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY
                };
            }
        } else if (chatRoom.isP2p()) { // P2P
            if (chatRoom.isFansChat()) {
                functionArray = new Integer[] {
                    FUNCTION_NOTIFICATION, FUNCTION_DELETED_FRIEND, FUNCTION_BLOCK_FRIEND, FUNCTION_HIDE_CHATROOM, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY
                };
            } else if (chatRoom.isBusinessChat()) {
                // Enterprise business chats lose the manage campaign entry that other business
                // chats get.
                if (chatRoomFragment.isEnterpriseChatRoom()){
                    functionArray = new Integer[] {FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY };
                }else {
                    functionArray = new Integer[] {FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY,  FUNCTION_MANAGE_CAMPAIGN};
                }

            }else if (chatRoom.isServiceCircleChat()){
                functionArray = new Integer[] {
                    FUNCTION_NOTIFICATION, FUNCTION_FANS_ADD_FRIEND,  FUNCTION_BLOCK_FRIEND,
                    FUNCTION_FANS_MARK, FUNCTION_CLEAR_HISTORY
                };
            } else {
                // chatroom is friend
                if (p2pMember != null && p2pMember.isEnterprise()) {
                    functionArray = new Integer[] {
                        FUNCTION_NOTIFICATION, FUNCTION_ENTERPRISE_ADDRESSBOOK, FUNCTION_CALL_RECORDS, FUNCTION_DOCUMENT_FILE, FUNCTION_HIDE_CHATROOM, FUNCTION_CLEAR_HISTORY
                    };
                } else if (p2pMember != null && p2pMember.isCelebrity()) {
                    functionArray = new Integer[] {
                        FUNCTION_NOTIFICATION, FUNCTION_HIDE_CHATROOM, FUNCTION_DELETED_FRIEND, FUNCTION_BLOCK_FRIEND, FUNCTION_DOCUMENT_FILE, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY, FUNCTION_CELEBRITY_ACTIVITY_VIP
                    };
                } else if (p2pMember != null) {
                    // A relation type of 1 leaves out the delete friend entry that other friends
                    // get.
                    if (1 == p2pMember.getRelationType()) {
                        functionArray = new Integer[] {
                            FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND, FUNCTION_BLOCK_FRIEND, FUNCTION_HIDE_CHATROOM, FUNCTION_DOCUMENT_FILE, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY
                        };
                    } else {
                        functionArray = new Integer[] {
                            FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND, FUNCTION_DELETED_FRIEND, FUNCTION_BLOCK_FRIEND, FUNCTION_HIDE_CHATROOM, FUNCTION_DOCUMENT_FILE, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY
                        };
                    }
                }
            }
        } else { // Group
            // A group room without a GroupObject is an ad hoc chat, which gets rename, leave chat
            // room and create group instead of the group management entries.
            if (groupObject == null) {
                functionArray = new Integer[] {
                    FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND, FUNCTION_GROUP_MEMBER, FUNCTION_RENAME, FUNCTION_DOCUMENT_FILE, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY, FUNCTION_LEAVE_CHATROOM, FUNCTION_HIDE_CHATROOM, FUNCTION_CREATE_GROUP
                };
            } else {
                // Owners get manage group and delete group; members get group info and leave group
                // in their place.
                if (groupObject.getGroupUserId().equals(AppPreferences2.getUserId())) { // 群組管理者
                    functionArray = new Integer[] {
                        FUNCTION_NOTIFICATION,  FUNCTION_INVITE_FRIEND, FUNCTION_GROUP_MEMBER, FUNCTION_MANAGE_GROUP, FUNCTION_DOCUMENT_FILE, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY, FUNCTION_DELETE_GROUP, FUNCTION_HIDE_CHATROOM
                    };
                } else { // 群組成員

                    functionArray = new Integer[] {
                        FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND , FUNCTION_GROUP_MEMBER, FUNCTION_GROUP_INFO, FUNCTION_DOCUMENT_FILE, FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY, FUNCTION_LEAVE_GROUP, FUNCTION_HIDE_CHATROOM
                    };
                }
            }
        }

        // Wrapping the array in a new ArrayList gives the adapter a list that can grow and shrink,
        // which the fixed-size Arrays.asList view does not allow.
        if ((settingAdapter != null) && (functionArray != null)) {
            settingAdapter.setData(new ArrayList<Integer>(Arrays.asList(functionArray)));
        }
    }

    /**
     * Refuses to create a group when the room has no members. Otherwise users with an enterprise
     * account pick a group type first, and everyone else goes straight to group creation.
     */
    private void createGroup() {
        if (chatRoom.getMemberCount() == 0) {
            chatRoomFragment.showAlertDialog(activity.getString(R.string.group_create_two_member_message));
            return;
        }
        Bundle bundle = new Bundle();
        if (chatRoomFragment.isHasEnterpriseAccount()) {
            bundle.putString("chat_room_id", chatRoom.getChatRoomId());
            FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupTypeChooserFragment.class, R.id.fragmentArea, bundle);
        } else {
            bundle.putString("chat_room_id", chatRoom.getChatRoomId());
            FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupCreateFragment.class, R.id.fragmentArea, bundle);
        }
    }

    /**
     * Works only for a P2P member who is a friend. After confirmation it sends "userId,remove"
     * with the getUserInformation op through UserInfoApiProcessor. Example: user "u5" sends
     * "u5,remove".
     */
    private void deleteFriend() {
        try {
            if (p2pMember == null) {
                return;
            }
            if (!p2pMember.isFriend()) {
                return;
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(R.string.MessagePlusMessage);
            dialogBuilder.setMessage(R.string.deleteFriendAccountConfirm);
            dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new ApiAsyncTask(activity, UserInfoApiProcessor.class, activity.getResources().getString(R.string.proccessing), apiResultListener, true, p2pMember.getUserId() + "," + "remove").execute(new String[] {
                        "getUserInformation"
                    });
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.show();

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Runs the action for a function id and then closes the panel. The early returns in the hide
     * and address book cases skip hidePanel, so the panel stays open on those paths.
     */
    public void doFunction(int id) {
        switch (id) {

            case FUNCTION_NOTIFICATION:
                toggleNotification();
                break;

            case FUNCTION_INVITE_FRIEND:
                inviteFriend();
                break;

            case FUNCTION_DELETED_FRIEND:
                deleteFriend();
                break;

            case FUNCTION_BLOCK_FRIEND:
                toggleBlockFan();
                break;

            case FUNCTION_BACKUP_HISTORY:
                backupHistory();
                break;

            case FUNCTION_CLEAR_HISTORY:
                clearHistory();
                break;

            case FUNCTION_HIDE_CHATROOM:
                try {
                    if ((activity != null) && (chatRoomFragment != null)) {
                        // Hiding needs a network connection and a PIN. Offline, an alert is shown;
                        // without a PIN, the user is sent to set one up instead of hiding.
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            if (AppPreferences2.isPinCodeSet()) {
                                setChatRoomHidden();
                            } else {
                                openPinCode();
                            }
                        } else {
                            chatRoomFragment.showAlertDialog(activity.getString(R.string.sessionIdError));
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                break;
            case FUNCTION_ENTERPRISE_ADDRESSBOOK:
                try {
                    // The address book search is keyed by the peer's user id and opens only when
                    // the address book is open for that account; otherwise an alert is shown.
                    if ((chatRoomFragment != null) && (p2pMember != null)) {
                        if (AccountManager2.getInstance(activity).isAddressBookOpen(
                            p2pMember.getUserId())) {
                            if (chatRoom != null) {
                                Bundle args = new Bundle();
                                args.putString("bundle_key_enterprise_userId", p2pMember.getUserId());
                                FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), EnterpriseAddressBookSearchFragment.class, R.id.fragmentArea, args);
                            }
                        } else {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                            dialogBuilder.setTitle(R.string.MessagePlusMessage);
                            dialogBuilder.setMessage(R.string.Enterprise_not_open_AddressBook_no_search);
                            dialogBuilder.setPositiveButton(activity.getString(R.string.confirm), null);
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.show();
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                break;
            case FUNCTION_MANAGE_GROUP:
                if (groupObject != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GroupsObject", groupObject);
                    FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupManagerFragment.class, R.id.fragmentArea, bundle);
                }
                break;
            case FUNCTION_GROUP_INFO:
                // Passes the cached GroupObject as a Serializable to the group info screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("GroupsObject", groupObject);
                FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupInfoFragment.class, R.id.fragmentArea, bundle);
                break;
            case FUNCTION_LEAVE_CHATROOM:
                leaveChatRoom();
                break;
            case FUNCTION_LEAVE_GROUP:
                leaveGroup();
                break;
            case FUNCTION_DELETE_GROUP:
                deleteGroup();
                break;
            case FUNCTION_GROUP_MEMBER:
                // Formal groups open GroupMemberFragment by group id; ad hoc chats open
                // GroupChatMemberFragment by chat room id.
                if (groupObject != null) {
                    Bundle groupBundle = new Bundle();
                    groupBundle.putString("groupID", groupObject.getGroupId());
                    FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupMemberFragment.class, R.id.fragmentArea, groupBundle);
                } else {
                    Bundle args = new Bundle();
                    args.putSerializable("BUNDLE_KEY_CHATROOM_ID", chatRoom.getChatRoomId());
                    FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), GroupChatMemberFragment.class, R.id.fragmentArea, args);
                }
                break;
            case FUNCTION_CELEBRITY_ACTIVITY_VIP:
                showCelebrityVip();
                break;
            case FUNCTION_RENAME:
                renameChatRoom();
                break;
            case FUNCTION_CALL_RECORDS:
                // Call records apply only to P2P rooms and use the fragment's current peer id.
                if (chatRoom.isP2p()) {
                    Bundle arg = new Bundle();
                    arg.putString("BUNDLE_E_USER_ID", chatRoomFragment.getP2pMember().getUserId());
                    FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), CallRecordsFragment.class, R.id.fragmentArea, arg);
                }
                break;
            case FUNCTION_DOCUMENT_FILE:
                if (chatRoom != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("BUNDLE_KEY_CHATROOM_ID", chatRoom.getChatRoomId());
                    // Enterprise chat rooms also pass the peer's user id, so the file list can be
                    // tied to that enterprise user.
                    if (chatRoomFragment.isEnterpriseChatRoom()) {
                        args.putString("BUNDLE_KEY_ENTERPRISE_USER_ID", chatRoomFragment.getP2pMember().getUserId());
                    }
                    FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), DocumentFileFragment.class, R.id.fragmentArea, args);
                }
                break;
            case FUNCTION_CREATE_GROUP:
                createGroup();
                break;
            case FUNCTION_FANS_ADD_FRIEND:
                updateFansFriend();
                break;
            case FUNCTION_FANS_MARK:
                showFansMarkDialog();
                break;
            case FUNCTION_MANAGE_CAMPAIGN:
                // The campaign list opens with the action set to "history".
                Bundle args = new Bundle();
                args.putSerializable("bundle_key_action", "history");
                FragmentNavigator.replaceFragment(chatRoomFragment.getFragmentManager(), ScheduleCampaignListFragment.class, R.id.fragmentArea, args);
                break;
            default:
                break;
        }

        hidePanel();
    }

    /**
     * The overlay disappears at once, while the grid plays the hide animation and becomes GONE
     * when it ends.
     */
    public void hidePanel() {
        // Hide the setting panel
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
            panelView.setOnClickListener(null);
        }

        // Setting button
        if (setupButton != null) {
            setupButton.setImageResource(R.drawable.chat_btn_setup_down);
        }

        // setting panel items
        if (gridView != null) {
            // With hide animation
            gridView.startAnimation(hideAnimation);
        }
    }

    /**
     * Reloads the room, its member or group, and the function list; call it before showPanel
     * whenever the room or the remove-member mode may have changed.
     */
    public void initPanel() {

        // Get current Chatroom object
        chatRoom = chatRoomFragment.getCurrentChatRoom();

        if (chatRoom.isP2p()) {
            p2pMember = chatRoomFragment.getP2pMember();
        } else {
            groupObject = chatRoomFragment.getGroupObject();
        }

        // update function list
        updateFunctionList(chatRoom, p2pMember, groupObject, deleteMemberMode);

        // Only celebrity peers register for preference changes; release unregisters whether or not
        // registration happened.
        if ((p2pMember != null) && p2pMember.isCelebrity()) {
            PreferenceRegistry.getInstance(activity).registerListener(this);
        }

        notifyDataSetChanged();
    }

    /**
     * Reads the grid's visibility, which stays VISIBLE until the hide animation finishes.
     */
    public boolean isShowPanel() {
        return (gridView.getVisibility() == View.VISIBLE);
    }

    public void notifyDataSetChanged() {
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (settingAdapter != null) {
            // The adapter turns the grid position into the function id that doFunction expects.
            doFunction(settingAdapter.getItem(position));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppLogger.debug(TAG, "onSharedPreferenceChanged " + key);
        // Only keys with the celebrity binding prefix redraw the grid; all other preference
        // changes are only logged.
        if (key.startsWith("Celebrity_Activity_Binding_")) {
            notifyDataSetChanged();
        }
    }

    /**
     * After release, pending toasts and progress-hide messages are dropped, and hidePanel skips
     * the grid animation because gridView is null.
     */
    public void release() {

        // Remove Handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        settingAdapter = null;
        gridView = null;
        PreferenceRegistry.getInstance(activity).unregisterListener(this);
    }

    /**
     * Removes one entry from the current list without rebuilding it; the next initPanel builds a
     * full list again.
     */
    public void removeFunction(Integer func) {
        if (settingAdapter != null) {
            settingAdapter.removeItem(func);
        }
    }

    /**
     * Takes effect only at the next initPanel.
     */
    public void setIsDeleteMember(boolean isRemoveMemberState) {
        deleteMemberMode = isRemoveMemberState;
    }

    /**
     * Shows nothing when the adapter has no entries. Otherwise it makes the overlay visible with
     * its click listener, shows the grid, switches the button icon and plays the show animation.
     */
    public void showPanel() {
        if ((settingAdapter != null) && (settingAdapter.getCount() > 0)) {
            // show setting panel
            panelView.setVisibility(View.VISIBLE);
            panelView.setOnClickListener(panelClickListener);
            ViewUtils.setVisibility(gridView, View.VISIBLE);
            setupButton.setImageResource(R.drawable.chat_btn_setup_up);

            // With Animation
            gridView.startAnimation(showAnimation);
        }
    }

    /**
     * Handles API callback results on the looper of the thread that built the helper, and holds
     * the helper only weakly so queued messages do not keep it alive.
     */
    private static class PanelHandler extends Handler {
        private final WeakReference<ChatRoomSettingPanelHelper> helperRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A helper that has already been collected turns every message into a no-op.
            final ChatRoomSettingPanelHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }

            switch (msg.what) {
                case SHOW_TOAST:
                    // SHOW_TOAST expects a String in obj, as sent by groupApiCallback.onError.
                    String message = (String) msg.obj;
                    Toast.makeText(helper.activity, message, Toast.LENGTH_SHORT).show();
                    break;
                case PROGRESS_HIDE:
                    helper.dismissProgress();
                    break;
            }
        }

        private PanelHandler(ChatRoomSettingPanelHelper helper) {
            this.helperRef = new WeakReference<ChatRoomSettingPanelHelper>(helper);
        }
    }

    /**
     * Leaves an ad hoc group chat: the progress dialog opens before the work, the leave runs in
     * the background, and on success the chat list replaces the current screen.
     */
    static class LeaveChatRoomTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<ChatRoomSettingPanelHelper> helperRef;

        @Override
        protected Boolean doInBackground(Void... parameters) {
            Boolean result = false;

            ChatRoomSettingPanelHelper helper = helperRef.get();
            if (helper == null) {
                return result;
            }
            if (helper.chatRoom == null) {
                return result;
            }
            // With no network, the room, or the helper, the result is false: the progress dialog
            // closes and the user stays in the room.
            if (!NetworkUtils.isNetworkAvailable(helper.activity)) {
                return result;
            }

            result = ChatHistoryBackup.leaveChatRoom(helper.activity, helper.chatRoom);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ChatRoomSettingPanelHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            // Only a successful leave returns to the chat list; the progress dialog is closed
            // either way.
            if (result) {
                // Back to ChatList
                FragmentNavigator.replaceFragment(helper.chatRoomFragment.getFragmentManager(), ChatRoomListFragment.class, R.id.fragmentArea, null);
            }

            helper.dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            ChatRoomSettingPanelHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            helper.showProgress();
        }

        LeaveChatRoomTask(ChatRoomSettingPanelHelper helper) {
            this.helperRef = new WeakReference<ChatRoomSettingPanelHelper>(helper);
        }
    }

}
