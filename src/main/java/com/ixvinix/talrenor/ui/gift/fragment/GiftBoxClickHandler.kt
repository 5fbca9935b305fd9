/*
 * Handles the clicks for GiftBoxFragment's controls, with one fixed mode per handler that picks
 * the action. Mode 0 goes back, and modes 1 and 2 open GiftCodeFragment with the gift's serial
 * number and picture. Every other mode switches among three tabs (store, notice and gift card) by
 * reading the fragment's shared giftBoxData map and rewriting views through its binding. The gift
 * card tab may also stack a GiftCardFragment on top when a stored file exists for the serial
 * number.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import com.talrenor.R
import files.FileUtils
import app.util.CommonUtils2
import crypto.StringUtils
import java.io.File

/**
 * mode is set once per instance, so each control needs its own handler, and every click runs the
 * same branch.
 */
class GiftBoxClickHandler(
    private val fragment: GiftBoxFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> try {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                e.message
            }

            1 -> {
                val bundle = Bundle()
                // With a null giftBoxData these keys are stored as null strings rather than left
                // out.
                bundle.putString("bundle_key_serial_no", fragment.giftBoxData?.get("SERIAL_NO"))
                bundle.putString("bundle_key_serial_pic", fragment.giftBoxData?.get("SERIAL_PIC"))
                // Modes 1 and 2 build the same bundle and differ only in this code type, 0 here
                // and 1 below.
                bundle.putInt("bundle_key_code_type", 0)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    GiftCodeFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }

            2 -> {
                val bundle = Bundle()
                bundle.putString("bundle_key_serial_no", fragment.giftBoxData?.get("SERIAL_NO"))
                bundle.putString("bundle_key_serial_pic", fragment.giftBoxData?.get("SERIAL_PIC"))
                bundle.putInt("bundle_key_code_type", 1)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    GiftCodeFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }

            3 -> {
                // Each tab branch shows exactly one of the three images and checks exactly one
                // button, which keeps the tab selection exclusive.
                fragment.binding!!.storeImageView.visibility = View.VISIBLE
                fragment.binding!!.noticeImageView.visibility = View.INVISIBLE
                fragment.binding!!.giftcardImageView.visibility = View.INVISIBLE
                fragment.binding!!.storeButton.isChecked = true
                fragment.binding!!.noticeButton.isChecked = false
                fragment.binding!!.giftcardButton.isChecked = false

                val storeName = fragment.giftBoxData?.get("STORE")
                // An empty store name leaves the title with whatever text it already had.
                if (!StringUtils.isEmpty(storeName)) {
                    fragment.binding!!.messageTitleTextView.text = storeName
                }
            }

            4 -> {
                fragment.binding!!.storeImageView.visibility = View.INVISIBLE
                fragment.binding!!.noticeImageView.visibility = View.VISIBLE
                fragment.binding!!.giftcardImageView.visibility = View.INVISIBLE
                fragment.binding!!.storeButton.isChecked = false
                fragment.binding!!.noticeButton.isChecked = true
                fragment.binding!!.giftcardButton.isChecked = false
                var memo = fragment.giftBoxData?.get("MEMO")
                // The fallback means this branch always overwrites the title, unlike the store
                // branch.
                if (StringUtils.isEmpty(memo)) {
                    memo =
                        fragment.requireActivity().getString(R.string.giftbox_info_card_empty_memo)
                }
                fragment.binding!!.messageTitleTextView.text = memo
            }

            else -> {
                fragment.binding!!.storeImageView.visibility = View.INVISIBLE
                fragment.binding!!.noticeImageView.visibility = View.INVISIBLE
                fragment.binding!!.giftcardImageView.visibility = View.VISIBLE
                fragment.binding!!.storeButton.isChecked = false
                fragment.binding!!.noticeButton.isChecked = false
                fragment.binding!!.giftcardButton.isChecked = true
                // A null map or an empty SEND_MSG both fall through to the placeholder message
                // resource.
                if (fragment.giftBoxData != null && !StringUtils.isEmpty(fragment.giftBoxData!!["SEND_MSG"])) {
                    fragment.binding!!.messageTitleTextView.text = fragment.giftBoxData?.get("SEND_MSG")
                } else {
                    fragment.binding!!.messageTitleTextView.setText(R.string.giftbox_info_card_empty_message)
                }
                if (fragment.giftBoxData != null) {
                    val serialNo = fragment.giftBoxData!!["SERIAL_NO"]
                    // Show the stored gift card only when its file is present and not empty
                    val giftCardFilePath = FileUtils.getFilePath(fragment.requireActivity(), serialNo)
                    if (!TextUtils.isEmpty(giftCardFilePath)) {
                        val file = File(giftCardFilePath)
                        // A missing or zero-byte file, for example length 0, adds no card
                        // fragment, and the tab shows only the message.
                        if (file.exists() && file.length() > 0) {
                            val transaction = fragment.parentFragmentManager.beginTransaction()
                            val bundle = bundleOf("bundle_key_serial_no" to serialNo)
                            val cardFragment = GiftCardFragment()
                            cardFragment.arguments = bundle
                            // add keeps GiftBoxFragment underneath instead of replacing it, and
                            // the back stack entry lets back remove just the card.
                            transaction.add(R.id.fragmentArea, cardFragment, cardFragment.javaClass.name)
                            transaction.addToBackStack(cardFragment.javaClass.name)
                            // This commits even after the fragment's state is saved, so the
                            // transaction may not be restored after recreation.
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

}
