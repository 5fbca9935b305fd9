/*
 * Handles clicks on the broadcast sticker chooser, which has three action types: 0 goes back, 1
 * confirms the chosen sticker, and any other value previews it. Confirming with no sticker shows
 * an alert. Otherwise the targets and the sticker text go into a Bundle, the chooser's back-stack
 * entry is popped, and BroadcastStickerFragment is shown in R.id.fragmentArea with that bundle.
 */
package app.broadcast.listener

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.util.CommonUtils2
import crypto.StringUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerChooserFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerFragment

class BroadcastStickerChooserClickListener(
    private val fragment: BroadcastStickerChooserFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                fragment.onBackPressed()
            }
            1 -> {
                if (fragment.currentSticker == null) {
                    val builder = AlertDialog.Builder(fragment.requireActivity())
                    builder.setTitle(R.string.app_name)
                    // Because the dialog cannot be cancelled, the user must press the button to
                    // close it.
                    builder.setCancelable(false)
                    builder.setMessage(R.string.stickerSelect)
                    // A null listener means the confirm button only dismisses the dialog.
                    builder.setPositiveButton(R.string.confirm, null)
                    builder.show()
                } else {
                    val bundle = Bundle()
                    // The "targets" key is only set when targetsArg is non-null, so the receiving
                    // fragment may get a bundle without it.
                    if (fragment.targetsArg != null) {
                        bundle.putParcelableArrayList("targets", fragment.targetsArg)
                    }

                    val sticker = fragment.currentSticker!!
                    bundle.putString("sticker_content", sticker.text)

                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        BroadcastStickerFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                }
            }
            else -> {
                // With no sticker chosen, the preview click does nothing. Otherwise the sticker
                // text is saved through StringUtils, vibrateIfNeeded is called, and the preview
                // animation plays using the fragment's sticker set list.
                val currentSticker = fragment.currentSticker
                if (currentSticker != null) {
                    StringUtils.saveStickerContent(fragment.requireContext(), currentSticker.text)
                    fragment.vibrateIfNeeded(fragment.currentSticker!!)
                    fragment.playPreviewAnimation(
                        fragment.currentSticker,
                        fragment.stickerSetList
                    )
                }
            }
        }
    }
}
