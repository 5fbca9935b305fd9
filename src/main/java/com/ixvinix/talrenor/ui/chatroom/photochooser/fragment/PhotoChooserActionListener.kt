/*
 * Handles every click on the photo chooser screen with one listener class, where the actionId
 * given at construction picks the control: watermark and original toggles, the 30% and 60%
 * compression buttons, an item's checkbox, an item tap, close and next. The watermark and original
 * toggles only ask the fragment's view model for the new state, while the compression buttons set
 * their checked state directly on the binding. Every path that opens a preview builds a Bundle
 * under plain string keys, so a renamed key must match wherever it is read. When the fragment has
 * a photoSelectListener, screens are added or popped through the parent fragment manager;
 * otherwise the NavController is used.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import extensions.FragmentArgs.findNavControllerOrNull as findNavControllerInSafe
import app.util.CommonUtils2

class PhotoChooserActionListener(
    val chooserFragment: PhotoChooserFragment,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // 浮水印
                // The requested new state is the opposite of what the button shows now.
                val isWatermark = !chooserFragment.binding!!.watermarkButton.isChecked
                // 浮水印模式模式不可取消，則不允許改變狀態
                if (chooserFragment.chooserType.isForceWatermark &&
                    chooserFragment.binding!!.watermarkButton.isChecked
                ) {
                    // A forced watermark cannot be switched off, but it can still be switched on
                    // from the unchecked state.
                    return
                }
                // The button itself is not touched here; its checked state is set elsewhere, as in
                // PhotoChooserResultCallback mode 2.
                chooserFragment.viewModel?.setWaterMark(isWatermark)
                // Watermark and original exclude each other: turning watermark on clears original,
                // while turning it off leaves original unchanged.
                if (isWatermark)
                    chooserFragment.viewModel?.setOriginal(false)
            }
            1 -> { // 壓縮 30%
                // The two compression buttons act as a radio pair that can also be cleared: with
                // 30% on, tapping 60% gives 60% on and 30% off, and tapping 60% again leaves both
                // off.
                if (chooserFragment.binding!!.btnCompress30.isChecked) {
                    chooserFragment.binding!!.btnCompress30.isChecked = false
                    return
                }
                chooserFragment.binding!!.btnCompress30.isChecked = true
                chooserFragment.binding!!.btnCompress60.isChecked = false
            }
            2 -> { // 壓縮 60%
                if (chooserFragment.binding!!.btnCompress60.isChecked) {
                    chooserFragment.binding!!.btnCompress60.isChecked = false
                    return
                }
                chooserFragment.binding!!.btnCompress60.isChecked = true
                chooserFragment.binding!!.btnCompress30.isChecked = false
            }
            3 -> { // 點選checkbox
                // The tag must hold the Int adapter position, or the cast throws.
                val position = view.tag as Int
                val item = chooserFragment.adapter?.getItem(position)
                item?.run {
                    // The count limit and the GIF rule apply only when selecting; deselecting
                    // always goes straight to setCheck.
                    if (!item.isSelected) {
                        val size = chooserFragment.adapter?.getSelectSize() ?: 0
                        // With a limit of 9, a tap with 9 already selected shows the toast and
                        // stops, while a tap with 8 selected goes on.
                        if(size >= chooserFragment.chooserType.maxSelectedCount){
                            // isShowHint only picks which message is shown; both are formatted
                            // with the same maximum count.
                            val message = if(chooserFragment.chooserType.isShowHint){
                                String.format(chooserFragment.getString(R.string.bulletin_attachment_over_count),chooserFragment.chooserType.maxSelectedCount)
                            }else{
                                String.format(chooserFragment.getString(R.string.exceedPhotoSelectLimit),chooserFragment.chooserType.maxSelectedCount)
                            }
                            Toast.makeText(
                                chooserFragment.requireContext(),
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // GIF
                        if(item.type == 2){
                            // A GIF can be selected only when watermark is off and original is on;
                            // any other combination blocks it.
                            if(chooserFragment.binding!!.watermarkButton.isChecked ||
                                (!chooserFragment.binding!!.originalButton.isChecked)){
                                var message = ""
                                message = if(chooserFragment.chooserType.isShowHint){
                                    chooserFragment.getString(R.string.gif_only_support_Bulletin)
                                }else{
                                    chooserFragment.getString(R.string.gif_only_support_original_photo)
                                }
                                Toast.makeText(
                                    chooserFragment.requireContext(),
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // This leaves only the run block, but nothing follows it in
                                // onClick, so the effect is the same as a plain return.
                                return@run // return next line, same as return in fun
                            }
                        }
                    }
                    // The count is refreshed right away instead of waiting for the selection state
                    // to come back.
                    chooserFragment.viewModel?.setCheck(position)
                    chooserFragment.updateSelectedCount()
                }
            }
            4 -> { // 點選item
                val position = view.tag as Int
                //multiple
                if(chooserFragment.chooserType.choiceMode == 2){
                    val bundle = Bundle()
                    bundle.putInt("bundle_key_select_index", position)
                    bundle.putParcelable("BUNDLE_KEY_CHOOSE_TYPE", chooserFragment.chooserType)
                    bundle.putInt("bundle_key_compress_rate",chooserFragment.compressQuality)
                    // The added preview gets the same listener, so a result picked there reaches
                    // the same receiver as one picked here.
                    if (chooserFragment.photoSelectListener != null) {
                        val photoPreviewViewPagerFragment =
                            PhotoPreviewSelectViewPagerFragment().apply {
                                setListener(chooserFragment.photoSelectListener)
                            }
                        CommonUtils2.addFragmentWithHide(
                            chooserFragment.parentFragmentManager,
                            chooserFragment,
                            photoPreviewViewPagerFragment,
                            R.id.fragmentArea,
                            bundle,
                            emptyList()
                        )
                    } else {
                        // If no NavController is found, the tap does nothing.
                        findNavControllerInSafe(chooserFragment)?.navigate(
                            R.id.action_photoChooserFragment_to_photoPreviewSelectViewPagerFragment,
                            bundle
                        )
                    }
                }else{
                    // The adapter must be non-null here; a null item gives no list, so nothing
                    // opens.
                    val mediaItems = chooserFragment.adapter!!.getItem(position)?.let { mediaItem ->
                        arrayListOf(mediaItem)
                    }
                    mediaItems?.run {
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("bundle_key_media_item_list", this)
                        bundle.putBoolean(
                            "bundle_key_is_single",
                            chooserFragment.chooserType.choiceMode == 1
                        )
                        bundle.putBoolean(
                            "bundle_key_is_original_photo",
                            chooserFragment.binding!!.originalButton.isChecked
                        ) // 原圖?
                        // Unlike the next action, the item tap always sends the watermark flag and
                        // the compress rate, whether or not the buttons are visible.
                        bundle.putBoolean("bundle_key_is_watermark",chooserFragment.binding!!.watermarkButton.isChecked) // 浮水印?
                        bundle.putInt("bundle_key_compress_rate",chooserFragment.compressQuality)
                        if (chooserFragment.photoSelectListener != null) {
                            val photoPreviewViewPagerFragment =
                                PhotoPreviewViewPagerFragment().apply {
                                    setListener(chooserFragment.photoSelectListener)
                                }
                            CommonUtils2.addFragmentWithHide(
                                chooserFragment.parentFragmentManager,
                                chooserFragment,
                                photoPreviewViewPagerFragment,
                                R.id.fragmentArea,
                                bundle,
                                emptyList()
                            )
                        } else {
                            findNavControllerInSafe(chooserFragment)?.navigate(
                                R.id.action_photoChooserFragment_to_photoPreviewViewPagerFragment,
                                bundle
                            )
                        }
                    }
                }
            }
            5 -> { // x
                // The listener path pops the parent back stack directly.
                if (chooserFragment.photoSelectListener != null) {
                    CommonUtils2.popBackStack(chooserFragment.parentFragmentManager)
                } else {
                    // navigateUp returns a non-null Boolean, so the popBackStack fallback runs
                    // only when no NavController is found.
                    findNavControllerInSafe(chooserFragment)?.run {
                        navigateUp()
                    } ?: CommonUtils2.popBackStack(chooserFragment.parentFragmentManager)
                }
            }
            6 -> { // next
                val mediaItems = arrayListOf<MediaItem>()
                chooserFragment.adapter?.getItemList()?.run {
                    // Iterates over a copy of the adapter's list and keeps only the selected
                    // items, in list order.
                    for (item in toMutableList()) {
                        if (item.isSelected) {
                            mediaItems.add(item)
                        }
                    }
                }
                // The list is reordered with SortComparator only when there are at least two items
                // to order.
                if(mediaItems.size>1){
                    mediaItems.sortWith(SortComparator())
                }
                val bundle = Bundle()
                bundle.putParcelableArrayList("bundle_key_media_item_list", mediaItems)
                bundle.putBoolean(
                    "bundle_key_is_single",
                    chooserFragment.chooserType.choiceMode == 1
                )
                // A hidden original button leaves the key out of the bundle altogether, rather
                // than storing false.
                if (chooserFragment.binding!!.originalButton.visibility == View.VISIBLE) {
                    bundle.putBoolean(
                        "bundle_key_is_original_photo",
                        chooserFragment.binding!!.originalButton.isChecked
                    ) // 原圖?
                }
                if (chooserFragment.binding!!.watermarkButton.visibility == View.VISIBLE) {
                    val waterMark = chooserFragment.binding!!.watermarkButton.isChecked
                    bundle.putBoolean("bundle_key_is_watermark", waterMark)
                    // The compress rate is sent only when the watermark button is visible and
                    // checked.
                    if (waterMark) {
                        bundle.putInt("bundle_key_compress_rate", chooserFragment.compressQuality)
                    }
                }
                if (chooserFragment.photoSelectListener != null) {
                    val photoPreviewViewPagerFragment =
                        PhotoPreviewViewPagerFragment().apply {
                            setListener(chooserFragment.photoSelectListener)
                        }
                    CommonUtils2.addFragmentWithHide(
                        chooserFragment.parentFragmentManager,
                        chooserFragment,
                        photoPreviewViewPagerFragment,
                        R.id.fragmentArea,
                        bundle,
                        emptyList()
                    )
                } else {
                    findNavControllerInSafe(chooserFragment)?.navigate(
                        R.id.action_photoChooserFragment_to_photoPreviewViewPagerFragment,
                        bundle
                    )
                }
            }
            else -> { // 原圖
                val isOriginal = !chooserFragment.binding!!.originalButton.isChecked
                // 原圖模式不可取消，則不允許改變狀態
                if (chooserFragment.chooserType.isForceOriginal &&
                    chooserFragment.binding!!.originalButton.isChecked
                ) {
                    // A forced original cannot be switched off, but it can still be switched on
                    // from the unchecked state.
                    return
                }
                chooserFragment.viewModel?.setOriginal(isOriginal)
                // Turning original on clears watermark, which mirrors the watermark branch above.
                if (isOriginal) {
                    chooserFragment.viewModel?.setWaterMark(false)
                }
            }
        }
    }
}
