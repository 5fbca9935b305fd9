/*
 * Handles clicks on the broadcast sticker screen: 0 goes back, 1 sends the chosen sticker, and any
 * other value replays the sticker animation in the preview view. Sending checks, in order, for at
 * least one target, a selected sticker and network access. It shows an alert for whichever check
 * fails first. When all pass, it launches a CoroutineTask with the target list, the sticker text
 * and 17 on the view lifecycle scope.
 */
package app.broadcast.listener

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.task.CoroutineTask
import app.util.AppUtils
import app.chat.notify.ChatMediaUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerFragment
import kotlinx.coroutines.launch

class BroadcastStickerClickListener(
    private val fragment: BroadcastStickerFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                fragment.onBackPressed()
            }

            1 -> {
                val targetList = fragment.targetList
                // A null or empty target list goes to the else branch at the end and shows the
                // choose-friend alert.
                if (targetList != null && targetList.size > 0) {
                    val stickerModel = fragment.currentSticker
                    if (stickerModel == null) {
                        fragment.showAlertDialog(R.string.stickerSelect)
                    } else {
                        if (!AppUtils.isNetworkAvailable(fragment.requireContext())) {
                            fragment.showAlertDialog(R.string.noNetwork)
                        } else {
                            val stickerText = stickerModel.text
                            // A sticker whose text is null or empty sends nothing and shows no
                            // alert.
                            if (!stickerText.isNullOrEmpty()) {
                                fragment.viewLifecycleOwner.lifecycleScope.launch(
                                    block = CoroutineTask(
                                        fragment,
                                        targetList,
                                        stickerText,
                                        17
                                    )
                                )
                            }
                        }
                    }
                } else {
                    fragment.showAlertDialog(R.string.ChoseFriendSMin)
                }
            }

            else -> {
                // binding is asserted non-null, so this branch relies on the fragment's view
                // binding being set when the click arrives.
                ChatMediaUtils.playStickerAnimation(
                    fragment.requireActivity(),
                    fragment.binding!!.stickerPreview,
                    fragment.currentSticker,
                    fragment.frames
                )
            }
        }
    }
}
