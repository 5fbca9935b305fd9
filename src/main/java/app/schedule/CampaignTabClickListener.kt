/*
 * Handles taps on the three controls of a schedule campaign list fragment. Index 0 leaves the
 * screen by popping the parent fragment manager's back stack. Index 1 switches the list to present
 * campaigns, and any other index switches it to history.
 */
package app.schedule

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment

class CampaignTabClickListener(private val tabIndex: Int, private val fragment: ScheduleCampaignListFragment) : View.OnClickListener {
        /** The list fragment passes itself first. */
        constructor(fragment: ScheduleCampaignListFragment, tabIndex: Int) : this(tabIndex, fragment)

        override fun onClick(view: View) {
            when (tabIndex) {
                0 -> {
                    try {
                        CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    } catch (e: Exception) {
                        e.message
                    }
                }
                1 -> {
                    try {
                        // Only a change of tab reloads the list; tapping the tab already in use
                        // leaves it as it is. Exceptions are caught and dropped, so a tap never
                        // crashes the screen.
                        if ("present" != fragment.action) {
                            fragment.action = "present"
                            fragment.loadCampaigns(false)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
                else -> {
                    try {
                        if ("history" != fragment.action) {
                            fragment.action = "history"
                            fragment.loadCampaigns(false)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
    }
