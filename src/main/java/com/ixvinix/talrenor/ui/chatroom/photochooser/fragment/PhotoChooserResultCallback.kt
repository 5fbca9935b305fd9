/*
 * Applies view model results to the chooser fragment through a single Function1 callback, with the
 * mode passed at construction choosing how the untyped argument is read: 0 is the media list, 1
 * the original flag, 2 the watermark flag, and any other mode a selection state. Every branch
 * casts its argument, so the value given must match the mode.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import androidx.core.view.isVisible

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel

class PhotoChooserResultCallback(
    val chooserFragment: PhotoChooserFragment,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(any: Any?) {
        when (mode) {
            0 -> {
                // A null list still hides the progress indicator and refreshes the count, but the
                // adapter keeps its old data.
                val list = any as List<MediaItem>?
                chooserFragment.binding!!.progressContainer.isVisible = false
                chooserFragment.adapter?.run {
                    if (list != null) {
                        setData(list)
                        notifyItemRangeChanged(0, itemCount)
                    }
                }
                chooserFragment.updateSelectedCount()
            }
            1 -> {
                val original = any as Boolean?
                chooserFragment.binding!!.originalButton.isChecked = original!!
            }
            2 -> {
                val watermark = any as Boolean?
                chooserFragment.binding!!.watermarkButton.isChecked = watermark!!
            }
            else -> {
                // Every mode other than 0, 1 and 2 is read as a selection state.
                val selectedState = any as PhotoChooserFragmentViewModel.SelectedState?
                chooserFragment.adapter?.run {
                    if (selectedState != null) {
                        setSelected(
                            selectedState.selectedItems?.map { it.mediaItem }
                        )
                        // The tapped row is redrawn first, then each selected row with its index
                        // in the selection as the payload, so the order shown on rows stays
                        // current.
                        notifyItemChanged(selectedState.targetPosition)
                        //reselect position
                        selectedState.selectedItems?.forEachIndexed{ index, selectedItem ->
                            notifyItemChanged(selectedItem.position, index)
                        }
                    }
                }
                chooserFragment.updateSelectedCount()
            }
        }

    }
}
