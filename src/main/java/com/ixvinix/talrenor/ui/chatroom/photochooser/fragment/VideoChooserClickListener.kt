/*
 * Turns a tap into navigation: the open path packs the tapped video's URI and the chooser type
 * into a bundle, and both paths use the parent fragment manager when a select listener is set,
 * otherwise the NavController.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import extensions.FragmentArgs
import app.util.CommonUtils2

// action 0 goes back; any other action opens the preview of the tapped video.
internal class VideoChooserClickListener(
    private val fragment: VideoChooserFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action != 0) {
            // The clicked view's tag must hold its adapter position as an Int, or this cast
            // throws.
            val position = view.tag as Int
            // Without an adapter the item is null, so the bundle carries a null URI.
            val item = if (fragment.gridAdapter != null) fragment.gridAdapter!!.getItem(position) else null
            val bundle = Bundle().apply {
                putParcelable("BUNDLE_KEY_VIDEO_URI", item?.uri)
                putParcelable(
                    "BUNDLE_KEY_CHOOSE_TYPE",
                    fragment.arguments?.let {
                        BundleCompat.getParcelable(it, "BUNDLE_KEY_CHOOSE_TYPE", AlbumChooserType::class.java)
                    }
                )
            }
            if (fragment.selectListener != null) {
                // The preview gets the same select listener when it is added through the fragment
                // manager.
                val videoPreviewFragment = VideoPreviewFragment().apply {
                    setListener(fragment.selectListener)
                }
                CommonUtils2.addFragmentWithHide(
                    fragment.parentFragmentManager,
                    fragment,
                    videoPreviewFragment,
                    R.id.fragmentArea,
                    bundle,
                    emptyList()
                )
            } else {
                // A null NavController makes this a no-op.
                FragmentArgs.findNavController(fragment)?.navigate(R.id.action_videoChooserFragment_to_videoPreviewFragment, bundle)
            }
        } else if (fragment.selectListener != null) {
            val parentFragmentManager = fragment.parentFragmentManager
            CommonUtils2.popBackStack(parentFragmentManager)
        } else {
            FragmentArgs.findNavController(fragment)?.navigateUp()
        }
    }
}
