/*
 * Handles the sticker chooser's clicks by kind: 0 goes back, 1 confirms the current sticker, and
 * any other kind previews it. Confirming without a sticker shows an alert and stays on the screen.
 * With a sticker, it pops the back stack, then either hands the text to stickerChooseListener or
 * opens ScheduleStickerFragment with the text under "sticker_content".
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import crypto.StringUtils
import app.util.CommonUtils2
import com.talrenor.R

class ScheduleStickerChooserClickListener(
    private val fragment : ScheduleStickerChooserFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.run {
                    onBackPressed()
                }
            }

            1 -> {
                fragment.run {

                    // The empty let block exists only so that the elvis branch runs when
                    // currentSticker is null.
                    currentSticker?.let {
                    } ?: run {
                        AlertDialog.Builder(
                            requireActivity()
                        ).apply {
                            setTitle(R.string.app_name).apply {
                                setMessage(R.string.stickerSelect)
                                setPositiveButton(R.string.confirm, null)

                            }
                        }.show()
                        // This returns from onClick, so nothing is popped or opened without a
                        // sticker.
                        return
                    }
                    // The chooser is popped before the result is delivered, in both branches.
                    CommonUtils2.popBackStack(
                        parentFragmentManager
                    )
                    // The value is compared with true, so a null isCelebrity takes the replace
                    // branch.
                    if (isCelebrity == true) {
                        stickerChooseListener?.onChoose(
                            currentSticker!!.text
                        )
                    } else {
                        val bundle = Bundle()
                        bundle.putString(
                            "sticker_content",
                            currentSticker?.text
                        )
                        val manager = parentFragmentManager
                        CommonUtils2.replaceFragmentByClass(
                            manager,
                            ScheduleStickerFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    }

                }

            }

            else -> {
                fragment.run {

                    // When no sticker is selected, the preview click does nothing.
                    currentSticker?.let {
                        // The preview copies the sticker text, vibrates, and then plays the
                        // animation with frameList.
                        StringUtils.copyText(
                            requireActivity(),
                            it.text
                        )
                        handleVibrate(
                            currentSticker!!
                        )

                        playPreviewAnimation(
                            currentSticker,
                            frameList
                        )

                    }

                }

            }

        }

    }


}
