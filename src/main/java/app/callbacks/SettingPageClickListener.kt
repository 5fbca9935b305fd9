/*
 * Routes a click on the settings page to one action, picked by the position given at construction.
 * The actions are: going back, showing a settings screen in R.id.fragmentArea, opening the upgrade
 * page in an external app, and chatting with the enterprise manager. The rest are: a help page
 * with language and resolution parameters, a three-button dialog handled by
 * SettingPageDialogClickListener, or the profile screen for any position outside 0 to 13. Every
 * branch except the last wraps its work in a try block that discards exceptions, so a failed
 * action leaves the page as it was and shows no message.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.CoolPlusSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment
import com.ixvinix.talrenor.ui.more.fragment.FriendSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.GiftPlusSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.QAndAFragment
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment

/**
 * One instance holds one fixed position, so each control needs its own instance. fragment supplies
 * parentFragmentManager, activity and itself as the host for every action.
 */
class SettingPageClickListener(
    val fragment: SettingPageFragment,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (position) {
            0 -> fragment.apply {
                try {
                    CommonUtils2.popBackStack(parentFragmentManager)
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            1 -> fragment.apply {
                try {
                    // Positions 1 to 6, 8, 11 and 13 share this pattern: a class goes to
                    // replaceFragmentByClass with the parent manager, the fragmentArea container
                    // and no arguments. Only position 10 passes a Bundle.
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        FriendSettingFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            2 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        ChatSettingFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            3 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        CoolPlusSettingFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            4 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        GiftPlusSettingFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            5 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        CallSettingFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            6 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        SystemSettingFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            7 -> fragment.apply {
                try {
                    // buildUrl joins memberUrls with the fixed upgrade path, including
                    // device=android.
                    val bu = ServerUrls.buildUrl(
                        ServerUrls.memberUrls,
                        "W/upgrade?device=android"
                    )
                    val updestiantionUrl = Uri.parse(bu)
                    // ACTION_VIEW hands the URI to whatever app handles it. If none does, the
                    // ActivityNotFoundException lands in the catch below.
                    val intent = Intent(Intent.ACTION_VIEW, updestiantionUrl)
                    // The safe call skips the launch when the fragment has no activity.
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            8 -> fragment.apply {
                //語音信箱設定
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        AnsweringMachineFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            9 -> fragment.apply {//企業管理者
                try {
                    // The !! throws when no manager account is stored, and the catch then ends the
                    // click with no effect.
                    val manager =
                        EnterprisePreferences.getInstance(activity)
                            .getEnterpriseManagerAccounts()!!
                    // split always yields at least one element, so the isNotEmpty check holds even
                    // without an @. For a stored "abc@xyz", array[0] is "abc"; for "abc", it is
                    // the whole string.
                    val array = manager.split("@").toTypedArray()
                    if (array.isNotEmpty()) {
                        // Inside apply, this local name shadows the listener's fragment property.
                        // The this passed below still refers to the settings page.
                        val fragment = ChatRoomFragment()
                        val bundle = Bundle()
                        bundle.putString("user_id", Member.celebrityKey(array[0]))
                        bundle.putInt("back_to_mode", 3)
                        // Unlike the other screens, the chat is added while the settings page is
                        // hidden rather than replacing it, so the settings page stays in the
                        // manager. The bundle carries the key built by Member.celebrityKey and
                        // back_to_mode 3.
                        CommonUtils2.addFragmentWithHide(
                            parentFragmentManager,
                            this,
                            fragment,
                            R.id.fragmentArea,
                            bundle,
                            emptyList()
                        )
                    }
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            10 -> fragment.apply {
                try {
                    val arg = Bundle()
                    val reslu = AppPreferences2.getDpi()
                    // The language and dpi are appended after the built URL. If getLanguage()
                    // gives en and getDpi() gives 480, the query ends in
                    // language=en&resolution=480.
                    val url =
                        ServerUrls.buildUrl(
                            ServerUrls.memberUrls,
                            "MemoPage/help?device=android&language="
                        ) +
                            AppPreferences2.getLanguage() + "&resolution=" + reslu
                    arg.putString("BUNDLE_URL", url)
                    // With no activity, getString is skipped and the title is stored as null.
                    arg.putString(
                        "BUNDLE_TITLE",
                        activity?.getString(R.string.settingsQandA)
                    )
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager, QAndAFragment::class.java,
                        R.id.fragmentArea, arg
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            11 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        FeedbackFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            // Position 12 asks a question with three buttons: yes passes index 0 and no passes
            // index 1, each with this page, to SettingPageDialogClickListener. Cancel has no
            // listener, so it only closes the dialog.
            12 -> {
                try {
                    fragment.apply {
                        val builder = AlertDialog.Builder(activity)
                        // Back presses and outside touches cannot dismiss the dialog, so one of
                        // the three buttons must be pressed.
                        builder.setCancelable(false)
                        builder.setTitle(R.string.MessagePlusMessage)
                        // The message is a fixed literal rather than a string resource, so it does
                        // not follow the app's language setting.
                        builder.setMessage("\u662f\u5426\u8981\u5305\u542b\u8cc7\u6599\u5eab?")
                        builder.setPositiveButton(
                            activity?.getString(R.string.yes),
                            SettingPageDialogClickListener(this, 0)
                        )
                        builder.setNeutralButton(activity?.getString(R.string.cancel), null)
                        builder.setNegativeButton(
                            activity?.getString(R.string.no),
                            SettingPageDialogClickListener(this, 1)
                        )
                        builder.create()
                        builder.show()
                    }
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            13 -> fragment.apply {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        TestToolFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            else -> {//個人資料
                // There is no try block here, so an exception from this call reaches the click
                // dispatcher.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    ProfileFragment::class.java,
                    R.id.fragmentArea,
                    null
                )
            }
        }
    }

}
