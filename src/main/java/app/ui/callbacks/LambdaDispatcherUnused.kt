package app.ui.callbacks

// Out of the build: LambdaDispatcher kinds 0 and 5, which nothing builds. Kind 0 needs
// PhoneValidateConfirmListener/PhoneValidateCancelListener, which exist nowhere; kind 5 sets a
// selfReaction that Message2's tag holder does not have.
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
import androidx.paging.PagingData
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource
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

class LambdaDispatcherUnused(val first: Any?, val fourth: Any?, val second: Any?, val third: Any?, val kind: Int) {
    fun invoke(p1: Any?): Any? = when (kind) {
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
        else -> null
    }
}
