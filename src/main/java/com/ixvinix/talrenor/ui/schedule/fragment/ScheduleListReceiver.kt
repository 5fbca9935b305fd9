/*
 * Reacts only to broadcasts whose action is "action_schedule_broadcast_receiver" and reads an int
 * result code from an extra. Any other action, a missing extra (read as -1) or a code other than 1
 * or 2 does nothing.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talrenor.R

/**
 * Receives schedule broadcasts for [ScheduleListFragment] and routes them
 * by result code: 1 calls [ScheduleListFragment.showProgress] with `false`,
 * 2 shows the delete error dialog.
 */
class ScheduleListReceiver(
    private val fragment: ScheduleListFragment
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "action_schedule_broadcast_receiver" -> {
                val resultCode = intent.getIntExtra(
                    "bundle_key_schedule_receiver",
                    -1
                )
                when (resultCode) {
                    1 -> {
                        fragment.showProgress(false)
                    }

                    2 -> {
                        // The message is resolved through the fragment's activity, and
                        // requireActivity throws if the fragment is not attached.
                        fragment.showAlertDialog(fragment.requireActivity().getString(R.string.deleteScheduleError))
                    }
                }
            }
        }
    }
}
