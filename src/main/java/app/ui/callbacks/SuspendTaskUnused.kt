/*
 * Runs one background step chosen by kind, with target cast to the type that step expects. Most
 * steps store their result on the target, either by assigning a field, setting a button, or
 * posting to LiveData, so the target owns the state and the screen reads it later. Kind 8 returns
 * its account request directly, kind 18 returns a user id from a QR-code query, and every other
 * kind, handled or not, returns Unit. No branch reads the result argument.
 */
package app.ui.callbacks

// Out of the build: SuspendTask kinds that nothing builds (4, 8 to 11, 13, 14, 16, 18) and that
// need members their targets lack (ChatRoomData members as ids, ApiRequestHelper.requestAccountInfo,
// a token, a presenter task, the virtual-background frame size and url, ApiResult.getUserId).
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
 * kind picks the branch and target must be an instance of the class that branch casts to; any
 * other object throws ClassCastException at the cast.
 */
class SuspendTaskUnused(val kind: Int, val target: Any?) {
    fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            4 -> // ChatRoomInviteFriendFragment
                with(target as ChatRoomInviteFriendFragment)
                {
                    // The room lookup may give null, and a null room is stored as well, so
                    // currentUser reflects the latest lookup even when it fails.
                    currentUser =
                        ChatRoomManager.getInstance().getRoomById(requireContext(), chatRoomId)
                    currentUser?.let { roomData ->
                        roomData.members?.let {
                            // setUserData runs only when both the room and its member list are
                            // present; otherwise the shown members are left as they were.
                            val joinedMember: MutableList<Member> =
                                roomData.members
                            setUserData(joinedMember)
                        }
                    }
                }

            8 -> // CloudPbxAccountSettingFragment
                with(target as CloudPbxAccountSettingFragment)
                {
                    // The EA id and the account are both looked up by the same enterpriseUserId,
                    // so they describe the same enterprise user. Either may be null and is passed
                    // on as is.
                    val eaId: String? = EnterprisePreferences.getInstance(requireContext()).getCpbxEaId(
                        enterpriseUserId)
                    val account: String? =
                        EnterprisePreferences.getInstance(requireContext()).getCpbxAccount(
                            enterpriseUserId)
                    // This return leaves invokeSuspend with the request's result and skips the
                    // Unit at the end.
                    return ApiRequestHelper.requestAccountInfo(requireContext(), enterpriseUserId,
                        eaId, account, "2")
                }

            9 -> // CloudPbxForgetPasswordFragment
                with(target as CloudPbxForgetPasswordFragment)
                {
                    // The confirm button is only ever enabled here, never disabled, so a null
                    // token leaves it in its previous state. binding!! throws if the view has
                    // already been torn down.
                    if (token != null) {
                        binding!!.btnConfirm.isEnabled = true
                    }
                }

            10 -> // FreeSwitchForgetPasswordFragment
                with(target as FreeSwitchForgetPasswordFragment)
                {
                    // Same rule as kind 9: a present token turns on the confirm button of this
                    // screen.
                    if (token != null) {
                        binding!!.btnConfirm.isEnabled = true
                    }
                }

            11 -> // ChatRoomRenameFragmentViewModel
                with(target as ChatRoomRenameFragmentViewModel)
                {
                    // When the context reference gives null, nothing is looked up or posted, and
                    // the room name keeps its last value.
                    val context: Context? = appContextRef.get()
                    context?.let {
                        val room: ChatRoom? =
                            ChatRoomManager.getInstance().getRoomById(context, chatRoomId)
                        // postValue may be called from any thread and delivers the value to
                        // observers on the main thread, which fits a step that runs off that
                        // thread.
                        val roomName: String =
                            ChatNotifyHelper.getChatRoomTitle(context, room)

                        // Update the mutable LiveData with the retrieved chatRoomName
                        mutableChatRoomName.postValue(roomName)
                    }
                }

            13 -> // Presenter
                with(target as Presenter)
                {
                    // The old task is cancelled and then cleared, so a later start never finds a
                    // stale task. The safe call skips cancel when there is none.
                    task?.cancel()
                    task = null
                }

            14 -> // VirtualBackgroundProcessor
                with(target as VirtualBackgroundProcessor)
                {
                    val url: String? = backgroundUrl
                    // A null or empty url leaves backgroundBitmap untouched, so the previous
                    // background stays in use.
                    if (url != null && url.isNotEmpty()) {
                        val bitmap: Bitmap?
                        if (frameSize != null) {
                            // With a known frame size, the image is scaled to fill the frame and
                            // the overflow is cut evenly around the center. For example, 1920x1080
                            // into 640x480 uses scale max(640/1920, 480/1080) = 0.444, which gives
                            // about 853x480, and roughly 106 pixels are cut from each side.
                            val request: RequestCreator = ImageLoader.getInstance().load(backgroundUrl)
                            val options = request.options
                            options.resize(frameSize!!.width, frameSize!!.height)
                            // center-crop the background to the frame size
                            options.centerCrop = true
                            options.centerCropGravity = Gravity.CENTER
                            bitmap = request.loadBitmap()
                        } else {
                            // Without a frame size, the image loads at its own size, and any
                            // fitting is left to whoever draws it.
                            bitmap = ImageLoader.getInstance().load(backgroundUrl).loadBitmap()
                        }
                        // A failed load gives null, and the old bitmap is kept instead of being
                        // cleared.
                        if (bitmap != null) {
                            backgroundBitmap = bitmap
                        }
                    }
                }

            16 -> // CelebrityFunctionFragmentViewModel
                with(target as CelebrityFunctionFragmentViewModel)
                {
                    // If the context reference gives null, no celebrity request is sent at all.
                    appContextRef.get()?.let { context ->
                        val requestSvcList: ArrayList<String> = ArrayList()
                        val requestUserIdList: ArrayList<String> = ArrayList()
                        requestSvcList.add("getCelebrity")
                        requestUserIdList.add("getCelebrity")
                        // Both lists carry the same single entry, so this is one request whose
                        // service name and user id slot hold the same string.
                        ApiProcessor.getCelebrity(context, requestSvcList, requestUserIdList)
                    }
                }

            18 -> { // QR code Uri
                // The QR-code query uses the stored user id, QUERY mode, and the uri's last path
                // segment; for example, a path ending in /abc123 passes "abc123", and a uri with
                // no path passes null.
                val userId: String = AppPreferences2.getUserId()
                val apiResult: QRCodeJson? = QrCodeApi.fetchQrCode(
                    userId,
                    QueryMode.QUERY,
                    (target as Uri).lastPathSegment
                )
                // Gives the user id of the query's answer, or null when the query returns nothing.
                return apiResult?.getUserId()
            }

        }
        // Every branch that does not return early ends here, and so does any kind without a
        // branch, so callers get Unit from all of them.
        return Unit
    }
}
