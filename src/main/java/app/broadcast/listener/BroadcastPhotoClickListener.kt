/*
 * Handles clicks on the broadcast photo screen. Action type 0 goes back, and any other value sends
 * the photo. Sending checks, in order, for targets, an image URI argument and network access. It
 * then runs StateMachineLambda with the fragment, the URI and 22 inside a coroutine on the view
 * lifecycle scope.
 */
package app.broadcast.listener

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chatroom.callback.StateMachineLambda
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastPhotoFragment
import kotlinx.coroutines.launch

class BroadcastPhotoClickListener(
    private val fragment: BroadcastPhotoFragment,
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

                // A null image URI ends the click silently, without an alert.
                if (fragment.imageUriArg == null) {
                    return
                }

                if (!AppUtils.isNetworkAvailable(fragment.requireContext())) {
                    fragment.showAlertDialog(R.string.noNetwork)
                    return
                }

                // The non-null assertion relies on the null check made earlier in this same call.
                val imageUri = fragment.imageUriArg!!
                // The lambda invokes StateMachineLambda with the launched coroutine scope as its
                // argument. That coroutine is cancelled along with the fragment's view.
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = { StateMachineLambda(
                        fragment,
                        imageUri,
                        22
                    ).invoke(this) }
                )
            }
        }
    }
}
