/*
 * Runs on the main looper and turns messages from backup work into UI changes on a backup
 * fragment, which it holds only weakly so a pending message does not keep the fragment alive. The
 * message's what code picks the action: 0 shows a non-empty string in an alert, 1 sets the
 * progress bar and its "n/100" label from arg1, 2 hides the progress view, and 3 signs out and
 * starts sign-in again.
 */
package app.callbacks

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import app.dialog.DialogHelper
import app.backup.GoogleSignInHelper
import com.ixvinix.talrenor.ui.more.fragment.BackupResultListener
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import java.lang.ref.WeakReference

class BackupChatHistoryHandler(fragment: BackupChatHistoryFragment) : Handler(Looper.getMainLooper()) {
    private val fragmentRef: WeakReference<BackupChatHistoryFragment> = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef.get()
        // Any message that arrives after the fragment or its binding is gone is dropped, which is
        // what makes the binding!! uses below hold.
        if (fragment == null || fragment.binding == null) return

        when (msg.what) {
            0 -> {
                val stringObj = msg.obj as String?
                if (!TextUtils.isEmpty(stringObj)) {
                    val ctx = fragment.getContext() ?: return
                    val builder = AlertDialog.Builder(ctx)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(stringObj)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
            }
            1 -> {
                val progress = msg.arg1
                fragment.binding!!.progressBar.setProgress(progress)
                // For example, an arg1 of 42 gives the label "42/100".
                val text = "$progress/100"
                fragment.binding!!.progressPercentText.text = text
            }
            2 -> fragment.binding!!.progress.visibility = View.GONE
            3 -> {
                val ctx = fragment.getContext() ?: return
                // If the fragment has no sign-in helper, nothing happens, not even the sign-out.
                fragment.signInHelper?.let {
                    // The account lacks the Drive permission: it is signed out, and signing in again
                    // asks for the permission.
                    GoogleSignInHelper.signOut(ctx)
                    it.signIn(fragment.requireActivity(), BackupResultListener(fragment, ctx))
                }
            }
        }
    }
}
