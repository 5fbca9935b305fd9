/*
 * Handles the photo schedule screen's clicks by kind. Kind 0 goes back, and any other kind checks
 * the request before asking the view model to schedule the photo. The checks run in a fixed order,
 * and the first one that fails ends the click: targets, image URI, the app-visibility wait, then
 * the schedule time.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.net.Uri
import android.view.View
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil

class SchedulePhotoClickListener(
    private val fragment : SchedulePhotoFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.run {
                    onBackPressed()
                }
            }

            else -> {

                fragment.run {
                    LogUtil.dateFormat.run {
                        val uri =
                            imageUriArgument
                        // A null or empty target list is refused first, so its alert wins over
                        // every later problem.
                        if (targetList == null || targetList!!.size <= 0) {
                            showAlertDialog(R.string.ChoseFriendSMin)
                            return@run
                        }
                        // A missing URI ends the click silently, with no alert.
                        if (uri == null) {
                            return@run
                        }
                        if (!AppUtils.waitUntilAppVisible(
                                requireActivity()
                            )
                        ) {
                            // A failed wait is reported to the user as no network.
                            showAlertDialog(R.string.noNetwork)
                            return@run
                        }
                        if (!validateScheduleTimeAndShowDialogIfInvalidation()) {
                            return@run
                        }
                        // The URI is read again here, and nothing is sent if it is null.
                        val sendUri: Uri? =
                            imageUriArgument
                        sendUri?.let {
                            binding!!.progressBar.root.visibility = View.VISIBLE
                            // The schedule time goes as the string form of currentScheduleTime and
                            // the photo as a one-item list.
                            viewModel.schedulePhoto(
                                targetList,
                                currentScheduleTime.toString(),
                                arrayListOf(it),
                            )
                        }

                    }
                }

            }

        }


    }


}
