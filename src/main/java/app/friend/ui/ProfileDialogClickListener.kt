/*
 * Handles dialog clicks on the profile screen, with the action code chosen at construction. Action
 * 0 exits the app, action 1 reads `which` as the chosen list item, and any other code calls logout
 * on the view model.
 */
package app.friend.ui

import android.content.DialogInterface
import android.widget.Toast
import app.enterprise.account.DialogActionHandler
import app.dialog.DialogHelper
import files.FileUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.logout

class ProfileDialogClickListener(
    private val fragment: ProfileFragment,
    private val action: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> CommonUtils2.exitApp(fragment.requireContext())
            // Item 0 takes a photo into a newly created path, item 1 opens an image picker with
            // request code 2, and item 2 shows another dialog; any other `which` value does
            // nothing.
            1 -> when (which) {
                0 -> fragment.run {
                    val path = FileUtils.createPhotoPath(requireActivity())
                    // The `!!` throws if createPhotoPath returns null.
                    CommonUtils2.takePhoto(1, this, requireActivity(), path!!)
                }
                1 -> LogUtil.dateFormat.let {
                    try {
                        val intent = CommonUtils2.createPickImageIntent()
                        fragment.startActivityForResult(intent, 2)
                    } catch (e: Exception) {
                        // If starting the picker throws, a short toast is shown and the exception
                        // is dropped.
                        Toast.makeText(fragment.activity, R.string.can_not_find_image_app, Toast.LENGTH_SHORT).show()
                        e.message
                    }
                }
                2 -> fragment.activity?.run {
                    DialogHelper.show(this, DialogActionHandler(9, this, fragment))
                }
            }
            else -> fragment.viewModel.logout()
        }
    }
}
