/*
 * Shows a list of auto-housekeeping periods (off, a week, a month, three months, half a year, a
 * year) and marks the chosen one with a check icon at the right end of its row. When the view is
 * created, it reads the stored day count from MenuPreferences under "APP_HOUSE_KEEPING_DAYS"
 * (default 0) and marks that row. It then gives each row its own AutoHouseKeepingClickListener,
 * using code 0 for back and 1 to 6 for the periods. showConfirmDialog builds the confirmation text
 * for a new choice and passes the day count to ConfirmActionClickListener when the user confirms.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FrgmentAutohousekeepBinding
import com.ixvinix.talrenor.preference.MenuPreferences
import app.callbacks.AutoHouseKeepingClickListener
import app.callbacks.ConfirmActionClickListener
import ui.ViewUtils
import java.util.Locale

class AutoHouseKeepingFragment : Fragment() {
    /**
     * Day count last given to updateSelection; showConfirmDialog compares against it and shows
     * nothing when asked for the same value.
     */
    private var houseKeepingDays: Int = 0
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes the view
     * exists.
     */
    private var binding: FrgmentAutohousekeepBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrgmentAutohousekeepBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Stores days, clears the check icon from all six rows, then sets it on the matching row. For
     * example, 30 marks amonth, while 0 or an unlisted value such as 14 marks off.
     */
    fun updateSelection(days: Int) {
        houseKeepingDays = days
        // Clearing every row first means only one row shows the icon after the selection changes.
        binding!!.off.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        binding!!.aWeek.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        binding!!.amonth.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        binding!!.threeMonths.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        binding!!.helfYear
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding!!.aYear.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )

        // Without a context it returns after the clearing, so no row is marked, but
        // houseKeepingDays is already updated.
        val context = this.context ?: return
        // If this returns null, the matching row is also left without an icon.
        val yourImage = ContextCompat.getDrawable(context, R.drawable.std_icon_checkbox_prs)
        // Any day count other than the listed ones marks "off"
        when (days) {
            7 -> {
                binding!!.aWeek.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    yourImage,
                    null
                )
            }

            30 -> {
                binding!!.amonth.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    yourImage,
                    null
                )
            }

            90 -> {
                binding!!.threeMonths.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    yourImage,
                    null
                )
            }

            180 -> {
                binding!!.helfYear.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    yourImage,
                    null
                )
            }

            365 -> {
                binding!!.aYear.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    yourImage,
                    null
                )
            }

            else -> {
                binding!!.off.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    yourImage,
                    null
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(AutoHouseKeepingClickListener(this, 0))

        // Needs binding to exist, so it runs after onCreateView; a missing preference gives 0,
        // which marks off.
        updateSelection(
            MenuPreferences.getInstance(context)
                .preferences
                .getInt("APP_HOUSE_KEEPING_DAYS", 0)
        )

        // Codes 1 to 6 follow the row order from off to a year.
        binding!!.off.setOnClickListener(AutoHouseKeepingClickListener(this, 1))

        binding!!.aWeek.setOnClickListener(AutoHouseKeepingClickListener(this, 2))

        binding!!.amonth.setOnClickListener(AutoHouseKeepingClickListener(this, 3))

        binding!!.threeMonths.setOnClickListener(AutoHouseKeepingClickListener(this, 4))

        binding!!.helfYear.setOnClickListener(AutoHouseKeepingClickListener(this, 5))

        binding!!.aYear.setOnClickListener(AutoHouseKeepingClickListener(this, 6))
        ViewUtils.applyWindowInsets(binding!!.getRoot(), 3, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Shows a dialog only when days differs from the current selection. Zero uses the close
     * message. Other values lowercase text, strip a trailing "ago" and insert the rest into the
     * enable message. The method returns without a dialog if there is no context.
     */
    fun showConfirmDialog(days: Int, text: String) {
        if (houseKeepingDays != days) {
            var message: String? = null
            if (days == 0) {
                message = context?.getString(R.string.close_auto_house_keeping) ?: return
            } else {
                var msgPlaceholder = text.lowercase(Locale.getDefault())
                // Drop the trailing " ago"
                if (msgPlaceholder.endsWith("ago")) {
                    // Removes four characters: "ago" plus the character before it. For example, "a
                    // week ago" (10 chars) becomes substring(0, 6), which is "a week".
                    msgPlaceholder = msgPlaceholder.substring(0, msgPlaceholder.length - 4)
                }

                message = context?.getString(R.string.enable_auto_house_keeping)?.let {
                    String.format(
                        it,
                        msgPlaceholder
                    )
                } ?: return
            }
            // The dialog never changes houseKeepingDays itself; confirming only hands days and 0
            // to ConfirmActionClickListener.
            AlertDialog.Builder(this.context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(
                    R.string.confirm,
                    ConfirmActionClickListener(this, days, 0)
                )
                .create().show()
        }
    }

    companion object {
        const val TAG: String = "AutoHouseKeepingFragment"
    }
}
