package app.chatroom.callback

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import app.chat.Member
import com.google.mlkit.vision.barcode.common.Barcode
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.emoji.viewmodel.EmojiKeypadViewModel
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.more.barcode.QrcodeAnalyzer
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleMemberListFragment
import com.ixvinix.talrenor.ui.schedule.fragment.SchedulePhotoFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleTargetChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign
import com.ixvinix.talrenor.ui.servicecircle.component.CampaignMessage
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment
import com.ixvinix.talrenor.ui.voip.fragment.NumberOfRingsPickerDialogFragment

/**
 * Single-argument callbacks; [kind] selects the behaviour.
 */
class MiscLambdaFunction(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            // With missing args or a missing key the result is 3, matching the default value
            // passed to getInt.
            0 -> {
                val args = input as Bundle?
                WebViewFragment.Companion
                args?.getInt("bundle_key_webview_open_link_type", 3) ?: 3
            }
            1 -> {
                val args = input as Bundle?
                WebViewFragment.Companion
                // Screenshot lock is off unless the bundle turns it on.
                args?.getBoolean("bundle_key_enable_screenshot_lock", false) ?: false
            }
            2 -> {
                val args = input as Bundle?
                WebViewFragment.Companion
                args?.getBoolean("bundle_key_enable_watermark", false) ?: false
            }
            4 -> {
                val args = input as Bundle?
                ScheduleMemberListFragment.Companion
                args?.getStringArrayList("bundle_key_user_id_list")
            }
            5 -> {
                val args = input as Bundle?
                SchedulePhotoFragment.Companion
                if (args != null) {
                    // BundleCompat gives the typed lookup consistently across API levels.
                    BundleCompat.getParcelable(args, "bundle_key_image_uri", Uri::class.java)
                } else null
            }
            6 -> {
                val args = input as Bundle?
                ScheduleTargetChooserFragment.Companion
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
                NumberOfRingsPickerDialogFragment.Companion
                Unit
            }
            8 -> {
                // Joins key and value with an underscore, so the entry a=b becomes "a_b".
                val entry = input as Map.Entry<*, *>
                "${entry.key}_${entry.value}"
            }
            9 -> {
                val campaign = input as CampaignMessage
                Campaign.Companion
                campaign.type
            }
            10 -> {
                val builder = input as AlertDialog.Builder
                CelebrityProfileFragment.Companion
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.sendHeadShutError)
                builder.setPositiveButton(R.string.confirm, null as DialogInterface.OnClickListener?)
                Unit
            }
            12 -> {
                input as DialogInterface
                CreateMeetFragment.Companion
                Unit
            }
            13 -> {
                input as DialogInterface
                FansFriendChooserFragment.Companion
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
                    // EP campaigns always map to "EP", whatever their own type is.
                    if (it.isEP()) "EP" else it.type
                }
            }
            17 -> {
                (input as MemberInfoParcelable).userId
            }
            20 -> {
                val item = input as EmojiParser.EmojiItem
                EmojiKeypadViewModel.Companion
                // Type and code point joined by "#" form a key for each emoji.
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
                // The all-users pseudo-member is always rejected; any other member needs a
                // non-empty display name.
                if (member.isAllUsers) false
                else {
                    val name = member.displayName
                    name != null && name.isNotEmpty()
                }
            }
            27 -> {
                val barcode = input as Barcode
                QrcodeAnalyzer.Companion
                // A value type of 0 is rejected and every other type is accepted.
                barcode.getValueType() != 0
            }
            28 -> {
                val builder = input as AlertDialog.Builder
                BackupChatHistoryFragment.Companion
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(R.string.confirm, null as DialogInterface.OnClickListener?)
                Unit
            }
            else -> {
                input as DialogInterface
                Unit
            }
        }
    }
}
