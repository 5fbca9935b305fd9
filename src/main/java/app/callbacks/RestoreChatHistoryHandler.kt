/*
 * Runs on the main looper and turns messages from restore work into UI changes on a restore
 * fragment, which it references weakly. Messages are skipped once the fragment or its binding is
 * gone. Code 0 shows a text alert, 1 updates the progress bar and its "n/100" label, and 2 hides
 * the progress view. Code 3 records the cloud restore as successful and shows a success dialog,
 * and 4 switches the fragment's indeterminate progress on or off.
 */
package app.callbacks

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import java.lang.ref.WeakReference

class RestoreChatHistoryHandler(fragment: RestoreChatHistoryFragment) : Handler(Looper.getMainLooper()) {
    private val fragmentRef: WeakReference<RestoreChatHistoryFragment> = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef.get()
        if (fragment == null || fragment.binding == null) return

        when (msg.what) {
            0 -> {
                val stringObj = msg.obj as String?
                if (!TextUtils.isEmpty(stringObj)) {
                    // An empty or null message shows no dialog.
                    val builder = AlertDialog.Builder(fragment.getContext()).setTitle(R.string.app_name).setMessage(stringObj)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
            }
            1 -> {
                val progress = msg.arg1
                fragment.binding!!.progressBar.setProgress(progress)
                // For example, an arg1 of 75 shows "75/100".
                fragment.binding!!.progressPercentText.text = "$progress/100"
            }
            2 -> fragment.binding!!.progress.visibility = View.GONE
            3 -> {
                val prefs = RegisterPreferences.getInstance(fragment.getContext())
                // The success flag is written with apply, so it is saved asynchronously and the
                // dialog does not wait for it.
                prefs.preferences.edit().putBoolean("is_cloud_restore_success", true).apply()
                // Back presses and outside taps cannot dismiss this dialog. Its only way out is
                // the confirm button, whose caseId 2 listener calls the fragment's
                // nextToUploadPhoneFragment.
                AlertDialog.Builder(fragment.getContext()).setTitle(R.string.app_name).setCancelable(false)
                    .setMessage(fragment.getString(R.string.restore_success))
                    .setPositiveButton(R.string.confirm, RestoreDialogClickListener(fragment, 2))
                    .create().show()
            }
            4 -> {
                // obj must be a non-null Boolean, and any other value throws on the cast.
                val isLoading = msg.obj as Boolean
                fragment.setIndeterminateProgress(isLoading)
            }
        }
    }
}
