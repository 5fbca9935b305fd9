/*
 * Handles clicks on the broadcast location screen. Action type 0 goes back, and any other value
 * sends the location. Sending checks, in order, the chosen targets, the image file and location
 * text, and network access, and returns at the first check that fails. When all pass, it launches
 * a CoroutineTask on the fragment's view lifecycle scope.
 */
package app.broadcast.listener

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.task.CoroutineTask
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastLocationFragment
import kotlinx.coroutines.launch
import java.io.File
import com.ixvinix.talrenor.global.component.ImageFileUtil

class BroadcastLocationClickListener(
    private val fragment: BroadcastLocationFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                fragment.onBackPressed()
            }
            else -> {
                val targets = fragment.targetList
                if (targets.isNullOrEmpty()) {
                    fragment.showAlertDialog(R.string.ChoseFriendSMin)
                    return
                }

                val filePath = fragment.filePath
                // A missing path, a file absent from disk or an empty location text ends the click
                // silently, with no dialog. The target check comes first, so a missing target
                // still shows its alert even when the file is also missing.
                if (filePath.isNullOrEmpty() || !File(filePath).exists() || TextUtils.isEmpty(fragment.locationText)) {
                    return
                }

                if (!AppUtils.isNetworkAvailable(fragment.requireContext())) {
                    fragment.showAlertDialog(R.string.noNetwork)
                    return
                }

                val currentPath = fragment.filePath
                val locationText = fragment.locationText
                // Path and text are read again from the fragment, and the file is checked through
                // ImageFileUtil, just before they go to the task.
                if (!currentPath.isNullOrEmpty() && ImageFileUtil.fileExists(currentPath) && !TextUtils.isEmpty(locationText)) {
                    // lifecycleScope cancels the task when the fragment's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = CoroutineTask(
                            fragment,
                            currentPath,
                            locationText,
                            15
                        )
                    )
                }
            }
        }
    }
}
