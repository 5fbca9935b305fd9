/*
 * Runs the settings panel of a chat room screen: a four-column grid of function tiles, a dim mask
 * behind it, and a toggle button whose icon shows whether the panel is open. initPanel picks the
 * tile ids for the room's kind and hands them to the adapter. A tap on a tile comes back to
 * doFunction, which opens a confirm dialog, starts an ApiCoroutineTask whose results go to the
 * shared listener, or replaces the screen in R.id.fragmentArea, and then hides the panel.
 * initPanel must run before doFunction or setPnHidden, because both read the late-initialised
 * mChatRoom and the p2pMember or groupObject that initPanel copies from the fragment. The helper
 * listens to celebrity preferences so it can redraw the tiles, and release drops the views and
 * that listener.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatRoom
import app.chat.Member
import app.chatroom.callback.ChatRoomSettingClickListener
import app.chatroom.callback.DialogClickListener as NotificationSwitchClickListener
import app.chatroom.history.ApiCallback
import app.ui.callbacks.DialogClickListener
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomSettingAdapter
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.CelebrityVIPDialogFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupChatMemberFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMarkDialogFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment
import ui.ViewUtils

/**
 * The grid, mask and button are nullable vars so release can drop them. listener receives the
 * results of every API task started here. The class implements the preference-change callback so
 * it can react to celebrity binding keys.
 */
class ChatRoomSettingPanelHelper(
    mFragment: ChatRoomFragment,
    val viewModel: ChatRoomFragmentViewModel,
    private var gridView: RecyclerView?,
    private var chatRoomMask: View?,
    mSettingButton: ImageButton?,
    val listener: ApiCallback
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tile ids shared with ChatRoomSettingAdapter. initPanel passes lists of them to the adapter,
     * and the adapter reports the tapped one back to doFunction, so each value must match a branch
     * of doFunction's when. The ids 0 to 24 are all distinct. A new tile needs both a when branch
     * and a place in one of initPanel's arrays.
     */
    companion object {
        const val TAG = "ChatRoomSettingPanelHelper"
        const val FUNCTION_NOTIFICATION = 0
        const val FUNCTION_INVITE_FRIEND = 1
        const val FUNCTION_FRIENDSHIP = 2
        const val FUNCTION_BLOCK_FRIEND = 3
        const val FUNCTION_BACKUP_HISTORY = 4
        const val FUNCTION_CLEAR_HISTORY = 5
        const val FUNCTION_HIDE_CHATROOM = 6
        const val FUNCTION_ENTERPRISE_ADDRESSBOOK = 7
        const val FUNCTION_MANAGE_GROUP = 8
        const val FUNCTION_GROUP_INFO = 9
        const val FUNCTION_LEAVE_CHATROOM = 10
        const val FUNCTION_LEAVE_GROUP = 11
        const val FUNCTION_DELETE_GROUP = 12
        const val FUNCTION_GROUP_MEMBER = 13
        const val FUNCTION_CELEBRITY_ACTIVITY_VIP = 14
        const val FUNCTION_RENAME = 15
        const val FUNCTION_CALL_RECORDS = 16
        const val FUNCTION_MEDIA_COLLECTION = 17
        const val FUNCTION_CREATE_GROUP = 18
        const val FUNCTION_FANS_ADD_FRIEND = 19
        const val FUNCTION_FANS_MARK = 20
        const val FUNCTION_MANAGE_CAMPAIGN = 21
        const val FUNCTION_MEET_HISTORY = 22
        const val FUNCTION_BULLETIN = 23
        const val FUNCTION_BACKGROUND = 24
    }

    /**
     * The hosting screen. Every dialog, API task and fragment replacement here goes through its
     * context or parentFragmentManager, and requireContext throws if it is not attached.
     */
    val fragment: ChatRoomFragment = mFragment
    private var settingButton: ImageButton? = mSettingButton
    /**
     * Set only in initPanel. doFunction and setPnHidden read it, so calling either before the
     * first initPanel throws UninitializedPropertyAccessException.
     */
    lateinit var mChatRoom: ChatRoom
    /**
     * The other party of a one-to-one room. initPanel copies it from the fragment when the room
     * has a user id, and FUNCTION_BLOCK_FRIEND refreshes it from the fragment before use.
     */
    private var p2pMember: Member? = null
    /**
     * The group of a group room, copied from the fragment by initPanel when the room has no user
     * id. Null there means a plain multi-member chat room, which gets its own tile set.
     */
    var groupObject: GroupObject? = null
    /**
     * Set to null by release; after that every adapter call here goes through a null check and
     * does nothing.
     */
    private var adapter: ChatRoomSettingAdapter? = null
    /**
     * When true, the next initPanel offers only history tiles, plus hiding for non-favorite rooms.
     * It is set through setIsDeleteMember.
     */
    private var isDeleteMember = false
    /**
     * Both animations are loaded once in init. hideAnimation's end listener is what finally sets
     * the grid to GONE.
     */
    private val showAnimation: Animation
    private val hideAnimation: Animation

    /**
     * Callback for push-blocking API results. doInBackground does nothing, onError shows a
     * non-cancelable alert, and onSuccess stores the new state and refreshes the views.
     */
    val blockPushCallBack: ApiCallback = object : ApiCallback {
        override fun doInBackground(result: Int, successData: ArrayList<String>) {

        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            val builder = fragment.requireContext().let { AlertDialog.Builder(it) }
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            // The message is read from index 1, so the error list must hold at least two entries.
            builder.setMessage(errorData[1])
            builder.setPositiveButton(
                fragment.requireContext().getString(R.string.confirm),
                null
            )
            builder.create()
            builder.show()
        }

        override fun onSuccess(successData: ArrayList<String>) {
            // The tag in successData[0] picks the store. "fansPush" results go to FansPreferences
            // as a Boolean, where only "Y" counts as blocked; anything else goes to
            // AppPreferences2 with the raw flag string.
            if (successData[0] == "fansPush") {
                // successData[1] holds the user id and the flag joined by "@". For example,
                // "u42@Y" gives userId "u42" and isBlocked "Y". Trailing empty parts are dropped
                // first, so "u42@" leaves one part and the destructuring throws.
                val (userId, isBlocked) = successData[1].toString().split("@".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                FansPreferences.getInstance(fragment.requireContext())
                    .saveBlockPush(userId, isBlocked == "Y")
            } else {
                val (userId, isBlocked) = successData[1].toString().split("@".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                AppPreferences2.setPushBlocked(userId, isBlocked)
            }
            // Redraw the tiles, then let the fragment update its own push state. The adapter may
            // be null after release.
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            fragment.updatePushState()
        }
    }
    /**
     * Tapping the dim mask closes the panel. showPanel attaches this listener and hidePanel
     * removes it again.
     */
    private val maskClickListener: View.OnClickListener = View.OnClickListener { hidePanel() }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        LogUtil.e(TAG, "onSharedPreferenceChanged $key")
        // Only keys starting with Celebrity_Activity_Binding_ trigger a redraw; other keys and a
        // null key are ignored. Only the adapter is redrawn; initPanel's tile list is not
        // recomputed here.
        if (key?.startsWith("Celebrity_Activity_Binding_") == true) {
            notifyDataSetChanged()
        }
    }

    /**
     * Wires the grid once: a four-column grid layout, the adapter whose taps call doFunction, and
     * the two panel animations.
     */
    init {
        val context = fragment.requireContext()
        // The adapter reports the tapped function id.
        adapter = ChatRoomSettingAdapter(context, fragment) { doFunction(it) }
        gridView?.layoutManager = GridLayoutManager(fragment.requireContext(), 4)
        gridView?.adapter = adapter
        showAnimation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_celebrity_function_in)
        hideAnimation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_celebrity_function_out)
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // The grid is set to GONE only after the out animation ends. It stays visible while
            // the animation plays, so isShowPanel still reports true until then.
            override fun onAnimationEnd(animation: Animation) {
                ViewUtils.setVisibility(View.GONE, gridView)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    /**
     * 設定隱藏
     */
    fun setPnHidden() {
        val dialog = fragment.requireContext().getString(R.string.proccessing)
        // The parameter is roomId,flag, with the flag opposite to the current isHidden. A hidden
        // room "r7" sends "r7,N" and a visible one sends "r7,Y".
        val parameters = mChatRoom.id + "," + if (mChatRoom.isHidden) "N" else "Y"
        // The result of the setPNHidden call goes to the shared listener. This method changes no
        // local state, so mChatRoom.isHidden keeps its old value until something else updates the
        // room.
        val talkTask = ApiCoroutineTask(dialog, listener, true, parameters)
        talkTask.execute(fragment, "setPNHidden")
    }

    /**
     * Dispatches a tapped tile id. Each branch shows a confirm dialog whose button callback holds
     * this helper, starts an ApiCoroutineTask reporting to listener, or replaces the screen in
     * R.id.fragmentArea. An id with no branch does nothing but close the panel.
     */
    fun doFunction(functionId: Int) {
        when (functionId) {
            // Reads the current blocked state from one of three places, negates it to get the
            // requested state, and lets the confirm button apply it.
            FUNCTION_NOTIFICATION -> {
                try {
                    var isBlocked: Boolean
                    // Favorite rooms look up the fans store by user id. One-to-one rooms without a
                    // group id use the user-id check, and group rooms use the group id.
                    isBlocked = if (mChatRoom.isFavorite) {
                        val fansPrefs = FansPreferences.getInstance(fragment.requireContext())
                        fansPrefs.isBlockPush(mChatRoom.userId)
                    } else if (TextUtils.isEmpty(mChatRoom.groupId)) {
                        AppPreferences2.isPushBlockedCheck(mChatRoom.userId)
                    } else {
                        AppPreferences2.isPushBlocked(mChatRoom.groupId)
                    }
                    // For example, notifications that are currently on (isBlocked false) become
                    // true here. The dialog then asks to turn them off, and the listener receives
                    // true.
                    isBlocked = !isBlocked
                    val msg: String = if (isBlocked) {
                        fragment.getString(R.string.turnOffMessageNotificationsOfChatroom)
                    } else {
                        fragment.requireContext().getString(R.string.turnOnMessageNotificationsOfChatroom)
                    }
                    // NotificationSwitchClickListener is the app.chatroom.callback
                    // DialogClickListener under an import alias. It is not the app.ui.callbacks
                    // one used for friendship below.
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage(msg)
                        .setPositiveButton(
                            R.string.confirm,
                            NotificationSwitchClickListener(isBlocked, this)
                        )
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message)
                }
            }
            // Leaving a multi-member chat room needs a confirm. ChatRoomSettingClickListener gets
            // code 0 here, 1 for clearing history, 2 for leaving a group, and 3 or 4 for the
            // delete-group dialog buttons.
            FUNCTION_LEAVE_CHATROOM -> try {
                val builder = fragment.requireContext().let { AlertDialog.Builder(it) }
                builder.setTitle(R.string.MessagePlusMessage)
                    .setMessage(R.string.leaveGroupChatConfirm)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(
                        R.string.confirm, ChatRoomSettingClickListener(
                            this, 0
                        )
                    )
                    .show()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
            }
            FUNCTION_ENTERPRISE_ADDRESSBOOK -> try {
                // With no member this returns from doFunction, which also skips the closing
                // hidePanel call.
                val userId = p2pMember?.userId ?: return
                // The enterprise address book opens only if it is enabled for this member's user
                // id. Otherwise an alert says it cannot be searched.
                if (EnterprisePreferences.getInstance(fragment.requireContext())
                        .isOpenAddressBook(userId)
                ) {
                    // Mode 0 with the single-book flag is passed to the address book together with
                    // the member's user id.
                    val builder = SelectOption(0, isSingleAddressBook = true)
                    val bundle = Bundle()
                    bundle.putString(
                        "bundle_key_enterprise_userId",
                        userId
                    )
                    bundle.putParcelable("bundle_key_select_option", builder)
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        EnterpriseAddressBookFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                } else {
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setTitle(R.string.MessagePlusMessage)
                        .setMessage(R.string.Enterprise_not_open_AddressBook_no_search)
                        .setPositiveButton(
                            fragment.requireContext().getString(R.string.confirm),
                            null
                        ).create().show()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
            }
            // Basic-type members get a delete-friend confirmation. Other members start a
            // getUserInformation request with the parameter userId,add, for example "u42,add". A
            // null member does nothing.
            FUNCTION_FRIENDSHIP -> try {
                // The local val copies the field so the smart cast to non-null holds inside the
                // branch.
                val p2pMember = p2pMember
                if (p2pMember != null) {
                    if (p2pMember.isBasicType) {
                        // DialogClickListener gets code 4 together with the member and this
                        // helper.
                        val builder = AlertDialog.Builder(fragment.requireContext())
                        builder.setTitle(R.string.MessagePlusMessage)
                            .setMessage(R.string.deleteFriendAccountConfirm)
                            .setPositiveButton(
                                R.string.confirm, DialogClickListener(
                                    4, p2pMember, this
                                )
                            )
                            .setNegativeButton(R.string.cancel, null).show()
                    } else {
                        val dialog = fragment.requireContext().getString(R.string.proccessing)
                        val parameters = p2pMember.userId + "," + "add"
                        val talkTask = ApiCoroutineTask(
                            UserInfoApiProcessor::class.java,
                            dialog,
                            listener,
                            true,
                            parameters
                        )
                        talkTask.execute(fragment, "getUserInformation")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
            }
            // Picks one of four API calls. Favorite rooms use blockFans or unblockFans on the
            // service-circle processor with userId,avatarUrl. Other rooms use block or unBlock
            // with the bare user id.
            FUNCTION_BLOCK_FRIEND -> try {
                // the room's member as its API listener keeps it after a block or unblock from here
                p2pMember = fragment.p2pMember
                val p2pMember = p2pMember
                if (p2pMember != null) {
                    val userId = p2pMember.userId
                    if (mChatRoom.isFavorite) {
                        // The fans info is looked up by the room's avatarUrl, which this class
                        // also passes as the service-circle manager id. isUnblocked true sends
                        // unblockFans, and false sends blockFans.
                        val isUnBlocked = p2pMember.getFansInfo(mChatRoom.avatarUrl).isUnblocked
                        if (isUnBlocked) {
                            val dialog = fragment.requireContext().getString(R.string.proccessing)
                            val parameters = userId + "," + mChatRoom.avatarUrl
                            val talkTask = ApiCoroutineTask(
                                ServiceCircleApiProcessor::class.java,
                                dialog,
                                listener,
                                true,
                                parameters
                            )
                            talkTask.execute(fragment, "unblockFans")
                        } else {
                            val dialog = fragment.requireContext().getString(R.string.proccessing)
                            val parameters = userId + "," + mChatRoom.avatarUrl
                            val talkTask = ApiCoroutineTask(
                                ServiceCircleApiProcessor::class.java,
                                dialog,
                                listener,
                                true,
                                parameters
                            )
                            talkTask.execute(fragment, "blockFans")
                        }
                    } else if (p2pMember.isUnblocked) {
                        // The same mapping holds outside favorites: isUnblocked true sends
                        // unBlock, and false sends block.
                        val dialog = fragment.requireContext().getString(R.string.proccessing)
                        val talkTask =
                            ApiCoroutineTask(dialog, listener, true, userId)
                        talkTask.execute(fragment, "unBlock")
                    } else {
                        val dialog = fragment.requireContext().getString(R.string.proccessing)
                        val talkTask =
                            ApiCoroutineTask(dialog, listener, true, userId)
                        talkTask.execute(fragment, "block")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
            }
            FUNCTION_BACKUP_HISTORY -> {
                // Backup runs unless the room is a group whose fragment group object is enterprise
                // and the fragment reports a watermark. In that case the tap only closes the
                // panel.
                if (!(mChatRoom.isGroup() && (fragment.groupObject?.isEnterprise == true) && fragment.isHasWaterMark)) {
                    viewModel.backupChatRoomMessage(
                        fragment.requireContext(),
                        mChatRoom
                    )
                }
            }
            FUNCTION_CLEAR_HISTORY -> try {
                val builder = fragment.requireContext().let { AlertDialog.Builder(it) }
                // The dialog is not cancelable, so back presses and outside taps cannot dismiss
                // it; history is cleared only through the confirm button with code 1.
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.deleteRoomHistoryConfirm)
                builder.setPositiveButton(
                    fragment.requireContext().getString(R.string.confirm),
                    ChatRoomSettingClickListener(this, 1)
                )
                builder.setNegativeButton(
                    fragment.requireContext().getString(R.string.cancel),
                    null
                )
                builder.create()
                builder.show()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message)
            }
            // Clears the query marker first, then opens the VIP dialog with the room's user id and
            // room id.
            FUNCTION_CELEBRITY_ACTIVITY_VIP -> {
                try {
                    // 清除訊息查詢紅點
                    viewModel.revertDoneUserQuery()

                    val userId = mChatRoom.userId
                    val celebrityVIPDialogFragment: CelebrityVIPDialogFragment =
                        CelebrityVIPDialogFragment()
                    val bundle = Bundle()
                    bundle.putString(
                        "BUNDLE_KEY_VIP_USER_ID",
                        userId
                    )
                    bundle.putString(
                        "BUNDLE_KEY_VIP_CHAT_ROOM_ID",
                        mChatRoom.id
                    )
                    CommonUtils2.showDialogFragment(
                        fragment.parentFragmentManager,
                        celebrityVIPDialogFragment,
                        bundle
                    )
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message)
                }
            }
            // Three paths, chosen by the fragment's group object rather than this helper's field.
            // With none, the room id and member list go to the chat-room invite screen. An
            // enterprise group opens the address book when it is enabled, or else shows an alert.
            // An ordinary group opens the friend chooser.
            FUNCTION_INVITE_FRIEND -> {
                try {
                    val groupObject = fragment.groupObject
                    if (groupObject == null) {
                        val bundle = Bundle()
                        bundle.putString(
                            "BUNDLE_KEY_CHATROOM_ID",
                            mChatRoom.id
                        )
                        // The room's members are copied into a new ArrayList for the bundle.
                        bundle.putStringArrayList(
                            "BUNDLE_KEY_MEMBER_LIST",
                            ArrayList(mChatRoom.members)
                        )
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            ChatRoomInviteFriendFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    } else {
                        val bundle = Bundle()
                        val eUserId = groupObject.enterpriseAccount
                        // A non-empty enterpriseAccount marks an enterprise group, and its
                        // address-book setting is looked up by that account.
                        if (!TextUtils.isEmpty(eUserId)) {
                            if (EnterprisePreferences.getInstance(fragment.requireContext())
                                    .isOpenAddressBook(eUserId)
                            ) {
                                // Mode 2 selection, sent with the group id and the current
                                // members. One-to-one rooms use the single-book mode 0 instead.
                                val builder = SelectOption(2)
                                bundle.putString(
                                    "bundle_key_enterprise_userId",
                                    eUserId
                                )
                                bundle.putParcelable("bundle_key_select_option", builder)
                                bundle.putString(
                                    "bundle_key_groupId",
                                    groupObject.groupId
                                )
                                bundle.putBoolean(
                                    "bundle_key_need_check_ea_members",
                                    true
                                )
                                // The list starts with groupUserId, then the other users.
                                // groupUserId "a" with users ["b","c"] gives ["a","b","c"].
                                // Pending users go in their own list.
                                val memberList: ArrayList<String> = ArrayList()
                                memberList.add(groupObject.groupUserId)
                                memberList.addAll(groupObject.groupUserList)
                                bundle.putStringArrayList(
                                    "bundle_key_memberList",
                                    memberList
                                )
                                bundle.putStringArrayList(
                                    "bundle_key_pendingMemberList",
                                    groupObject.groupPendingUserList
                                )
                                CommonUtils2.replaceFragmentByClass(
                                    fragment.parentFragmentManager,
                                    EnterpriseAddressBookFragment::class.java,
                                    R.id.fragmentArea,
                                    bundle
                                )
                            } else {
                                val builder = AlertDialog.Builder(
                                    fragment.requireContext()
                                )
                                builder.setTitle(R.string.MessagePlusMessage)
                                    .setMessage(R.string.Enterprise_not_open_AddressBook_no_search)
                                    .setPositiveButton(
                                        fragment.requireContext().getString(R.string.confirm),
                                        null
                                    ).create().show()
                            }
                        } else {
                            // Non-enterprise groups use upper-case keys and send the room id as
                            // the group id. The enterprise path above uses groupObject.groupId.
                            val memberList: ArrayList<String> = ArrayList()
                            memberList.add(groupObject.groupUserId)
                            memberList.addAll(groupObject.groupUserList)
                            bundle.putString(
                                "BUNDLE_KEY_GROUP_ID",
                                mChatRoom.id
                            )
                            bundle.putStringArrayList("BUNDLE_KEY_MEMBER_LIST", memberList)
                            bundle.putStringArrayList(
                                "BUNDLE_KEY_PENDING_MEMBERS_LIST",
                                groupObject.groupPendingUserList
                            )
                            CommonUtils2.replaceFragmentByClass(
                                fragment.parentFragmentManager,
                                GroupChooseFriendListFragment::class.java,
                                R.id.fragmentArea,
                                bundle
                            )
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message)
                }
            }
            FUNCTION_HIDE_CHATROOM -> {
                try {
                    val context: Context = fragment.requireContext()
                    // AppUtils.waitUntilAppVisible decides whether to go on. If it returns false,
                    // a session error is shown and doFunction returns without hiding the panel.
                    if (AppUtils.waitUntilAppVisible(context)) {
                        val isHide = AppPreferences2.getBooleanPreference(
                            "ENABLE_HIDE_CHATROOM", false
                        )
                        // The hide-chatroom setting is switched on the first time it is needed,
                        // and then the room's flag is toggled on the server.
                        if (!isHide) {
                            AppPreferences2.setHideChatroom(true)
                        }
                        setPnHidden()
                    } else {
                        val message = fragment.requireContext().getString(R.string.sessionIdError)
                        fragment.showAlertDialog(message)
                        return
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message)
                }
            }
            FUNCTION_RENAME -> {
                // Rename opens only for rooms with a non-empty display name. Otherwise the tap
                // only closes the panel.
                if (!TextUtils.isEmpty(mChatRoom.displayName)) {
                    val bundle = Bundle()
                    bundle.putString(
                        "bundle_key_chatroom_id",
                        mChatRoom.id
                    )
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        ChatRoomRenameFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                }
            }
            FUNCTION_MANAGE_GROUP -> {
                // The manager screen gets this helper's groupObject under the key GroupsObject.
                // The info screen below uses the lower-case key groupsObject.
                if (groupObject != null) {
                    val groupInfoParams = Bundle()
                    groupInfoParams.putSerializable("GroupsObject", groupObject)
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        GroupManagerFragment::class.java,
                        R.id.fragmentArea,
                        groupInfoParams
                    )
                }
            }
            FUNCTION_GROUP_INFO -> {
                val bundle = Bundle()
                bundle.putSerializable("groupsObject", groupObject)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    GroupInfoFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            // The group leave dialog uses code 2 on its leave button.
            FUNCTION_LEAVE_GROUP -> {
                if (groupObject != null) {
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.group_leave_alert_msg)
                        .setPositiveButton(
                            R.string.leaveGroupChat, ChatRoomSettingClickListener(
                                this, 2
                            )
                        )
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
            FUNCTION_DELETE_GROUP -> {
                if (groupObject != null) {
                    // The delete dialog has three buttons: neutral cancels, negative deletes with
                    // code 3, and positive is the leader-change option with code 4.
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.group_delete_alert_msg)
                        .setNeutralButton(R.string.cancel, null)
                        .setNegativeButton(
                            R.string.group_delete_btn_msg, ChatRoomSettingClickListener(
                                this, 3
                            )
                        )
                        .setPositiveButton(
                            R.string.group_leader_change, ChatRoomSettingClickListener(
                                this, 4
                            )
                        )
                        .show()
                }
            }
            FUNCTION_GROUP_MEMBER -> {
                // With a group object, the group member list opens by group id. A plain chat room
                // opens its member list by room id instead.
                if (groupObject != null) {
                    val bundle = Bundle()
                    bundle.putString("groupID", groupObject?.groupId)
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        GroupMemberFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable(
                        "BUNDLE_KEY_CHATROOM_ID",
                        mChatRoom.id
                    )
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        GroupChatMemberFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                }
            }
            FUNCTION_CALL_RECORDS -> {
                // Only rooms with a user id get call records. The id comes from the fragment's
                // current member and can be null in the bundle.
                if (mChatRoom.hasUserId()) {
                    val bundle = Bundle()
                    bundle.putString(
                        "BUNDLE_E_USER_ID",
                        fragment.p2pMember?.userId
                    )
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager, CallRecordsFragment::class.java,
                        R.id.fragmentArea, bundle
                    )
                }
            }
            FUNCTION_MEDIA_COLLECTION -> {
                val bundle = Bundle()
                bundle.putString(
                    "bundle_key_chatroom_id",
                    mChatRoom.id
                )
                // Enterprise rooms also pass the member's user id next to the room id.
                if (fragment.isEnterpriseChatRoom) {
                    bundle.putString(
                        "bundle_key_enterprise_user_id",
                        fragment.p2pMember?.userId
                    )
                }
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    MediaCollectionFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            FUNCTION_CREATE_GROUP -> {
                // A room with memberCount 0 cannot start a group and shows a message instead.
                // Otherwise, users with an enterprise account first choose a group type and others
                // go straight to group creation; both screens get the room id.
                if (mChatRoom.memberCount == 0) {
                    val message = fragment.requireContext().getString(R.string.group_create_two_member_message)
                    fragment.showAlertDialog(message)
                } else {
                    val bundle = Bundle()
                    if (fragment.isHasEnterpriseAccount) {
                        bundle.putString("chat_room_id", mChatRoom.id)
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            GroupTypeChooserFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    } else {
                        bundle.putString("chat_room_id", mChatRoom.id)
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            GroupCreateFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    }
                }
            }
            FUNCTION_FANS_ADD_FRIEND -> {
                val p2pMember = p2pMember
                p2pMember?.let {
                    val userId = it.userId
                    // A member who is already normal for this room's avatarUrl gets
                    // deleteFansFriend, and any other member gets addFansFriend. Both calls use
                    // userId,avatarUrl. No member means no call.
                    if (it.isFansNormal(mChatRoom.avatarUrl)) {
                        val dialog = fragment.requireContext().getString(R.string.proccessing)
                        val parameters = userId + "," + mChatRoom.avatarUrl
                        val talkTask = ApiCoroutineTask(
                            ServiceCircleApiProcessor::class.java,
                            dialog,
                            listener,
                            true,
                            parameters
                        )
                        talkTask.execute(fragment, "deleteFansFriend")
                    } else {
                        val dialog = fragment.requireContext().getString(R.string.proccessing)
                        val parameters = userId + "," + mChatRoom.avatarUrl
                        val talkTask = ApiCoroutineTask(
                            ServiceCircleApiProcessor::class.java,
                            dialog,
                            listener,
                            true,
                            parameters
                        )
                        talkTask.execute(fragment, "addFansFriend")
                    }
                }
            }
            FUNCTION_FANS_MARK -> {
                val p2pMember = p2pMember
                p2pMember?.let {
                    val userId = it.userId
                    // The mark editor is prefilled with the member's current mark for this
                    // avatarUrl, which also goes in as the service-circle manager id.
                    val nickname = it.getFansInfo(mChatRoom.avatarUrl).fansMark
                    val bundle = Bundle()
                    bundle.putString(
                        "bundle_key_user_id",
                        userId
                    )
                    bundle.putString(
                        "bundle_key_fans_mark",
                        nickname
                    )
                    bundle.putString(
                        "bundle_key_service_circle_manager_id",
                        mChatRoom.avatarUrl
                    )
                    val fansMarkDialogFragment = FansMarkDialogFragment()
                    // The dialog reports its API results to the same listener as this helper.
                    fansMarkDialogFragment.setApiResultListener(listener)
                    CommonUtils2.showDialogFragment(
                        fragment.parentFragmentManager,
                        fansMarkDialogFragment,
                        bundle
                    )
                }
            }
            // Campaigns open in history mode for the manager id taken from avatarUrl.
            FUNCTION_MANAGE_CAMPAIGN -> {
                val bundle = Bundle()
                bundle.putSerializable("bundle_key_action", "history")
                bundle.putString(
                    "managerUserId",
                    mChatRoom.avatarUrl
                )
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    ScheduleCampaignListFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            FUNCTION_MEET_HISTORY -> {
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    MeetHistoryFragment::class.java, R.id.fragmentArea,
                    null
                )
            }
            FUNCTION_BULLETIN -> {
                // Bulletins target the user id in one-to-one rooms and the group id otherwise.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    BulletinListFragment::class.java, R.id.fragmentArea,
                    bundleOf(
                        "bundle_key_target_id" to
                                if (mChatRoom.hasUserId()) mChatRoom.userId
                                else mChatRoom.groupId
                    )
                )
            }
            FUNCTION_BACKGROUND -> {
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    ChatRoomBackgroundSettingFragment::class.java, R.id.fragmentArea,
                    null
                )
            }
        }
        // Runs after every branch, including those that only show a dialog, except where a branch
        // returned early.
        hidePanel()
    }

    /**
     * Closes the panel. The mask is hidden and stops taking clicks, the button icon goes back to
     * its closed state, and the out animation starts; its end listener then hides the grid. After
     * release these calls do nothing.
     */
    fun hidePanel() {
        chatRoomMask?.visibility = View.GONE
        chatRoomMask?.setOnClickListener(null)
        settingButton?.setImageResource(R.drawable.chat_btn_setup_down)
        gridView?.startAnimation(hideAnimation)
    }

    /**
     * Builds the tile list for the room, and the first matching case wins. The order is:
     * delete-member mode; rooms without a user id (plain chat room, group where the current user
     * is groupUserId, other group); special user; celebrity user; favorite; member with a live
     * celebrity; member whose id matches the celebrity prefix; any other member.
     */
    fun initPanel(chatRoom: ChatRoom) {
        this.mChatRoom = chatRoom
        // One-to-one rooms take the fragment's member and other rooms take its group. The field
        // not taken keeps its previous value.
        if (chatRoom.hasUserId()) p2pMember = fragment.p2pMember else groupObject =
            fragment.groupObject
        // Local copies let the nullable fields smart-cast in the checks below.
        val p2pMember = p2pMember
        val groupObject = groupObject
        val isDeleteMember = isDeleteMember
        var functions: Array<Int>? = null

        // Nullable VIP flag. It is false unless the member's id matches the celebrity prefix;
        // otherwise it is the stored activity binding, which may itself be null.
        val showVIPManagerEntry: Boolean? =
            if (p2pMember != null && Member.matchesCelebrityPrefix(p2pMember.userId)) {
                CelebrityPreferences.getInstance(fragment.requireContext()).getActivityBinding(p2pMember.userId)
            } else false

        // In delete-member mode, favorites get only clear history, and other rooms also get hide
        // and backup.
        if (isDeleteMember) {
            functions = if (chatRoom.isFavorite) {
                arrayOf(
                    FUNCTION_CLEAR_HISTORY
                )
            } else {
                arrayOf(
                    FUNCTION_HIDE_CHATROOM, FUNCTION_BACKUP_HISTORY,
                    FUNCTION_CLEAR_HISTORY
                )
            }
        } else if (!chatRoom.hasUserId()) {
            // A null group object means a plain chat room, which gets rename, leave-chat-room and
            // create-group tiles.
            if (groupObject == null) {
                functions = arrayOf(
                    FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND,
                    FUNCTION_GROUP_MEMBER, FUNCTION_RENAME, FUNCTION_MEDIA_COLLECTION,
                    FUNCTION_BACKUP_HISTORY,
                    FUNCTION_CLEAR_HISTORY,
                    FUNCTION_LEAVE_CHATROOM,
                    FUNCTION_HIDE_CHATROOM,
                    FUNCTION_CREATE_GROUP,
                    FUNCTION_BACKGROUND
                )
            } else if (groupObject.groupUserId == AppPreferences2.getUserId()) {
                // If the current user equals groupUserId, the group gets manage and delete tiles.
                // Everyone else in the group gets info and leave instead.
                functions = arrayOf(
                    FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND, FUNCTION_GROUP_MEMBER,
                    FUNCTION_MANAGE_GROUP, FUNCTION_MEDIA_COLLECTION,
                    FUNCTION_BACKUP_HISTORY,
                    FUNCTION_CLEAR_HISTORY,
                    FUNCTION_DELETE_GROUP,
                    FUNCTION_BULLETIN,
                    FUNCTION_HIDE_CHATROOM,
                    FUNCTION_BACKGROUND
                )
            } else {
                functions = arrayOf(
                    FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND, FUNCTION_GROUP_MEMBER,
                    FUNCTION_GROUP_INFO, FUNCTION_MEDIA_COLLECTION,
                    FUNCTION_BACKUP_HISTORY,
                    FUNCTION_CLEAR_HISTORY,
                    FUNCTION_LEAVE_GROUP,
                    FUNCTION_BULLETIN,
                    FUNCTION_HIDE_CHATROOM,
                    FUNCTION_BACKGROUND
                )
            }
        } else if (chatRoom.isSpecialUser) {
            functions = arrayOf(
                FUNCTION_NOTIFICATION, FUNCTION_FRIENDSHIP,
                FUNCTION_BLOCK_FRIEND, FUNCTION_HIDE_CHATROOM, FUNCTION_BACKUP_HISTORY,
                FUNCTION_CLEAR_HISTORY,
                FUNCTION_BACKGROUND
            )
        } else if (chatRoom.isCelebrityUser) {
            // Celebrity users get only history tiles, plus campaign management unless the fragment
            // is an enterprise room.
            functions = if (fragment.isEnterpriseChatRoom) {
                arrayOf(
                    FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY
                )
            } else {
                arrayOf(
                    FUNCTION_BACKUP_HISTORY, FUNCTION_CLEAR_HISTORY, FUNCTION_MANAGE_CAMPAIGN
                )
            }
        } else if (chatRoom.isFavorite) {
            functions = arrayOf(
                FUNCTION_NOTIFICATION, FUNCTION_FANS_ADD_FRIEND,
                FUNCTION_BLOCK_FRIEND, FUNCTION_FANS_MARK, FUNCTION_CLEAR_HISTORY
            )
        } else if (p2pMember?.hasLiveCelebrity() == true) {
            // Members with a live celebrity get enterprise tiles. Meet history is added only when
            // the meet setting is on for that member's id.
            if (EnterprisePreferences.getInstance(fragment.requireContext())
                    .isMplusMeetEnabled(p2pMember.userId)
            ) {
                functions = arrayOf(
                    FUNCTION_NOTIFICATION, FUNCTION_ENTERPRISE_ADDRESSBOOK,
                    FUNCTION_CALL_RECORDS, FUNCTION_MEDIA_COLLECTION,
                    FUNCTION_HIDE_CHATROOM, FUNCTION_CLEAR_HISTORY,
                    FUNCTION_MEET_HISTORY, FUNCTION_BULLETIN, FUNCTION_BACKGROUND)
            } else {
                functions = arrayOf(
                    FUNCTION_NOTIFICATION, FUNCTION_ENTERPRISE_ADDRESSBOOK,
                    FUNCTION_CALL_RECORDS, FUNCTION_MEDIA_COLLECTION,
                    FUNCTION_HIDE_CHATROOM, FUNCTION_CLEAR_HISTORY, FUNCTION_BULLETIN, FUNCTION_BACKGROUND)
            }
        } else if (p2pMember?.let { Member.matchesCelebrityPrefix(it.userId) } == true) {
            // Celebrity-prefix members use a mutable list so the VIP tile can be appended last. It
            // is added whenever the binding lookup returned a value, whether true or false.
            functions = mutableListOf(
                FUNCTION_NOTIFICATION, FUNCTION_HIDE_CHATROOM,
                FUNCTION_FRIENDSHIP, FUNCTION_BLOCK_FRIEND, FUNCTION_MEDIA_COLLECTION,
                FUNCTION_BACKUP_HISTORY,
                FUNCTION_CLEAR_HISTORY, FUNCTION_BACKGROUND
            ).also {
                if (showVIPManagerEntry != null) { it.add(FUNCTION_CELEBRITY_ACTIVITY_VIP) }
            }.toTypedArray()
        } else if (p2pMember != null) {
            // Covers any other one-to-one member. If no case matches, for example a one-to-one
            // room whose member is still null, functions stays null and the adapter keeps its
            // previous tiles.
            functions = arrayOf(
                FUNCTION_NOTIFICATION, FUNCTION_INVITE_FRIEND, FUNCTION_FRIENDSHIP,
                FUNCTION_BLOCK_FRIEND, FUNCTION_HIDE_CHATROOM, FUNCTION_MEDIA_COLLECTION,
                FUNCTION_BACKUP_HISTORY,
                FUNCTION_CLEAR_HISTORY, FUNCTION_BACKGROUND
            )
        }
        if (adapter != null && functions != null) {
            // The adapter is told the binding value only when it is non-null, and before the new
            // tiles are set.
            showVIPManagerEntry?.let { showBinding ->
                adapter!!.setCelebrityActivityBinding(showBinding)
            }
            adapter!!.setData(ArrayList(listOf(*functions)))
        }

        // 監聽vip管理入口狀態
        p2pMember?.let { pm ->
            if (Member.matchesCelebrityPrefix(pm.userId)) {
                // Registered on each initPanel for celebrity-prefix members so that binding
                // changes redraw the tiles. release unregisters it.
                val prefs = CelebrityPreferences.getInstance(fragment.requireContext()).preferences
                prefs.registerOnSharedPreferenceChangeListener(this)
            }
        }

        // Redraws the tiles even when no new list was set.
        notifyDataSetChanged()
    }

    fun isShowPanel(): Boolean {
        // True while the grid is VISIBLE, which includes the time the hide animation runs.
        return gridView?.visibility == View.VISIBLE
    }

    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Drops the adapter and views so later calls do nothing, then stops listening to celebrity
     * preferences. It calls requireContext, so it must run while the fragment is still attached.
     */
    fun release() {
        adapter = null
        gridView = null
        chatRoomMask = null
        settingButton = null

        CelebrityPreferences
            .getInstance(fragment.requireContext())
            .preferences
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Removes one tile by id from the adapter's current list. The next initPanel rebuilds the full
     * list.
     */
    fun removeFunction(functionId: Int) {
        adapter?.removeItem(functionId)
    }

    /**
     * Passes the bulletin marker to the adapter and redraws the tiles.
     */
    fun setHasNewBulletin(hasNewBulletin: Boolean) {
        adapter?.setHasNewBulletin(hasNewBulletin)
        notifyDataSetChanged()
    }

    /**
     * Only initPanel reads this flag, so it takes effect on the next initPanel call.
     */
    fun setIsDeleteMember(isDelete: Boolean) {
        this.isDeleteMember = isDelete
    }

    fun showPanel() {
        // Opens only when the adapter exists and has at least one tile. The mask is shown with its
        // close listener, the grid is made visible before the in animation starts, and the button
        // switches to its open icon.
        if (adapter != null && adapter!!.itemCount > 0)  {
            chatRoomMask?.visibility = View.VISIBLE
            chatRoomMask?.setOnClickListener(maskClickListener)
            ViewUtils.setVisibility(View.VISIBLE, gridView)
            settingButton?.setImageResource(R.drawable.chat_btn_setup_up)
            gridView?.startAnimation(showAnimation)
        }
    }
}
