/*
 * Handles three buttons of RestoreChatHistoryFragment by tag. Tag 0 shows progress and starts
 * Google sign-in with the fragment's callback. Tag 1 starts a restore through
 * RestoreDialogClickListener tag 0. Any other tag asks for confirmation before
 * RestoreDialogClickListener tag 1 runs. Tag 1 does nothing when the fragment has no sign-in
 * helper or GoogleSignInHelper.isAvailable returns false.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import app.backup.GoogleSignInHelper
import app.dialog.DialogHelper
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment

class RestoreChatClickListener(private val `$parent`: RestoreChatHistoryFragment, private val `$tag`: Int) :
    View.OnClickListener {
  override fun onClick(p1: View?) {
    when(`$tag`){
      // Nothing happens once the fragment has lost its context.
      0 -> `$parent`.context?.let{
          it.getString(R.string.proccessing)?.let{
            `$parent`.showProgress(it, true, true, null)
            `$parent`.googleSignInHelper?.signIn(`$parent`.requireActivity(), RestoreChatHistoryFragment.GoogleSignInCallback(`$parent`))
          }
        }
      1 -> {
        `$parent`.googleSignInHelper?.let{
          if(GoogleSignInHelper.isAvailable(`$parent`.requireContext())) {
            // One listener serves both the immediate path and the positive button of the warning
            // dialog, so both routes restore the same way.
            RestoreDialogClickListener(`$parent`, 0).let{
              // Without a usable network, a no-network dialog is shown and the restore stops
              // here.
              if(!AppUtils.waitUntilAppVisible(`$parent`.requireContext())){
                DialogHelper.showWithPositiveButton(
                  AlertDialog.Builder(`$parent`.context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.noNetwork), R.string.confirm, null)
                return@let
              }
              // Wi-Fi connections restore right away; other networks ask first.
              if (!TextUtils.isEmpty(DynamicData.networkTypeName) && DynamicData.networkType == 1)
                // Calls the listener directly with a null dialog, as if confirm had been pressed.
                it.onClick(null, DialogInterface.BUTTON_POSITIVE)
              else
                DialogHelper.showWithNegativeButton(AlertDialog.Builder(`$parent`.context)
                  .setTitle(R.string.app_name)
                  .setMessage(R.string.is_not_wifi_worning)
                  .setPositiveButton(R.string.confirm, it), R.string.cancel, null)
            }
          }
        }
      }
      else -> AlertDialog.Builder(`$parent`.context)
        .setTitle(R.string.app_name)
        .setMessage(R.string.dont_restore_chat_history_tip)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.confirm, RestoreDialogClickListener(`$parent`, 1))
        .create().show()
    }
  }
}
