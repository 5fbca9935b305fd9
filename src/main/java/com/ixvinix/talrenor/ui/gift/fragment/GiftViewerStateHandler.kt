/*
 * Applies state values emitted for the gift viewer to its fragment, and the action code says which
 * state arrives: 0 a Message2, 1 a Member, any other code a Bitmap. A message starts the viewModel
 * loads of the image and the sender member and sets which buttons show. The member is stored for
 * the gift-list click, and the bitmap is displayed with the image view sized for the view type.
 * Each value arrives as Any? and is cast, so a value of another type throws.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.graphics.Bitmap
import android.view.View
import android.widget.RelativeLayout
import app.chat.Member
import app.chat.Message2
import app.util.CommonUtils2
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable

class GiftViewerStateHandler(
    private val fragment: GiftViewerFragment,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(stateData: Any?) {
        when(action) {
            0 -> {
                // A null message pops the screen at once, and of the buttons below only
                // btnSendGifBack is then set, to GONE.
                fragment.message = stateData as Message2?

                if (fragment.message == null) CommonUtils2.popBackStackOrImmediate(
                    fragment.parentFragmentManager,
                    true
                )
                else {
                    fragment.viewModel.getImage(
                        fragment.requireContext(),
                        fragment.getViewType(),
                        fragment.txIdDelegate.value,
                        fragment.couponIdDelegate.value,
                        fragment.message!!
                    )
                    // The sender member is looked up by the first eight characters of fromId.
                    fragment.viewModel.getMember(
                        fragment.requireContext(),
                        fragment.message!!.fromId!!.substring(0, 8)
                    )
                }
                if (fragment.message != null) {
                        // btnSave is hidden for view type 65793, and for other types when the
                        // sender id starts with the current user id; otherwise its visibility
                        // stays as it was.
                        if (fragment.getViewType() != 65793) {
                            if (fragment.message!!.fromId!!.startsWith(AppPreferences2.getUserId())) fragment.binding.btnSave.visibility = View.GONE
                        } else fragment.binding.btnSave.visibility = View.GONE
                    // btnToGift is hidden for type 65792, and for 65793 when the current user sent
                    // the message; it shows in every other case.
                    fragment.binding.btnToGift.visibility =
                        if (fragment.getViewType() == 65792) View.GONE else (if (fragment.getViewType() == 65793 && fragment.message!!.fromId!!.startsWith(AppPreferences2.getUserId())) View.GONE else View.VISIBLE)
                }
                // btnSendGifBack shows only for a non-null message of a type other than 65792 sent
                // by someone else.
                fragment.binding.btnSendGifBack.visibility =
                    if (fragment.getViewType() == 65792 || fragment.message == null || fragment.message!!.fromId!!.startsWith(AppPreferences2.getUserId())) View.GONE else View.VISIBLE

            }
            1 -> {
                fragment.member = stateData as Member?
            }
            else -> {
                val bitmap = stateData as Bitmap?
                if ( bitmap != null ) {
                    fragment.bitmap = bitmap
                    fragment.binding.ivImage.setImageDrawable(
                        SecureBitmapDrawable(
                            fragment.requireContext().resources,
                            fragment.bitmap
                        )
                    )
                    fragment.requireActivity().let { activity ->
                        fragment.bitmap?.let { bitmap ->
                            fragment.binding.ivImage.let { imageView ->
                                activity.resources.displayMetrics.let { metric ->
                                    var armWidth = 0
                                    var armHeight = 0

                                    // Type 65792 takes 85% of each screen dimension, so a
                                    // 1080x2400 screen gives 918x2040.
                                    if (fragment.getViewType() == 65792) {
                                        armWidth = (metric.widthPixels * 0.85f).toInt()
                                        armHeight = (metric.heightPixels * 0.85f).toInt()
                                    }
                                    else if (fragment.getViewType() == 65793) {
                                        val screenHeight = metric.heightPixels.toFloat()
                                        val screenWidth  = metric.widthPixels.toFloat()
                                        // Example for 65793 on a 1080x2400 screen with a 540x600
                                        // bitmap: scale is 0.85*1080/540 = 1.7, 600*1.7 = 1020 is
                                        // not above 1920, so the height is 1020 and the width 918.
                                        // A 540x1200 bitmap gives 2040, above 1920, so the factor
                                        // becomes 0.8 and the height 1920.
                                        var scaleFactor = 0.85f
                                        scaleFactor *= screenWidth / bitmap.width
                                        if (bitmap.height * scaleFactor > (screenHeight * 0.8f).toInt())
                                            scaleFactor = (0.8f).toFloat()
                                        else
                                            scaleFactor = bitmap.height * scaleFactor / screenHeight
                                        armWidth = (screenWidth * 0.85f).toInt()
                                        armHeight = (screenHeight * scaleFactor).toInt()
                                    }
                                    // For any other view type both sizes stay 0 and the layout
                                    // params are untouched; the cast requires the image view to
                                    // sit in a RelativeLayout.
                                    if (armWidth != 0 || armHeight != 0) {
                                        imageView.layoutParams =
                                            (imageView.layoutParams as RelativeLayout.LayoutParams).let {
                                                it.width = armWidth
                                                it.height = armHeight
                                                it
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
