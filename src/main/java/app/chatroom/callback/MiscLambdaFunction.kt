/*
 * Supplies one-argument functions, picked by an integer kind, that read options from an argument
 * Bundle, turn model objects into keys or flags, and fill AlertDialog builders with a title, a
 * message and a confirm button. Each branch casts its input to the type it expects, so a wrong
 * pairing throws ClassCastException. Kinds without their own branch, namely 3, 11, 18, 19, 24, 25
 * and any value below 0 or above 28, fall into the final branch.
 */
package app.chatroom.callback

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import app.chat.Member
import com.google.mlkit.vision.barcode.common.Barcode
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.servicecircle.component.CampaignMessage

/**
 * Single-argument callbacks; [kind] selects the behaviour.
 */
class MiscLambdaFunction(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                // A null Bundle and a missing key both give 3; kinds 1 and 2 fall back to false in
                // the same way.
                val args = input as Bundle?
                args?.getInt("bundle_key_webview_open_link_type", 3) ?: 3
            }
            1 -> {
                val args = input as Bundle?
                args?.getBoolean("bundle_key_enable_screenshot_lock", false) ?: false
            }
            2 -> {
                val args = input as Bundle?
                args?.getBoolean("bundle_key_enable_watermark", false) ?: false
            }
            4 -> {
                // Null when args is null or has no string list under this key.
                val args = input as Bundle?
                args?.getStringArrayList("bundle_key_user_id_list")
            }
            5 -> {
                val args = input as Bundle?
                if (args != null) {
                    // BundleCompat reads the value with its class check, giving null when the
                    // value is absent.
                    BundleCompat.getParcelable(args, "bundle_key_image_uri", Uri::class.java)
                } else null
            }
            6 -> {
                val args = input as Bundle?
                if (args != null) {
                    BundleCompat.getParcelableArrayList(
                        args,
                        "bundle_key_selected_friends",
                        Parcelable::class.java
                    )
                } else null
            }
            7 -> {
                input as DialogInterface
                Unit
            }
            8 -> {
                // Key "a" with value 1 gives "a_1"; a null key or value appears as "null".
                val entry = input as Map.Entry<*, *>
                "${entry.key}_${entry.value}"
            }
            9 -> {
                val campaign = input as CampaignMessage
                campaign.type
            }
            10 -> {
                val builder = input as AlertDialog.Builder
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.sendHeadShutError)
                // The null listener leaves the confirm button with AlertDialog's default dismiss.
                // The builder is changed in place and Unit is returned, so the caller shows the
                // dialog; kinds 23 and 28 work the same way.
                builder.setPositiveButton(R.string.confirm, null as DialogInterface.OnClickListener?)
                Unit
            }
            12 -> {
                input as DialogInterface
                Unit
            }
            13 -> {
                input as DialogInterface
                Unit
            }
            14 -> {
                (input as CampaignMessage).type
            }
            15 -> {
                (input as MemberInfoParcelable).userId
            }
            16 -> {
                (input as CampaignMessage).let {
                    // Campaigns whose isEP() is true map to the fixed key "EP" and all others map
                    // to their type, whereas kinds 9 and 14 always return the type.
                    if (it.isEP()) "EP" else it.type
                }
            }
            17 -> {
                (input as MemberInfoParcelable).userId
            }
            20 -> {
                val item = input as EmojiParser.EmojiItem
                // The type and code point are joined by "#", so type "x" gives "x#" followed by
                // the code point.
                item.type + "#" + item.codePoint
            }
            21 -> {
                (input as Member).getUserId()
            }
            22 -> {
                val group = input as GroupObject
                "1".equals(group.groupStatus) || "0".equals(group.groupStatus) || "2".equals(group.groupStatus)
            }
            23 -> {
                val builder = input as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.ChoseFriendSMin)
                builder.setPositiveButton(R.string.confirm, null as DialogInterface.OnClickListener?)
                Unit
            }
            26 -> {
                val member = input as Member
                // Members flagged isAllUsers never pass; all others need a non-null, non-empty
                // displayName.
                if (member.isAllUsers) false
                else {
                    val name = member.displayName
                    name != null && name.isNotEmpty()
                }
            }
            27 -> {
                val barcode = input as Barcode
                // True for every barcode whose value type is not 0.
                barcode.getValueType() != 0
            }
            28 -> {
                val builder = input as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(R.string.confirm, null as DialogInterface.OnClickListener?)
                Unit
            }
            else -> {
                // The cast only checks the input's type: a non-DialogInterface input throws
                // ClassCastException, and any other input yields Unit.
                input as DialogInterface
                Unit
            }
        }
    }
}
