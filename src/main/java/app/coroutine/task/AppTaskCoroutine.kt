/*
 * Runs one of several background jobs for chat, calling, sticker, gift-card and redeem screens,
 * picked by the integer task code stored at construction. Each constructor packs its typed
 * arguments into four untyped slots in a fixed order and sets the code, and run casts the slots
 * back for that code, so a constructor's slot order must match the casts in its branch. Most
 * branches report by posting to a view-model field or by calling into a fragment or helper, while
 * codes 2, 3 and 9 hand back a value. The scope passed to run is read only by code 9, which checks
 * that it is still active before deleting.
 */
package app.coroutine.task

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.gift.component.SendGiftCardMsgAsyncTask
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCardEditMessageViewModel
import com.ixvinix.talrenor.ui.gift.viewmodel.SendGiftCardViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper
import com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleStickerChooserFragment
import com.ixvinix.talrenor.ui.video.viewmodel.VideoPlayerFragmentViewModel
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxLoginFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordFragment
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.viewmodel.CPBXInCallFragmentViewModel
import com.ixvinix.talrenor.ui.voip.viewmodel.InComingCallFragmentViewModel
import app.chat.ChatRoom
import app.chat.Message2
import sticker.StickerItem
import app.chatroom.history.ApiRequestHelper as CloudPbxApi
import app.chatroom.history.FreeSwitchApiClient
import app.chatroom.history.VoipCallHelper
import app.account.AccountManager2
import app.account.ChatRoomManager
import app.account.ContactManager
import app.account.MessageManager
import org.json.JSONObject
import app.chat.image.MessageManager as ChatMessageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import crypto.StringUtils
import java.util.Calendar
import java.util.Locale

/**
 * Background work for several screens; [taskType] selects the job and the four
 * parameter slots carry its inputs.
 */
class AppTaskCoroutine(
    private var firstParam: Any?,
    private var secondParam: Any?,
    private var thirdParam: Any?,
    private var fourthParam: Any?,
    private var taskType: Int
) {

    /**
     * Code 9 setup: slot two holds the room id, slot three the context and slot four the messages,
     * with slot one left null.
     */
    constructor(context: Context, roomId: String, messages: List<*>) :
            this(null, roomId, context, messages, 9)

    /**
     * Code 11 setup: the arguments are reordered so that slot two holds the redeem string, slot
     * three the helper and slot four the context, which is where branch 11 reads them.
     */
    constructor(
        result: TransferRedeemResult,
        helper: SoltaRelOperationHelper,
        context: Context,
        redeemTransferResult: String?
    ) : this(result, redeemTransferResult, helper, context, 11)

    /**
     * Code 3 setup: the context goes in slot one, the current and new passwords in slots two and
     * three, and the fragment in slot four.
     */
    constructor(
        fragment: CloudPbxPasswordFragment,
        context: Context,
        currentPassword: String,
        newPassword: String
    ) : this(context, currentPassword, newPassword, fragment, 3)

    /**
     * Code 4 setup: the context goes in slot one, the send time in slot two, the room in slot
     * three and the view model in slot four.
     */
    constructor(
        sendTime: String,
        context: Context,
        chatRoom: ChatRoom,
        viewModel: ChatRoomFragmentMessageViewModel
    ) : this(context, sendTime, chatRoom, viewModel, 4)

    /**
     * Code 7 setup: the context goes in slot one, the PBX account in slot two, the number in slot
     * three and the view model in slot four.
     */
    constructor(
        account: String,
        callNum: String,
        context: Context,
        viewModel: CPBXInCallFragmentViewModel
    ) : this(context, account, callNum, viewModel, 7)

    /**
     * The when has no branch for 6, so 6, negative values and anything above 13 fall through to
     * the else branch. A slot whose type does not match its branch's cast throws
     * ClassCastException.
     */
    suspend fun run(scope: CoroutineScope): Any? {
        return when (taskType) {
            0 -> {
                // Code 0 needs a FragmentActivity in slot one, and the `!!` on each string slot
                // throws NullPointerException if any of them is null.
                CloudPBXAccountHelper.showPasswordExpiredPage(
                    (firstParam as FragmentActivity).supportFragmentManager,
                    (secondParam as String?)!!,
                    (thirdParam as String?)!!,
                    (fourthParam as String?)!!
                )
                Unit
            }

            1 -> {
                // The safe cast makes a missing or non-Bitmap slot two null, so the recycle below
                // is skipped rather than failing.
                val oldObj = secondParam as? Bitmap
                val oldSticker = thirdParam as StickerItem
                val nextItem = fourthParam as StickerItem
                val owner = firstParam as ScheduleStickerChooserFragment
                // A running preview animation is stopped and the static preview bitmap is put back
                // before the old bitmap is recycled below.
                if (owner.binding!!.sivPreview.isAnimationPlaying) {
                    owner.binding!!.sivPreview.stopPlayAnimationAndRelease()
                    owner.binding!!.sivPreview.setImageBitmap(owner.previewBitmap)
                }
                if (oldObj != null) {
                    oldObj.recycle()
                }
                // The sound plays only when the picked item is already the current sticker, that
                // is, when it is picked again. Any other pick stops whatever sticker sound is
                // playing.
                if (owner.currentSticker == nextItem) {
                    owner.playStickerSound(nextItem)

                } else {
                    StringUtils.stopStickerSound()
                }
                owner.handleVibrate(nextItem)
                owner.playPreviewAnimation(nextItem, owner.frameList)
                // This assignment comes last so that the comparison above still sees the previous
                // selection.
                owner.currentSticker = nextItem
                Unit
            }

            2 -> {
                // Code 2 returns the login call's result as run's result.
                val context = (firstParam as CloudPbxLoginFragment).requireContext()
                CloudPbxApi.login(
                    context,
                    secondParam as String,
                    thirdParam as String,
                    fourthParam as String
                )
            }

            3 -> {
                val context = firstParam as Context
                val preferences =
                    EnterprisePreferences.getInstance(context)
                val fragment = fourthParam as CloudPbxPasswordFragment
                // The CPBX account is stored per enterprise user id, and the `!!` below throws if
                // none is stored for this user.
                val account =
                    preferences.getCpbxAccount(fragment.enterpriseUserId)
                // Code 3 returns the change-password call's result.
                CloudPbxApi.changePassword(
                    context,
                    fragment.enterpriseUserId,
                    account!!,
                    secondParam as String,
                    thirdParam as String
                )
            }

            4 -> {
                MessageManager.getInstance()
                val context = firstParam as Context
                val chatRoom = (thirdParam as ChatRoom).id
                // The send time is truncated to midnight of its own day in the default time zone.
                // For example, a time of 15:42:10.500 becomes 00:00:00.000 on the same day. toLong
                // throws NumberFormatException if slot two is not numeric.
                val lastLoginTime = Calendar.getInstance(Locale.TAIWAN)
                lastLoginTime.timeInMillis = (secondParam as String).toLong()
                lastLoginTime[Calendar.HOUR_OF_DAY] = 0
                lastLoginTime[Calendar.MINUTE] = 0
                lastLoginTime[Calendar.SECOND] = 0
                lastLoginTime[Calendar.MILLISECOND] = 0
                // The DAO lookup takes the midnight millis as a decimal string.
                val time = lastLoginTime.timeInMillis.toString() + ""
                val getMessage =
                    MessageDao.getInstance().getFirstMessageByChatRoomAndSendTime(
                        context,
                        chatRoom,
                        time
                    )
                // When no message is found nothing is posted, so observers keep their previous
                // value.
                if (getMessage != null) {
                    (fourthParam as ChatRoomFragmentMessageViewModel).firstMessageBySendTimeDay.postValue(
                        getMessage
                    )
                }
                Unit
            }

            5 -> {
                val chatRoom = firstParam as ChatRoom
                val roomKey = chatRoom.id
                val viewModel = thirdParam as ChatRoomFragmentViewModel
                val messageManager = viewModel.messageManager
                val context = fourthParam as Context
                // Code 5 looks up the message named by the string in slot two, asks ApiProcessor
                // to recall it, and posts the recall result.
                val m = messageManager.findMessage(
                    context,
                    chatRoom,
                    secondParam as String
                )
                val recall =
                    ApiProcessor.recallMessage(context, m, chatRoom)
                viewModel.recallMessage.postValue(recall)
            }

            7 -> {
                val viewModel =
                    fourthParam as CPBXInCallFragmentViewModel
                val callNum = thirdParam as String
                val context = firstParam as Context
                // This is true only when READ_CONTACTS is granted.
                val hasPermission =
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_CONTACTS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) false else true
                val accessPhonebook = VoipPreferences.getInstance(context).isCpbxAccessPhonebook()
                // The phonebook is consulted only when the permission is granted and the
                // phonebook-access preference is on. A non-empty name is posted at once, and run
                // returns without querying the PBX.
                if ((if (hasPermission) 1 else 0) != 0 && accessPhonebook) {
                    val name: String? =
                        ContactManager.getInstance().getContactName(context, callNum)
                    if (!TextUtils.isEmpty(name)) {
                        viewModel.callerInfo.postValue(Pair(callNum, name))
                        return Unit
                    }
                }

                var name: String? = null
                // Otherwise the PBX is asked about the callee, using the account in slot two.
                val result = VoipCallHelper.getInstance().queryPbxCallee(
                    context, secondParam as String,
                    callNum
                )
                VoipCallHelper.getInstance()
                try {
                    // The name is taken only when the response's "result" field equals "00" and a
                    // "user" object is present. An empty or unparsable response leaves the name
                    // null, and a missing "empName" yields an empty string.
                    if (!TextUtils.isEmpty(result)) {
                        val responseJson = JSONObject(result)
                        val resultCode = responseJson.optString("result")
                        val RESULT_SUCCESS = "00"
                        if (resultCode == RESULT_SUCCESS) {
                            val user = responseJson.optJSONObject("user")
                            if (user != null) {
                                name = user.optString("empName")
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // The number is posted even when no name was found, paired with a null name.
                viewModel.callerInfo.postValue(Pair(callNum, name))
            }

            8 -> {
                val manager = ContactManager.getInstance()
                val phoneNumber = secondParam as String
                val context = firstParam as Context
                // Code 8 prefers the phonebook name and otherwise falls back to the name in slot
                // three, which may itself be null.
                val inComingCallNum =
                    manager.getContactName(context, phoneNumber)
                val callerName = inComingCallNum ?: thirdParam as String?
                (fourthParam as InComingCallFragmentViewModel).phoneBookNameSource.postValue(callerName)
            }

            9 -> {
                var successCount = 0
                val context = thirdParam as Context
                val chatRoom: ChatRoom? =
                    ChatRoomManager.getInstance().getChatRoom(
                        context, secondParam as String
                    )
                if (chatRoom != null) {
                    val messages = fourthParam as List<Message2>
                    // The txId of each message is gathered for both the local delete and the
                    // delete notice.
                    val timeStamps = messages
                        .map { it.txId }
                    // The delete notice goes out only if the scope is still active and the local
                    // delete reports more than zero rows. For txIds a, b and c the notice carries
                    // "a,b,c" and the count becomes 3.
                    if (scope.isActive &&
                        MessageManager.getInstance().deleteMessages(context, chatRoom, ArrayList(timeStamps)) > 0
                    ) {
                        val asString =
                            timeStamps.joinToString(separator = ",")
                        // Group rooms are addressed by group id and all other rooms by contact id.
                        val chatRoomId =
                            if (chatRoom.isGroup()) chatRoom.groupId else chatRoom.contactId
                        ChatMessageManager.getInstance().sendDeleteMessage(
                            context,
                            chatRoomId,
                            asString
                        )
                        // The count is the number of txIds requested, not the value returned by
                        // deleteMessages.
                        successCount = timeStamps.size
                    }
                }
                // The count is 0 when the room is not found, the scope is no longer active, or
                // nothing was deleted.
                successCount
            }

            10 -> {
                // The status defaults to off and is posted as off whenever the lookup yields
                // nothing.
                var isExtStatusOpen = false
                val context = secondParam as Context

                // This local function returns the account key only when it is non-empty and
                // FreeSwitch is configured for it, and null otherwise.
                fun launch(context: Context): String? {
                    val account =
                        (firstParam as AccountManager2)
                            .findAccountWithKey(context)
                    return if (account != null) {
                        account.takeIf { it.isNotEmpty() && AccountManager2.isFreeSwitchConfigured(context, it) }
                    } else null
                }

                launch(context)?.let {
                    val preferences_Dnd = fourthParam as FreeSwitchApiClient
                    val cpbxUserId = EnterprisePreferences.getInstance(context)
                        .getFreeSwitchEaId(it)
                    val cpbxHost = EnterprisePreferences.getInstance(context)
                        .getFreeSwitchAccount(it)
                    val cpbxNeId = EnterprisePreferences.getInstance(context)
                        .getFreeSwitchPassword(it)
                    // Because let is inline, this return leaves run itself, so nothing is posted
                    // when any stored value is missing.
                    if (cpbxUserId == null || cpbxHost == null || cpbxNeId == null) {
                        return Unit
                    }

                    val api_Dnd = "dnd"
                    // The "dnd" config is fetched, and isDnd is used only when the response code
                    // is "200" and a detail object is present.
                    val res = preferences_Dnd.fetchExtConfig(cpbxUserId, cpbxHost, cpbxNeId, api_Dnd)
                    if (res != null) {
                        if ("200" == res.code) {
                            val detail = res.detail
                            if (detail != null) {
                                isExtStatusOpen = detail.isDnd
                            }
                        }
                    }
                }

                (thirdParam as MorePageFragmentViewModel).fsDoNotDisturbSource.postValue(isExtStatusOpen)
            }

            11 -> {
                val context = fourthParam as Context
                val operationHelper = thirdParam as SoltaRelOperationHelper
                val result = firstParam as TransferRedeemResult
                // Code 11 opens the redeem page when asked to. Otherwise it shows the result text,
                // and the `!!` throws if that text is null.
                if (result.isShowRedeemPage) {
                    operationHelper.openRedeemRedEnvelope(
                        result
                    )
                } else {
                    val custMsg = result.text
                    // Without a group id a plain alert is shown. With one, an already-redeemed
                    // result gets the redeem dialog, which also receives slot two.
                    if (TextUtils.isEmpty(result.groupId)) {
                        operationHelper.showAlertMessage(
                            context, custMsg!!
                        )
                    } else {
                        if (TransferRedeemResult.isRedEnvelopeHasRedeemed(
                                result.code,
                                result.displayStatus
                            )
                        ) {
                            operationHelper.showRedeemAlertDialog(
                                custMsg!!, secondParam as String?
                            )
                        } else {
                            operationHelper.showAlertMessage(
                                context, custMsg!!
                            )
                        }
                    }
                }
                Unit
            }

            12 -> {
                // Codes 12 and 13 differ only in which view model supplies the gift card path.
                SendGiftCardMsgAsyncTask().asyncTask(
                    (firstParam as GiftCardEditMessageViewModel).giftCardPath,
                    secondParam as Context, thirdParam as View,
                    fourthParam as SendGiftObject
                )
                Unit
            }

            13 -> {
                SendGiftCardMsgAsyncTask().asyncTask(
                    (firstParam as SendGiftCardViewModel).giftCardPath,
                    secondParam as Context, thirdParam as View,
                    fourthParam as SendGiftObject
                )
                Unit
            }

            else -> {
                // The else branch looks up a message by the two strings in slots two and three and
                // posts the result, which may be null.
                val getMessage = MessageManager.getInstance()
                    .findMessageByTxId(
                        firstParam as Context,
                        secondParam as String, thirdParam as String
                    )
                (fourthParam as VideoPlayerFragmentViewModel).mutableMessage.postValue(getMessage)
            }
        }
    }
}
