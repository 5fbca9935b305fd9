/*
 * Case 1 changes the user's phone number. Case 13 folds a sync progress value into a shared
 * counter. Case 14 turns one history-message JSON into dated document-file children. Case 15 and
 * the fallback each fill an AlertDialog.Builder passed as p1, one for a chat-history backup and
 * one for deleting a bulletin. A cast throws ClassCastException when the captured values do not
 * match the chosen case.
 */
package app.ui.callbacks

import app.callbacks.LambdaDispatcher as CancelAction
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import app.bulletin.Bulletin as BulletinItem
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.component.DocumentFileRepo
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.register.component.synctask.SyncTask
import com.ixvinix.talrenor.ui.register.component.synctask.UploadPhoneSyncTask
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.AppSyncServerFragmentViewModel
import app.dialog.DialogHelper.setTitleAndMessage as applyTitleAndMessage
import java.io.File
import java.util.Calendar
import kotlin.jvm.internal.Ref
import app.broadcast.listener.ChatRoom as FragmentAction
import org.json.JSONObject

// Single callback class whose behaviour is selected by caseIndex; the three captured values are cast per case.
class MultiLambda(private val firstArg: Any?, private val caseIndex: Int, private val secondArg: Any?, private val thirdArg: Any?) : Function1<Any?, Any?> {
    constructor(source: Function1<*, *>, liveDataRef: Ref.ObjectRef<*>, mediator: MediatorLiveData<*>) : this(source, 8, mediator, liveDataRef)

    /**
     * Every branch returns Unit, so the caller gets no value back, only the side effect.
     */
    override fun invoke(p1: Any?): Any? {
        // Cases 2 to 12 were compose, lifecycle and room lambdas that the shrinker had merged in,
        // and case 16 the item content of the chat room background grid, which that screen now
        // builds itself; no app code builds these.
        return when (caseIndex) {
            // p1 is ignored here, and the fragment, context and phone number all come from the
            // captured values.
            1 -> {
                val fragment = firstArg as PhoneChangeValidateCodeFragment
                val context = secondArg as Context
                val phoneNumber = thirdArg as String
                fragment.changePhone(context, phoneNumber)
                Unit
            }
            13 -> {
                val progress = firstArg as Ref.IntRef
                val model = secondArg as AppSyncServerFragmentViewModel
                val task: SyncTask = thirdArg as UploadPhoneSyncTask
                val value = p1 as Int
                // publishProgress takes the previously stored progress, the task's proportion and
                // the new value, and its return becomes the stored progress. Repeated calls
                // therefore build on one another through the shared IntRef.
                progress.element = model.publishProgress(progress.element, task.proportion, value)
                Unit
            }
            14 -> {
                val repo = firstArg as DocumentFileRepo
                val context = secondArg as Context
                val children = thirdArg as MutableList<DocumentFileData.Child>
                val remoteMessage = p1 as JSONObject
                val payload = remoteMessage.optString("payload")
                val recall = remoteMessage.optString("recall")
                val parser: HistoryMessageParser = repo.historyMessageParser
                // A recalled payload (non-empty recall) leaves no file in the list.
                val filter: (Any?) -> Boolean = { recall.isEmpty() }
                // The whole payload is converted before filtering, so when recall is non-empty
                // every converted object is dropped.
                for (tcpObject in parser.convertPayloadToTcpObject(context, payload, null).asSequence().filter(filter)) {
                    val message = repo.historyMessageParser.createMessage(context, tcpObject)
                    // Objects for which createMessage returns null add no child.
                    if (message != null) {
                        val info = message.timeField
                        // Children are labelled with the year and zero-padded month of their send time.
                        val calendar = Calendar.getInstance()
                        // sendTime is read as epoch milliseconds, and Calendar.getInstance uses
                        // the device's default time zone, so the label can differ between zones.
                        calendar.timeInMillis = info.sendTime.toLong()
                        val year = calendar.get(Calendar.YEAR)
                        // Calendar.MONTH counts from zero, so 1 is added; for example, a March
                        // send time gives month 3 and a label ending in /03, while November gives
                        // /11.
                        val month = calendar.get(Calendar.MONTH) + 1
                        val yearMonth = if (month < 10) "$year/0$month" else "$year/$month"
                        // Children are appended in parser order to the caller's list, which is
                        // mutated in place.
                        children.add(DocumentFileData.Child(info.sendTime, yearMonth, message))
                    }
                }
                Unit
            }
            15 -> {
                val message = firstArg as String
                val fragment = secondArg as BackupChatHistoryFragment
                val file = thirdArg as File
                val builder = p1 as AlertDialog.Builder
                applyTitleAndMessage(builder, R.string.app_name, message, false)
                // Cancel delegates to FragmentAction with index 3 on the backup fragment, and
                // confirm starts a backup of the captured file.
                builder.addNegativeButton(R.string.cancel, FragmentAction(fragment, 3))
                builder.addPositiveButton(R.string.confirm) { fragment.backup(file) }
                Unit
            }
            else -> {
                // Every index not matched above lands here.
                val context: Context = firstArg as FragmentActivity
                val fragment = secondArg as BulletinListFragment
                val bulletin = thirdArg as BulletinItem
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.bulletin_delete_confirm)
                builder.setCancelable(false)
                // Confirm hands the fragment and bulletin to DialogClickListener with index 25,
                // and cancel has no listener, so it only dismisses the dialog.
                builder.setPositiveButton(context.getString(R.string.confirm), DialogClickListener(25, fragment, bulletin))
                builder.setNegativeButton(context.getString(R.string.cancel), null)
                Unit
            }
        }
    }
}
