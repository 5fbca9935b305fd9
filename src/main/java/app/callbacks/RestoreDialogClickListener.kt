/*
 * Handles clicks on the restore flow's dialog buttons, with caseId selecting the action. Case 0
 * shows a syncing progress dialog and starts a RestoreThread for the fragment's backup file name.
 * Case 1 clears the need-to-restore flag and navigates to the server sync screen, case 2 calls the
 * fragment's next-step method, and any other value opens the Android upgrade page in a browser.
 */
package app.callbacks

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.navigation.fragment.NavHostFragment
import app.backup.RestoreThread
import app.ui.callbacks.PayloadClickDispatcher
import com.talrenor.R

import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import kotlin.jvm.internal.Ref
import app.util.PrefEdits

class RestoreDialogClickListener(
    private val fragment: RestoreChatHistoryFragment,
    private val caseId: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (caseId) {
            0 -> {
                // These Ref boxes are shared. The progress dialog's dispatcher holds both of them
                // and the restore callback holds the cancel flag, so a cancel can reach the thread
                // that is only stored in the box after it starts.
                val canceled = Ref.BooleanRef()
                val restoreThread = Ref.ObjectRef<Thread?>()
                // Without a context, no progress is shown and no restore starts.
                fragment.context?.getString(R.string.syncing)?.let { msg ->
                    fragment.showProgress(msg, true, false, PayloadClickDispatcher(19, canceled, restoreThread))
                    // Without a sign-in helper, no thread starts and the shared thread reference
                    // stays null.
                    val result = fragment.googleSignInHelper?.let { helper ->
                        val ctx = fragment.requireContext()
                        val fileName = fragment.backupHelper.backupFileName
                        val t = RestoreThread(helper, ctx, RestoreChatHistoryFragment.ReStoreCallback(fragment, canceled), fileName)
                        t.start()
                        t
                    }
                    restoreThread.element = result
                }
            }
            1 -> {
                val p = RegisterPreferences.getInstance(fragment.getActivity())
                PrefEdits.putBoolean(p.preferences, "is_need_to_restore_chat_history", false)
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.appSyncServerFragment)
            }
            2 -> {
                fragment.nextToUploadPhoneFragment()
            }
            else -> {
                ServerUrls
                // The URL is built from the member URL base plus a fixed upgrade path that asks
                // for the Android version.
                val finalUrl = ServerUrls.buildUrl(ServerUrls.memberUrls, "W/upgrade?device=android")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
                // startActivity throws ActivityNotFoundException if no app can open the URL.
                fragment.requireActivity().startActivity(intent)
                return Unit
            }
        }
    }
}
