package app.ui.callbacks

import app.account.MessageManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.chat.Message2
import app.chatroom.GroupAuditLoader
import app.chatroom.PagingCoroutine
import com.talrenor.R
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomQueryViewModel
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import app.dialog.DialogHelper
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref.ObjectRef
import org.json.JSONObject
import app.chat.image.TcpObject
import app.util.AppUtils
import ui.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.combine

/** Единый [Function1], выбирающий тело по [kind]. */
class LambdaDispatcher(
    val first: Any?,
    val fourth: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Builds kind 5. Note the argument order: messages goes into fourth, passphrase into second
     * and groupId into third, which is how branch 5 reads them back.
     */
    constructor(
        helper: HistoryMessageParser,
        passphrase: Context,
        groupId: String,
        messages: ArrayList<Message2>,
    ) : this(helper, messages, passphrase, groupId, 5)

    /**
     * Builds kind 6. roomId goes into third and messageManager into second, matching the casts in
     * branch 6.
     */
    constructor(
        context: WeakReference<Context>,
        viewModel: ChatRoomQueryViewModel,
        roomId: String,
        messageManager: MessageManager,
    ) : this(context, viewModel, messageManager, roomId, 6)

    /**
     * Each kind unpacks the four slots with unchecked casts. A slot holding the wrong type fails
     * only here, at invoke time, with a ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val ref = first as ObjectRef<CharSequence>
            val confirmDialogFragment = fourth as PhoneChangeValidateCodeFragment
            val context = second as Context
            val groupID = third as String
            val alertDialogBuilder = p1 as AlertDialog.Builder
            // The dialog is not cancelable, so it closes only through its confirm or cancel
            // button.
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setTitle(R.string.MessagePlusMessage)
            // The message is read from the ObjectRef when invoke runs, not when the dispatcher was
            // built. Later writes to ref.element are therefore shown.
            alertDialogBuilder.setMessage(ref.element)
            DialogHelper.setConfirmButton(
                alertDialogBuilder,
                R.string.confirm,
                PhoneValidateConfirmListener(confirmDialogFragment, 1, context, groupID),
            )
            DialogHelper.setCancelButton(
                alertDialogBuilder,
                R.string.cancel,
                PhoneValidateCancelListener(confirmDialogFragment, 2),
            )
            Unit
        }
        // Kinds 1 to 4 were compose text-field, context-menu and anchored-drag lambdas that the
        // shrinker had merged in; the library keeps its own.
        5 -> {
            val helper = first as HistoryMessageParser
            val passphrase = second as Context
            val groupId = third as String
            val messages = fourth as ArrayList<Message2>
            val jsonObject = p1 as JSONObject
            val payload = jsonObject.optString("payload")
            val messageState = jsonObject.optString("messageState")
            val recall = jsonObject.optString("recall")
            val readCount = jsonObject.optInt("readCount")
            val toCount = jsonObject.optInt("toCount")
            val commentCount = jsonObject.optString("reaction")
            val userReaction = jsonObject.optString("reactionSelf")
            LogUtil.dateFormat
            val tcpObjects = helper.convertPayloadToTcpObject(passphrase, payload, null)
            // With two or more objects, keeps only the ones for this group. A single object is
            // kept even if its group differs.
            val filteredTcpObjects =
                if (tcpObjects.size > 1) {
                    ArrayList<TcpObject>().also { result ->
                        for (element in tcpObjects) {
                            var element2 = element.groupId
                            // When groupId is empty, the group is taken from the first 8
                            // characters of to. A shorter to throws
                            // StringIndexOutOfBoundsException.
                            if (element2 == null || element2.length == 0) {
                                element2 = element.to.substring(0, 8)
                            }
                            if (groupId == element2) {
                                result.add(element)
                            }
                        }
                    }
                } else {
                    tcpObjects
                }
            for (tcpObject in filteredTcpObjects) {
                // Only the state "1" counts as read. An absent messageState gives an empty string
                // and so counts as unread.
                val isRead = messageState == "1"
                val createMessage = helper.createMessage(
                    passphrase,
                    tcpObject,
                    isRead,
                    readCount,
                    toCount,
                    isRead,
                )
                if (createMessage != null) {
                    // A non-empty recall field turns the message into a recall entry, whatever the
                    // payload held.
                    if (!TextUtils.isEmpty(recall)) {
                        createMessage.type = "@recall"
                    }
                    // optString returns an empty string rather than null, so this branch always
                    // runs. An absent reaction field is url-decoded from an empty string.
                    if (commentCount != null) {
                        createMessage.replaceTags(
                            ViewUtils.parseTags(
                                AppUtils.urlDecode(commentCount),
                            ),
                        )
                    }
                    if (userReaction != null) {
                        val url = AppUtils.urlDecode(userReaction)
                        createMessage.tagHolder.selfReaction = url
                    }
                    // Adds to the caller's list in place, and the branch itself returns Unit.
                    messages.add(createMessage)
                }
            }
        }
        6 -> {
            // Holds the context weakly. If it has been collected, the result is null and no pager
            // or loader is created.
            val context = (first as WeakReference<Context>).get()
            var liveData2: LiveData<*>? = null
            if (context != null) {
                val viewModel = fourth as ChatRoomQueryViewModel
                val roomId = third as String
                LogUtil.dateFormat
                val pager = Pager(
                    viewModel.pagingConfig,
                    null,
                    androidx.compose.foundation.lazy.g(
                        context,
                        7,
                        roomId,
                        p1 as String,
                    ),
                )
                // Caching in viewModelScope keeps the loaded pages through configuration changes.
                // The cache ends when the view model is cleared.
                val cachedIn = pager.flow.cachedIn(viewModel.viewModelScope)
                val auditLoader =
                    GroupAuditLoader(
                        second as MessageManager,
                        context,
                        roomId,
                        p1 as String,
                        viewModel,
                        null,
                    )
                val flow =
                    flow(auditLoader).flowOn(Dispatchers.IO)
                // Combines the cached paging flow with the audit flow and exposes the result as
                // LiveData for the UI to observe.
                liveData2 =
                    combine(
                        cachedIn,
                        flow,
                        PagingCoroutine(3, 0, null),
                    ).asLiveData()
            }
            liveData2
        }
        else -> {
            val helper = first as MeetDownloadMemberListHelper
            val lifecycleOwner = fourth as LifecycleOwner
            val conferenceHistory = second as PersonalMeetHistory
            val activity = third as Activity
            // The helper downloads the member list in the owner's lifecycleScope, so it is
            // cancelled when that lifecycle is destroyed; the password was shown already.
            helper.download(activity, lifecycleOwner, conferenceHistory, null)
            Unit
        }
    }
}
