/*
 * Runs one of many short jobs, chosen by the integer kind, against the object passed as target,
 * and gives back either a computed value or Unit. The jobs include re-enabling resend buttons,
 * reading video metadata, grouping friends under letter headers, starting conference capture,
 * wiping chat rooms and deleting a file. As a two-argument SuspendLambda, create binds a fresh
 * instance to a completion, and invoke(p1, p2) builds that instance and runs invokeSuspend at
 * once. The secondary constructor and the suspend invoke() run the body directly with no
 * completion. No branch suspends, so each run finishes in a single invokeSuspend call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.ui.callbacks

import app.util.AppUtils
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import androidx.activity.ComponentActivity
import app.chat.ChatRoom
import app.chat.Member
import app.chat.notify.ChatNotifyHelper
import app.account.ChatRoomManager
import app.account.MemberManager
import app.collation.LazyFactory
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.QrCodeApi
import app.chatroom.history.QueryMode
import app.executor.ImageLoader
import com.squareup.picasso.RequestCreator
import com.ixvinix.talrenor.ui.gift.login.LoginContract.Presenter
import com.google.android.gms.common.images.Size
import com.ixvinix.talrenor.api.json.QRCodeJson
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomInviteFriendFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomRenameFragmentViewModel
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftItemPageFragment
import com.ixvinix.talrenor.ui.more.fragment.GiftPlusSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberPassCodeFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleTargetChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.component.ScheduleCampaignEditHelper
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityFunctionFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityParentFragmentViewModel
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForgetPasswordFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchForgetPasswordFragment
import com.ixvinix.talrenor.ui.webrtc.component.VirtualBackgroundProcessor
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * kind selects the branch in invokeSuspend, and target is cast to the type that branch expects, so
 * a kind paired with the wrong target type throws ClassCastException. completion may be null when
 * the secondary constructor is used.
 */
class SuspendTask(val kind: Int, val target: Any?, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * value is ignored. Each start gets a new instance carrying the same kind and target, so runs
     * never share coroutine state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return SuspendTask(kind, target, completion as Continuation<Any?>)
    }

    /** A task with no continuation of its own, run by calling it: `BackgroundTask(15, fragment)()`. */
    constructor(kind: Int, target: Any?) : this(kind, target, null)

    /** Runs the branch straight through and gives its value. */
    suspend operator fun invoke(): Any? = invokeSuspend(Result.success(Unit))

    /**
     * p1 reaches create only to be dropped. The new instance is run right away with a
     * success(Unit) result, which invokeSuspend never reads.
     */
    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as SuspendTask).invokeSuspend(Result.success(Unit))
    }

    /**
     * Branches that compute something (7, 15, 26, 27) return it directly. All others fall through
     * to the final return Unit. Any kind without its own branch, such as 4, 8 or 13, lands in else
     * and treats target as a File.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 ->
                // EmailChangeVerifyFragment
                with(target as EmailChangeVerifyFragment)
                {
                    // binding must be non-null when this runs, because !! throws
                    // NullPointerException otherwise.
                    binding!!.passcodeLayout.btnResend.isEnabled = true
                }

            1 ->
                // EmailPassCodeFragment
                with(target as EmailPassCodeFragment) {
                    binding!!.btnResend.isEnabled = true
                }

            2 ->
                // PhoneChangeInputFragment
                (target as PhoneChangeInputFragment).initCountry()

            3 -> // PhoneNumberPassCodeFragment
                with(target as PhoneNumberPassCodeFragment)
                {
                    binding.btnResendPassCode.isEnabled = true
                }

            5 -> // VideoPreviewFragment
                with(target as VideoPreviewFragment)
                {
                    // Get the video size
                    val fileSizeInKB: Long = ImageFileUtil.getUriFileSize(activity, mVideoUri) / 1024
                    // Both divisions by 1024 are integer divisions and truncate. A size of
                    // 5,500,000 gives 5371 and then 5, and anything below 1,048,576 ends up as 0.
                    val fileSizeInMB: Long = fileSizeInKB / 1024
                    fileSize = fileSizeInMB.toInt()
                    val retriever = MediaMetadataRetriever()
                    try {
                        // A failure here is swallowed. Each later metadata read sits in its own
                        // try, so one failing read leaves only its own field at its earlier value.
                        retriever.setDataSource(activity, mVideoUri)
                    } catch (ex: Exception) {
                    }
                    // Extracts the video's playback duration
                    try {
                        val time: String? =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        // The duration key gives milliseconds as text. Null yields 0, and a
                        // non-numeric string throws NumberFormatException, which is caught and
                        // leaves videoDuration unchanged.
                        videoDuration = if (time != null) time.toInt() else 0
                    } catch (ex: Exception) {
                    }

                    // Extracts the video's bitrate
                    try {
                        val bitrate: String? =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                        // The same rule applies to bitrate: null gives 0, and unparsable text
                        // keeps the previous videoBitrate.
                        videoBitrate = if (bitrate != null) bitrate.toInt() else 0
                    } catch (ex: Exception) {
                    }

                    // Extracts the video's resolution size
                    try {
                        val height: String? =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        // -1 marks a missing dimension.
                        val heightPx =
                            if (height != null) height.toInt() else -1
                        val width: String? =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        val widthPx: Int
                        widthPx = if (width != null) width.toInt() else -1
                        // videoSize is replaced only when both dimensions were read. For example,
                        // width "1920" with a null height gives heightPx -1, so the old size
                        // stays.
                        if (widthPx != -1 && heightPx != -1) {
                            videoSize = Size(widthPx, heightPx)
                        }
                    } catch (ex: Exception) {
                    }
                    // This is reached even after read failures, because every catch above swallows
                    // its exception.
                    retriever.release()
                }

            6 -> // GiftItemPageFragment
                with(target as GiftItemPageFragment)
                {
                    // Reloads the content of whichever category is current on the fragment.
                    initCategoryContentData(currCategoryId)
                }

            7 -> {
                // ScheduleTargetChooserFragment
                val fragment = target as ScheduleTargetChooserFragment
                val memberManager: MemberManager = MemberManager.getInstance()
                // Builds letter-header groups from the non-special friends. Headers are returned
                // in first-seen order, and members go into groupedMembers under those headers.
                val nonSpecialFriends =
                    memberManager.getNonSpecialFriends(fragment.requireActivity())
                val titleList: MutableList<String> = arrayListOf()

                for (member: Member? in nonSpecialFriends) {
                    // filter all user
                    if (member != null && member.userId != null && member.isAllUsers) {
                        continue
                    }
                    // Rejecting null or empty display names here is what keeps substring(0, 1)
                    // below from failing.
                    if (member == null || TextUtils.isEmpty(member.displayName)) {
                        continue
                    }
                    // Takes the first character uppercased in the default locale, so "alice" gives
                    // "A", and AppUtils.getLetterKey then maps that to the header key.
                    val titleText: String = member.displayName!!.substring(0, 1).uppercase(
                        Locale.getDefault()
                    )
                    val headTitle: String =
                        AppUtils.getLetterKey(fragment.requireActivity(), titleText)
                    // The first member under a header replaces whatever list groupedMembers held
                    // for that key. Later members are appended. With Ann and Amy under header H1
                    // and bob under H2, titleList becomes [H1, H2] and H1 maps to [Ann, Amy].
                    if (!titleList.contains(headTitle)) {
                        titleList.add(headTitle)
                        val memberList: ArrayList<Member> = arrayListOf(member)
                        fragment.groupedMembers!![headTitle] = memberList
                    } else {
                        val memberList = fragment.groupedMembers!![headTitle]
                        // If the map has no list for the header, the member is not added.
                        memberList?.let { members ->
                            members.add(member)
                            fragment.groupedMembers!![headTitle] = members
                        }
                    }
                }

                // selectedMembers is rebuilt from scratch. Only the first element's type is
                // checked, and every element is then cast, so a list mixing other types throws
                // ClassCastException.
                fragment.selectedMembers.clear()
                if (!fragment.mAlreadySelectedList.isNullOrEmpty()
                    && fragment.mAlreadySelectedList!![0] is MemberInfoParcelable
                ) {
                    for (parcelable: Any? in fragment.mAlreadySelectedList!!) {
                        val item: MemberInfoParcelable = parcelable as MemberInfoParcelable
                        val m: Member? = MemberManager.getInstance()
                            .getMemberByUserId2(fragment.requireActivity(), item.userId)
                        // User ids with no matching member are skipped.
                        if (m != null) fragment.selectedMembers.add(m)
                    }
                }
                // The header list is the task's result. It is empty when no friend passes the
                // filters.
                return titleList
            }

            12 ->
                // ScheduleCampaignEditHelper
                (target as ScheduleCampaignEditHelper).refreshMessageList()

            15 -> { // FansFriendChooserFragment
                val fragment = target as FansFriendChooserFragment
                // Each selected fan friend is added to fansFriendList only if it is still found
                // and isFansNormal holds for celebrityUserId. The list is appended to, not cleared
                // first.
                for (item: MemberInfoParcelable in fragment.selectedFansFriends) {
                    val m: Member? = MemberManager.getInstance().getMemberByUserId2(fragment.requireActivity(), item.userId)
                    if (m != null && m.isFansNormal(fragment.celebrityUserId)) {
                        fragment.fansFriendList.add(m)
                    }
                }

                // Returns the full fan-friend list for the celebrity, separate from the filtered
                // selection above.
                return MemberManager.getInstance().getFansFriends2(
                    fragment.requireActivity(),
                    fragment.celebrityUserId
                )
            }

            17 -> // CelebrityParentFragmentViewModel
                with(target as CelebrityParentFragmentViewModel) {
                    // When the reference gives null, nothing is queried or posted. postValue,
                    // unlike setValue, may be called from a non-main thread.
                    appContextRef.get()?.let { context ->
                        val celebrityInfo: Member? =
                            memberManager.getMemberByUserId2(context, managerId)
                        // Post result of Query - LiveData
                        mutableCelebrityInfo.postValue(celebrityInfo)
                    }
                }

            19 ->  // AudioRecordConferenceFragment
                with(target as AudioRecordConferenceFragment)
                {
                    requestAudioFocus()
                }

            20 ->  // LoopConferenceFragment
                with(target as LoopConferenceFragment)
                {
                    // Capture starts first. The touch timer is enabled only when a gesture object
                    // exists, and audio focus is requested last.
                    webRtcManager.startCapture()
                    touchGesture?.enableTouchTimer = true
                    requestAudioFocus()
                }

            21 ->  // P2pConferenceFragment
                with(target as P2pConferenceFragment)
                {
                    // Follows the same order as kind 20, using touchMoveGesture instead.
                    webRtcManager.startCapture()
                    touchMoveGesture?.enableTouchTimer = true
                    requestAudioFocus()
                }

            22 -> // ComponentActivity
                with(target as ComponentActivity)
                {

                    // Any exception ends the whole sequence. In that case, later deletions are
                    // skipped and the success flag is never written.
                    try {
                        val roomList: MutableList<ChatRoom> =
                            ChatRoomManager.getInstance().getAllChatRoomsListLite(this)
                        val finalRoomList: List<ChatRoom> = roomList.filterNot {
                            // filterNot keeps only rooms that do not have this exact userId. Rooms
                            // that do match are therefore spared, and every other room is deleted.
                            it.userId != null && it.userId == "99999999"
                        }
                        finalRoomList.forEach { room: ChatRoom ->
                            // Delete the room
                            ChatRoomManager.getInstance().deleteRoomById(this, room.id)
                        }

                        // delete all employees
                        EnterpriseIsolationHelper.deleteAllFriend(this)

                        val enterprisePreferences: EnterprisePreferences =
                            EnterprisePreferences.getInstance(this)
                        val editor: SharedPreferences.Editor = enterprisePreferences.preferences.edit()
                        // The flag is set only after the rooms and enterprise friends were removed
                        // without an exception. apply writes it asynchronously.
                        editor.putBoolean("exit_isolation_delete_success", true)
                        editor.apply()
                    } catch (ex: Exception) {
                        // failures are ignored
                    }
                }

            23 -> // EnterpriseAccountFragment
                with(target as EnterpriseAccountFragment)
                {
                    viewModel.loadData()
                }

            24 -> // EnterpriseAddressBookFragment
                with(target as EnterpriseAddressBookFragment)
                {
                    // Search reruns only when selectType is 0 and the option is a single address
                    // book. A null editor text sets searchWord to null.
                    if (selectType == 0) {
                        val option: SelectOption? = selectOption
                        if (option != null && option.isSingleAddressBook) {
                            searchWord = binding!!.searchEditor.text?.toString()
                            startSearch()
                        }
                    }
                }

            25 -> // EnterpriseGroupFragment
                with(target as EnterpriseGroupFragment)
                {
                    // Needs the fragment attached, because requireContext throws otherwise.
                    viewModel.queryEnterpriseJoinMembers(requireContext())
                }

            26 -> { // EnterpriseInviteFragment
                val fragment = target as EnterpriseInviteFragment
                // Returns the member for enterpriseUserId, or null when none is found.
                return MemberManager.getInstance().getMemberByUserId2(fragment.requireActivity(),
                    fragment.enterpriseUserId)
            }

            27 -> { // GiftPlusSettingFragment
                // Returns the list produced by getNewGiftList for the fragment's activity.
                return GiftBox.getInstance().getNewGiftList((target as GiftPlusSettingFragment).requireActivity())
            }

            28 -> // SettingPageFragment
                with(target as SettingPageFragment) {
                    // Refreshes the lock state on the settings page.
                    refreshLockState()
                }

            else -> with(target as File) {
                // Deletion is attempted only for an existing path, and the boolean returned by
                // delete is ignored.
                if (exists()) {
                    delete()
                }
            }
        }
        // Unit is the result for every branch that has no value of its own.
        return Unit
    }
}
