/*
 * Handles clicks on the select-preview screen through one listener class whose actionId picks the
 * control: 0 closes, 1 toggles original, 2 toggles watermark, 3 forwards to the fragment's
 * sendOnClickListener, and any other value forwards to its checkboxListener. The original and
 * watermark toggles only ask the view model for a new state. Unlike the chooser, each toggle
 * clears the other flag only when the other button is visible.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.view.View

import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment

import app.util.CommonUtils2

class PhotoPreviewSelectActionListener(
    val viewPagerFragment: PhotoPreviewSelectViewPagerFragment,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // x
                if (viewPagerFragment.photoSelectListener != null) {
                    CommonUtils2.popBackStack(viewPagerFragment.parentFragmentManager)
                } else {
                    // NavHostFragment.findNavController throws when no NavController is found, so
                    // this path has no popBackStack fallback, unlike the chooser's close action.
                    NavHostFragment.findNavController(viewPagerFragment).apply {
                        navigateUp()
                    }
                }
            }
            1 -> { // 原圖
                // 原圖模式不可取消，則不允許改變狀態
                if (viewPagerFragment.chooserType.isForceOriginal &&
                    viewPagerFragment.binding.originalButton.isChecked
                ) {
                    // A forced original that is already on cannot be switched off, although it can
                    // still be switched on.
                    return
                }
                val isOriginal = !viewPagerFragment.binding.originalButton.isChecked

                viewPagerFragment.viewModel?.setOriginal(isOriginal)
                if (isOriginal) {
                    // When the watermark button is hidden, turning original on leaves the
                    // watermark value as it is.
                    if(viewPagerFragment.binding.watermarkButton.isVisible){
                        viewPagerFragment.viewModel?.setWaterMark(false)
                    }
                }
            }
            2 -> { // 浮水印
                // 浮水印模式模式不可取消，則不允許改變狀態
                if (viewPagerFragment.chooserType.isForceWatermark &&
                    viewPagerFragment.binding.watermarkButton.isChecked
                ) {
                    // A forced watermark that is already on cannot be switched off, although it
                    // can still be switched on.
                    return
                }
                val isWatermark = !viewPagerFragment.binding.watermarkButton.isChecked
                viewPagerFragment.viewModel?.setWaterMark(isWatermark)
                if (isWatermark){
                    if(viewPagerFragment.binding.originalButton.isVisible){
                        viewPagerFragment.viewModel?.setOriginal(false)
                    }
                }
            }
            3 -> {
                // The same clicked view is passed on, so the send handler sees any tag the view
                // carries.
                viewPagerFragment.sendOnClickListener.onClick(view)
            }
            else -> {
                viewPagerFragment.checkboxListener.onClick(view)
            }
        }
    }
}
