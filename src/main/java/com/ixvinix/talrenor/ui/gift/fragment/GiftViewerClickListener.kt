/*
 * Handles clicks on the gift viewer screen, with behaviour chosen by the action code. Action 0
 * saves the shown image and leaves the screen, and 1 opens GiftListFragment for the fragment's
 * member. Action 2 pops the back stack, and any other code opens GiftBoxFragment for the coupon
 * id. The listener reads the fragment's view type, txId and couponId delegates and its member when
 * clicked, so those must be set by then.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import app.account.AccountManager2
import app.util.StringHelpers
import download.DownloadTitles
import app.dialog.DialogHelper
import callbacks.PermissionRequester
import app.util.CommonUtils2
import files.FileUtils
import com.talrenor.R
import com.ixvinix.talrenor.dbinfo.gift.GiftBox

class GiftViewerClickListener(
    private val fragment: GiftViewerFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                var imageUri: String? = ""
                // For view type 65793 the path comes from the coupon id; for any other type it is
                // built from the transaction id plus ".jpg", so txId "abc" gives the file name
                // "abc.jpg".
                if ( fragment.getViewType() == 65793 ) imageUri = FileUtils.getLetterImagePath( fragment.requireContext(),  fragment.couponIdDelegate.value )
                else imageUri = FileUtils.getImagePath( fragment.requireContext(), fragment.txIdDelegate.value, StringHelpers.concat(  fragment.txIdDelegate.value, ".jpg") )

                // From API 30 the image is saved without a permission request; on older versions
                // the save and back-stack pop run only after the user grants read and write
                // external storage.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
                    fragment.saveImage( imageUri!! )
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
                else {
                    PermissionRequester.requestPermissions(
                        fragment.requireActivity(),
                        arrayOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ),
                        fragment.requireActivity().getString(DownloadTitles.titleRes()),
                        object : PermissionRequester.Companion.OnRequesterListener {
                            override fun onRequestGranted() {
                                fragment.saveImage( imageUri!! )
                                CommonUtils2.popBackStack(fragment.parentFragmentManager)
                            }
                        }
                    )
                }
            }
            1 -> {
                // If gifts are not all enabled for this account, an alert is shown and the click
                // ends there; the alert is skipped when the fragment has no activity.
                if (!AccountManager2.getInstance().isAllGiftEnabled(fragment.requireContext())) {
                    fragment.activity?.let {
                        AlertDialog.Builder(it).apply {
                            setTitle(R.string.app_name)
                            setMessage(R.string.gift_not_use_alert)
                            DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
                        }
                    }
                    return
                }

                // With no member loaded the click does nothing; otherwise the member's id, display
                // name and msisdn9 are passed as the new fragment's arguments.
                fragment.member?.let {
                    var args = Bundle().apply {
                        putString(
                            "BUNDLE_KEY_USER_ID",
                            it.userId
                        )
                        putString(
                            "BUNDLE_KEY_USER_NAME",
                            it.getDisplayName()
                        )
                        putString(
                            "BUNDLE_KEY_MSISDN",
                            it.msisdn9
                        )
                    }
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        GiftListFragment::class.java,
                        R.id.fragmentArea,
                        args
                    )
                }
            }
            2 -> { CommonUtils2.popBackStackOrImmediate( fragment.parentFragmentManager, true) }
            else -> {
                fragment.couponIdDelegate.value?.let {
                    // Navigation happens only when the GiftBox lookup for this coupon returns
                    // true; the viewer is popped first, then GiftBoxFragment is placed in
                    // fragmentArea with the coupon id as bundle_key_serial_no.
                    if ( GiftBox.getInstance().getGiftBox(fragment.activity, it) ) {
                        Bundle().apply {
                            putString("bundle_key_serial_no", it)
                        }.let {
                            CommonUtils2.popBackStack( fragment.parentFragmentManager)
                            CommonUtils2.replaceFragmentByClass(
                                fragment.parentFragmentManager,
                                GiftBoxFragment::class.java,
                                R.id.fragmentArea,
                                it
                            )
                        }
                    }
                }
            }
        }
    }
}
