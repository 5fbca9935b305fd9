/*
 * Casts each received value to the type its action code expects and hands it to the fragment, so
 * each instance must only observe a source emitting that type; a null or mismatched value fails
 * the cast.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel

/**
 * Observer callbacks for PhotoPreviewSelectViewPagerFragment, chosen by [action]:
 * 0 media items, 1 original state, 2 watermark state, otherwise the selected state.
 */
internal class PhotoPreviewSelectObserver(
    private val fragment: PhotoPreviewSelectViewPagerFragment,
    private val action: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (action) {
            0 -> fragment.updateMediaItems(value as List<MediaItem>)
            1 -> {
                fragment.binding.originalButton.setChecked(value as Boolean)
                // Only the two toggle cases refresh the title after setting the button.
                fragment.updateTitle()
            }
            2 -> {
                fragment.binding.watermarkButton.setChecked(value as Boolean)
                fragment.updateTitle()
            }
            else -> fragment.applySelectedState(value as PhotoChooserFragmentViewModel.SelectedState)
        }
    }
}
