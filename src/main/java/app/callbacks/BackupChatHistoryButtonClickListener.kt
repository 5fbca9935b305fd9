/*
 * Routes a tap on one of the backup screen's controls to the owning BackupChatHistoryFragment,
 * with the control chosen by the position given at construction. Position 0 goes back, 1 starts
 * sign-in behind a progress indicator, and 2 and 3 call checkGoogleSignInToBackUp with true or
 * false. Any other position lists the backup files for deletion, but only if a signed-in account
 * already exists. The sign-in and listing paths do nothing while the fragment is detached or the
 * network check fails.
 */
package app.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.DeleteListCallback
import com.ixvinix.talrenor.ui.more.fragment.GoogleSignInCallback
import app.backup.GoogleSignInHelper
import app.backup.BackupFileLister

class BackupChatHistoryButtonClickListener(private val fragment: BackupChatHistoryFragment, private val position: Int) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (position) {
      0 -> {
        fragment.onBackPressed()
      }
      1 -> {
        if (fragment.isAdded()) {
          if (fragment.checkNetworkAvailable()) {
            // The progress indicator and the sign-in run only while the fragment can still resolve
            // the string; a null context skips both without any message.
            fragment.context?.getString(R.string.proccessing)?.let {
              fragment.showProgress(it, true, null)
              fragment.signInHelper?.signIn(fragment.requireActivity(), GoogleSignInCallback(fragment))
            }
          }
        }
      }
      2 -> {
        fragment.checkGoogleSignInToBackUp(true)
      }
      3 -> {
        fragment.checkGoogleSignInToBackUp(false)
      }
      else -> {
        if (fragment.isAdded() && fragment.checkNetworkAvailable()) {
          // Listing needs both a helper instance and an account that has already signed in; if
          // either is missing, the user is told there is no backup data to delete.
          if (fragment.signInHelper != null && GoogleSignInHelper.hasSignedInAccount(fragment.requireContext())) {
            fragment.context?.getString(R.string.proccessing)?.let {
              fragment.showProgress(it, true, null)
              fragment.signInHelper?.let {
                // The lister searches for the file named by bckupHelper.backupFileName and reports
                // its results to a DeleteListCallback bound to the fragment.
                BackupFileLister(
                  it,
                  fragment.requireContext(),
                  DeleteListCallback(fragment),
                  fragment.bckupHelper.backupFileName
                ).start()
              }
            }
          } else {
            fragment.showAlert(fragment.context?.getString(R.string.no_backup_data_to_delete))
          }
        }
      }
    }
  }
}
