/*
 * Runs one of two callbacks chosen by caseIndex. The three constructor values are cast to the
 * types that case needs, and p1 is the argument of the call. Case 0 fills an AlertDialog.Builder
 * with a fixed title, a message, an agree button and a cancel button. Case 17 creates a
 * GoogleSignInClient for an activity and a client id and launches its sign-in intent through the
 * login fragment. Both handled cases return Unit and every other index returns null.
 */
package app.ui.callbacks

// Out of the build: MultiLambda cases 0 and 17, which nothing builds. Case 0 confirms through a
// FragmentRefAction, which exists nowhere; case 17 starts Google sign-in through
// LoginFragment.createSignInClient/signInLauncher, which LoginFragment does not have.
import app.callbacks.LambdaDispatcher as CancelAction
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import app.bulletin.Bulletin as BulletinItem
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.component.DocumentFileRepo
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.register.component.synctask.SyncTask
import com.ixvinix.talrenor.ui.register.component.synctask.UploadPhoneSyncTask
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.AppSyncServerFragmentViewModel
import app.dialog.DialogHelper.setTitleAndMessage as applyTitleAndMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import app.broadcast.listener.ChatRoom as FragmentAction
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import org.json.JSONObject

/**
 * What firstArg, secondArg and thirdArg hold depends on caseIndex. The creator must pass them in
 * the order the chosen case casts them, or the cast throws ClassCastException.
 */
class MultiLambdaUnused(private val firstArg: Any?, private val caseIndex: Int, private val secondArg: Any?, private val thirdArg: Any?) {
    /**
     * Returning Unit for a handled case and null otherwise lets a caller tell whether the index
     * matched anything.
     */
    fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // Here the view only supplies resources for the strings, the fragment and ref are
                // handed on to the agree action, and p1 must be the builder being configured.
                val view = firstArg as View
                val fragment = secondArg as PhoneChangeInputFragment
                val ref = thirdArg as Ref.ObjectRef<*>
                val builder = p1 as AlertDialog.Builder
                // Turning off cancel means back presses and outside taps do not close the dialog,
                // so the user has to choose one of the two buttons.
                builder.setCancelable(false)
                builder.setTitle(view.resources.getString(R.string.MessagePlusMessage))
                builder.setMessage(view.resources.getString(R.string.preSendSMS))
                builder.addPositiveButton(R.string.agree, FragmentRefAction(1, fragment, ref))
                builder.addNegativeButton(R.string.cancel, CancelAction(4))
                Unit
            }
            17 -> {
                // This case does not use p1; all of its input comes from the constructor values.
                val loginFragment = firstArg as LoginFragment
                val activity = secondArg as FragmentActivity
                val clientId = thirdArg as String
                val dateFormat: SimpleDateFormat = com.ixvinix.talrenor.global.component.LogUtil.dateFormat
                val client: GoogleSignInClient = LoginFragment.createSignInClient(activity, clientId)
                // The intent goes through the fragment's launcher rather than a direct
                // startActivity, so the sign-in result comes back through that launcher.
                loginFragment.signInLauncher.launch(client.signInIntent)
                Unit
            }
            else -> null
        }
    }
}
