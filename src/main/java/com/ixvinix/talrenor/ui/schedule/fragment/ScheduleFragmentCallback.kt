/*
 * A function object whose result depends on argType: 0 builds a ScheduleCommonFragmentViewModel, 1
 * runs onScheduleSuccess and returns Unit, and any other value builds a
 * ScheduleMemberListFragmentViewModel. The fragment's type must match argType, or the cast throws
 * ClassCastException; argData is ignored.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import androidx.fragment.app.Fragment
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleCommonFragmentViewModel
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleMemberListFragmentViewModel
import java.lang.ref.WeakReference

class ScheduleFragmentCallback(
    val fragment: Fragment,
    private val argType: Int
) : (Any?) -> Any {

    override fun invoke(argData: Any?)
            : Any {
        return when (argType) {
            0 -> {
                fragment as ScheduleCommonFragment
                // The view model receives a WeakReference to the application context, not to the
                // fragment's own context.
                ScheduleCommonFragmentViewModel(WeakReference(fragment.requireContext().applicationContext))
            }

            1 -> {
                run { (fragment as ScheduleCommonFragment).onScheduleSuccess() }
                Unit
            }

            else -> {
                fragment as ScheduleMemberListFragment
                ScheduleMemberListFragmentViewModel(WeakReference(fragment.requireContext().applicationContext))
            }
        }
    }

}
