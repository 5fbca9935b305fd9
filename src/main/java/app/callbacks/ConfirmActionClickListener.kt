package app.callbacks

import android.content.DialogInterface
import android.view.View
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.more.fragment.AutoHouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment

/**
 * The confirm button of a house-keeping dialog. Mode 0, on the auto house-keeping page: value is
 * the number of days to keep, stored as "APP_HOUSE_KEEPING_DAYS" (0 turns it off). Mode 1, on the
 * house-keeping page: value is the picked range (0 a week, 1 a month, 2 three months, 3 half a
 * year, 4 a year), whose older history is cleared now. Mode 2, on the pay account setup page:
 * value is the confirmed task (203 removes the account), run by the page's worker.
 */
class ConfirmActionClickListener(
    private val fragment: Any,
    private val value: Int,
    private val mode: Int
) : DialogInterface.OnClickListener {

    constructor(fragment: AccountSetupFragment, taskType: Int) : this(fragment, taskType, 2)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val page = fragment as AutoHouseKeepingFragment
                MenuPreferences.getInstance(page.requireContext()).preferences.edit()
                    .putInt("APP_HOUSE_KEEPING_DAYS", value).apply()
                page.updateSelection(value)
            }
            2 -> {
                val page = fragment as AccountSetupFragment
                if (!page.handler.hasMessages(value)) {
                    page.toggleProgress(View.VISIBLE)
                    page.handler.sendEmptyMessage(value)
                }
            }
            else -> {
                val page = fragment as HouseKeepingFragment
                page.binding!!.progress.visibility = View.VISIBLE
                page.vm.clear(RANGE_DAYS[value])
            }
        }
    }

    companion object {
        /** The days of the ranges that the house-keeping page offers, in its order. */
        val RANGE_DAYS = intArrayOf(7, 30, 90, 180, 365)
    }
}
