package app.ui.callbacks

import actions.CancelAction
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.compose.foundation.BasicTooltipKt
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureContext
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import bulletin.BulletinItem
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.component.DocumentFileRepo
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.`ChatRoomBackgroundSettingFragment$ImageList$lambda$14$lambda$13$$inlined$itemsIndexed$default$1`
import com.ixvinix.talrenor.ui.more.fragment.`ChatRoomBackgroundSettingFragment$ImageList$lambda$14$lambda$13$$inlined$itemsIndexed$default$3`
import com.ixvinix.talrenor.ui.more.fragment.`ChatRoomBackgroundSettingFragment$ImageList$lambda$14$lambda$13$$inlined$itemsIndexed$default$4`
import com.ixvinix.talrenor.ui.register.component.synctask.SyncTask
import com.ixvinix.talrenor.ui.register.component.synctask.UploadPhoneSyncTask
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.AppSyncServerFragmentViewModel
import app.executor.applyTitleAndMessage
import handlers.FragmentFileAction
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import listeners.FragmentAction
import login.LoginFragment
import org.json.JSONObject

// Single callback class whose behaviour is selected by caseIndex; the three captured values are cast per case.
class MultiLambda(private val firstArg: Any?, private val caseIndex: Int, private val secondArg: Any?, private val thirdArg: Any?) : Function1<Any?, Any?> {
    /**
     * Secondary constructor for case 8; it stores the mediator as secondArg and the ref as
     * thirdArg, so case 8 must read them in that swapped order.
     */
    constructor(source: Function1<*, *>, liveDataRef: Ref.ObjectRef<*>, mediator: MediatorLiveData<*>) : this(source, 8, mediator, liveDataRef)

    /**
     * Each case casts the captured values and p1 to fixed types, so a mismatch between caseIndex
     * and the captured values throws ClassCastException at call time, not at construction.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val view = firstArg as View
                val fragment = secondArg as PhoneChangeInputFragment
                val ref = thirdArg as Ref.ObjectRef<*>
                val builder = p1 as AlertDialog.Builder
                // The dialog cannot be dismissed by back or outside touch, so the user must pick
                // agree or cancel.
                builder.setCancelable(false)
                builder.setTitle(view.resources.getString(R.string.MessagePlusMessage))
                builder.setMessage(view.resources.getString(R.string.preSendSMS))
                // Agreeing hands the fragment and the shared ref to the follow-up action; the ref
                // lets that action read or replace a value the caller also holds.
                builder.addPositiveButton(R.string.agree, FragmentRefAction(1, fragment, ref))
                builder.addNegativeButton(R.string.cancel, CancelAction(4))
                Unit
            }
            1 -> {
                val fragment = firstArg as PhoneChangeValidateCodeFragment
                val context = secondArg as Context
                val phoneNumber = thirdArg as String
                fragment.changePhone(context, phoneNumber)
                Unit
            }
            2 ->
                BasicTooltipKt.c(firstArg as String, secondArg as CoroutineScope, thirdArg as BasicTooltipState, p1 as SemanticsPropertyReceiver)
            3 ->
                LazyStaggeredGridMeasureKt.c(firstArg as List<*>, secondArg as LazyStaggeredGridMeasureContext, thirdArg as LazyLayoutMeasureScope, p1 as Placeable.PlacementScope)
            4 ->
                LazyStaggeredGridMeasureKt.a(firstArg as LazyStaggeredGridMeasureContext, secondArg as ArrayList<*>, thirdArg as LazyLayoutMeasureScope, p1 as Placeable.PlacementScope)
            5 ->
                TextFieldSelectionState.k(firstArg as Function0<*>, secondArg as TextFieldSelectionState, thirdArg as Function0<*>, p1 as Offset)
            6 ->
                TextFieldSelectionState.a(firstArg as Ref.LongRef, secondArg as TextFieldSelectionState, thirdArg as Ref.LongRef, p1 as Offset)
            7 ->
                TextFieldSelectionState_androidKt.b(firstArg as TextFieldSelectionState, secondArg as CoroutineScope, thirdArg as Context, p1 as TextContextMenuBuilderScope)
            8 ->
                Transformations.e(firstArg as Function1<*, *>, thirdArg as Ref.ObjectRef<*>, secondArg as MediatorLiveData<*>, p1)
            9 ->
                LifecycleEffectKt.c(firstArg as LifecycleOwner, secondArg as Lifecycle.Event, thirdArg as State<*>, p1 as DisposableEffectScope)
            10 ->
                LifecycleEffectKt.e(firstArg as LifecycleOwner, secondArg as LifecycleStartStopEffectScope, thirdArg as Function1<*, *>, p1 as DisposableEffectScope)
            11 ->
                LifecycleEffectKt.s(firstArg as LifecycleOwner, secondArg as LifecycleResumePauseEffectScope, thirdArg as Function1<*, *>, p1 as DisposableEffectScope)
            12 ->
                AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.h(firstArg as String, secondArg as String, thirdArg as Array<Any?>, p1 as SupportSQLiteDatabase)
            13 -> {
                val progress = firstArg as Ref.IntRef
                val model = secondArg as AppSyncServerFragmentViewModel
                val task: SyncTask = thirdArg as UploadPhoneSyncTask
                val value = p1 as Int
                // The returned value replaces the running total, so progress accumulates across
                // calls; the task's proportion scales this step's share.
                progress.element = model.publishProgress(progress.element, task.proportion, value)
                Unit
            }
            14 -> {
                val repo = firstArg as DocumentFileRepo
                val context = secondArg as Context
                val children = thirdArg as j8.d_2
                val remoteMessage = p1 as JSONObject
                // optString yields an empty string for a missing key, so absent payload or recall
                // fields do not throw.
                val payload = remoteMessage.optString("payload")
                val recall = remoteMessage.optString("recall")
                val parser: HistoryMessageParser = repo.historyMessageParser
                val filter = androidx.room.support.e(recall, 3) as (Any?) -> Boolean
                // Only objects passing the recall-based filter become messages; createMessage may
                // still return null, and those are skipped.
                for (tcpObject in parser.convertPayloadToTcpObject(context, payload, null).asSequence().filter(filter)) {
                    val message = repo.historyMessageParser.createMessage(context, tcpObject)
                    if (message != null) {
                        val info = message.info
                        // Children are labelled with the year and zero-padded month of their send time.
                        val calendar = Calendar.getInstance()
                        // sendTime is treated as epoch milliseconds in the device's default time
                        // zone, so the same message can fall in a different month on another zone.
                        calendar.timeInMillis = info.sendTime.toLong()
                        val year = calendar.get(Calendar.YEAR)
                        // Calendar.MONTH is zero-based, hence the +1; e.g. a March send time gives
                        // 2 + 1 = 3 and the label "2023/03" style.
                        val month = calendar.get(Calendar.MONTH) + 1
                        val yearMonth = if (month < 10) "$year/0$month" else "$year/$month"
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
                // The final argument false is passed through to the dialog setup alongside the
                // title and message.
                applyTitleAndMessage(builder, R.string.app_name, message, false)
                // Negative button routes to the fragment action; positive carries the file so the
                // confirm action knows what to back up or restore.
                builder.addNegativeButton(R.string.cancel, FragmentAction(fragment, 3))
                builder.addPositiveButton(R.string.confirm, FragmentFileAction(2, fragment, file))
                Unit
            }
            16 -> {
                val imagesState = firstArg as State<*>
                val navHostController = secondArg as Function1<*, *>
                val selectedState = thirdArg as State<*>
                val scope = p1 as LazyGridScope
                val list = imagesState.value as List<*>
                // The key source is built once per grid scope invocation and shared by every item
                // in this pass.
                val key = androidx.compose.ui.text.d_2(10)
                // Item count, key and content type all read the same list snapshot taken above, so
                // they stay consistent within one composition.
                scope.items(
                    list.size,
                    `ChatRoomBackgroundSettingFragment$ImageList$lambda$14$lambda$13$$inlined$itemsIndexed$default$1`(key, list),
                    null,
                    `ChatRoomBackgroundSettingFragment$ImageList$lambda$14$lambda$13$$inlined$itemsIndexed$default$3`(list),
                    composableLambdaInstance(
                        -1942245546,
                        true,
                        `ChatRoomBackgroundSettingFragment$ImageList$lambda$14$lambda$13$$inlined$itemsIndexed$default$4`(list, navHostController, selectedState)
                    )
                )
                Unit
            }
            17 -> {
                val loginFragment = firstArg as LoginFragment
                val activity = secondArg as FragmentActivity
                val clientId = thirdArg as String
                // The date format is read but not used by the sign-in steps below.
                val dateFormat: SimpleDateFormat = com.ixvinix.talrenor.global.component.LogUtil.dateFormat
                val client: GoogleSignInClient = LoginFragment.createSignInClient(activity, clientId)
                // Sign-in result returns through the fragment's registered launcher rather than
                // this callback.
                loginFragment.signInLauncher.launch(client.signInIntent)
                Unit
            }
            else -> {
                val context: Context = firstArg as FragmentActivity
                val fragment = secondArg as BulletinListFragment
                val bulletin = thirdArg as BulletinItem
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.bulletin_delete_confirm)
                builder.setCancelable(false)
                builder.setPositiveButton(context.getString(R.string.confirm), DialogClickListener(25, fragment, bulletin))
                // A null listener makes cancel just dismiss the dialog with no further action.
                builder.setNegativeButton(context.getString(R.string.cancel), null)
                Unit
            }
        }
    }
}
