/*
 * Handles clicks on the gift info screen, where the constructor's type picks the action. Type 0
 * opens the gift terms page in a GiftWebViewFragment, and type 1 goes back. Any other type copies
 * the fragment's gift into the SendGiftManager singleton, then opens the receiver chooser or the
 * login home depending on whether that shared send object already has a receiver. Each screen
 * change replaces the content of fragmentArea through the parent fragment manager.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import app.util.CommonUtils2

class GiftInfoClickListener(
    val fragment: GiftInfoFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val bundle = Bundle()
                // Only "zh" and "cn" pass through as they are; every other stored language,
                // including none, falls back to "en".
                val lang = when {
                    AppPreferences.getLanguage() == "zh" -> "zh"
                    AppPreferences.getLanguage() == "cn" -> "cn"
                    else -> "en"
                }
                val baseUrl = ServerUrls.getGiftBaseUrl()
                // The language goes at the end of the query string, so "zh" gives a URL ending in
                // "gift_eula?language=zh".
                bundle.putString(
                    "bundle_key_url",
                    ServerUrls.buildUrl(ServerUrls.giftUrls, "MemoPage/gift_eula?language=") + lang
                )

                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    GiftWebViewFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }

            1 -> fragment.onBackPressed()

            else -> {
                // The content must be stored before the send object is read, so the receiver check
                // sees the current gift.
                try {
                    //寫入贈禮內容
                    SendGiftManager.getInstance().setContent(
                        fragment.contentId,
                        fragment.contentName,
                        fragment.price,
                        fragment.picUrl!!,
                        if (fragment.picUrl!!.isNotEmpty()) fragment.picUrls!![0] else ""
                    )
                    //判斷是否需新增接收人
                    val sendGiftObject = SendGiftManager.getInstance().getSendGiftObject()
                    // A receiver counts as set if either an id or a phone number is present; only
                    // when both are empty does the user have to choose one.
                    if (TextUtils.isEmpty(sendGiftObject.receiverId)
                        && TextUtils.isEmpty(sendGiftObject.receiverMsisdn)
                    ) {
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            GiftReceiverChooseFragment::class.java,
                            R.id.fragmentArea,
                            null
                        )
                    } else {
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            GiftLoginHomeFragment::class.java,
                            R.id.fragmentArea,
                            null
                        )
                    }
                } catch (e: Exception) {
                    // Any exception thrown while storing or navigating ends up here, and the
                    // screen stays where it is.
                    e.message
                }
            }
        }
    }
}
