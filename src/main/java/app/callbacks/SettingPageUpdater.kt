/*
 * Applies view model values to SettingPageFragment's binding, choosing the view by mode. Mode 0
 * shows or hides the answering machine row, mode 1 the gift badge count, and any other mode the
 * enterprise celebrity account management button. The argument is cast to the type that mode
 * expects. The binding is used with !!, so these calls must only arrive while the fragment's view
 * exists.
 */
package app.callbacks

import android.text.TextUtils
import android.view.View
import app.account.MemberManager
import ui.ViewUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment
import java.util.regex.Pattern

class SettingPageUpdater(
    private val fragment: SettingPageFragment,
    private val mode: Int
): Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 -> {
                val isDisplayAnsweringMachine = p1 as Boolean

                // When the row is shown, its text follows the stored IS_ENABLE_ANSWER_MACHIME
                // flag, which reads as off if it was never saved.
                if (isDisplayAnsweringMachine) {
                    ViewUtils.setVisibility(View.VISIBLE, fragment.binding!!.answeringMachineLayout)
                    if (MenuPreferences.getInstance(fragment.activity).preferences.getBoolean("IS_ENABLE_ANSWER_MACHIME", false)) {
                        fragment.binding!!.answeringMachineTextView.setText(R.string.on)
                    } else {
                        fragment.binding!!.answeringMachineTextView.setText(R.string.off)
                    }
                } else {
                    ViewUtils.setVisibility(View.GONE, fragment.binding!!.answeringMachineLayout)
                }
            }

            1 -> {
                val giftPlusBadgeCount = p1 as Int
                // A count above zero is shown as digits, so 3 displays as "3"; zero or a negative
                // count hides the badge.
                if (giftPlusBadgeCount > 0) {
                    fragment.binding!!.giftPlusBadgeCountTextView.setVisibility(View.VISIBLE)
                    fragment.binding!!.giftPlusBadgeCountTextView.setText(giftPlusBadgeCount.toString())
                } else {
                    fragment.binding!!.giftPlusBadgeCountTextView.setVisibility(View.GONE)
                }
            }
            else -> {
                val ownerId = p1  as String?
                val managerAccounts = EnterprisePreferences.getInstance(fragment.activity).enterpriseManagerAccounts
                // With no manager accounts stored, whether null or "", the button is hidden.
                if (TextUtils.isEmpty(managerAccounts)) {
                    fragment.binding!!.enterpriseCelebrityAccountManagementButton.setVisibility(View.GONE)
                } else {
                    val p = Pattern.compile("@")
                    // Manager accounts are stored joined by "@". For "u1@u2" the list is ["u1",
                    // "u2"], and only "u1" is checked below.
                    val accountList = managerAccounts!!.split(p).toTypedArray()
                    if (accountList.isEmpty() || accountList.size == 0) {
                        fragment.binding!!.enterpriseCelebrityAccountManagementButton.setVisibility(View.GONE)
                    } else {
                        val member = MemberManager.getInstance().getMemberByUserId2(fragment.requireActivity(), accountList[0])
                        // The button appears only when the first manager account resolves to a
                        // known member of basic type; an unknown ID hides it.
                        if (member != null && member.isBasicType) {
                            fragment.binding!!.enterpriseCelebrityAccountManagementButton.setVisibility(View.VISIBLE)
                        } else {
                            fragment.binding!!.enterpriseCelebrityAccountManagementButton.setVisibility(View.GONE)
                        }
                    }
                }
            }
        }
    }
}
