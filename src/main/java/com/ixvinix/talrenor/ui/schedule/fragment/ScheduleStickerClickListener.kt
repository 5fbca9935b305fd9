/*
 * Handles the sticker schedule screen's clicks by kind. Kind 0 goes back, and kind 1 validates the
 * request and asks the view model to schedule the sticker text as a chat. Any other kind plays the
 * sticker's animation in the preview view.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.view.View
import app.chat.notify.ChatMediaUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil

class ScheduleStickerClickListener(
    private val fragment : ScheduleStickerFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.run {
                    fragment.onBackPressed()
                }

            }

            1 -> {
                fragment.run {
                    LogUtil.dateFormat.run {
                        // Checks run in order and each failure ends the click: no targets, no
                        // sticker, a failed visibility wait shown as no network, then an invalid
                        // schedule time.
                        if (targetList == null || targetList!!.isEmpty()) {
                            fragment.showAlertDialog(R.string.ChoseFriendSMin)
                            return@run
                        }
                        if (sticker == null) {
                            showAlertDialog(R.string.stickerSelect)
                            return@run
                        }
                        if (!AppUtils.waitUntilAppVisible(
                                requireActivity()
                            )
                        ) {
                            showAlertDialog(R.string.noNetwork)
                            return@run
                        }
                        if (!validateScheduleTimeAndShowDialogIfInvalidation()) {
                            return@run
                        }
                        val stickerText = sticker?.text
                        // Empty or null sticker text ends the click silently, after all the
                        // alerting checks have passed.
                        if (stickerText.isNullOrEmpty()) {
                            return@run
                        }
                        // The progress bar is shown only once every check has passed, right before
                        // the request.
                        binding!!.progressBar.root.visibility = View.VISIBLE
                        viewModel.scheduleChat(
                            targetList,
                            currentScheduleTime.toString(),
                            stickerText,
                            true,
                        )

                    }
                }
            }

            else -> {
                fragment.run {
                    // The !! on binding throws when binding is null.
                    ChatMediaUtils.playStickerAnimation(
                        requireActivity(),
                        binding!!.stickerPreview,
                        sticker,
                        frames
                    )

                }

            }

        }

    }


}
