/*
 * A function object whose kind, fixed at construction, picks its one job: building the call
 * forwarding view model, or passing a nullable Boolean to the fragment's setToggleText for one of
 * four forwarding labels (always, no answer, busy, not reachable).
 */
package com.ixvinix.talrenor.ui.voip.fragment

import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import java.lang.ref.WeakReference

// kind 0 creates the view model; the other kinds update a forwarding state label
class CallForwardingUiCallback(
    private val fragment : CloudPbxForwardFragment,
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when(kind)  {
            0 -> {
                // The application context is wrapped in a WeakReference. requireContext throws if
                // the fragment is not attached.
                return CloudPbxCallForwardingViewModel(
                    WeakReference(
                        fragment.requireContext().applicationContext
                    )
                )
            }

            1 -> {
                val isActive = value as Boolean?
                fragment.setToggleText(fragment.binding!!.tvForwardingAlwaysActive, isActive)
            }

            2 -> {
                val isActive = value as Boolean?
                fragment.setToggleText(fragment.binding!!.tvForwardingNoAnswerActive, isActive)
            }

            3 -> {
                val isActive = value as Boolean?
                fragment.setToggleText(fragment.binding!!.tvForwardingBusyActive, isActive)
            }

            else -> {
                // Any kind other than 0 to 3, including negative values, updates the not-reachable
                // label.
                val isActive = value as Boolean?
                fragment.setToggleText(fragment.binding!!.tvForwardingNotReachableActive, isActive)
            }
        }
        // The label kinds return Unit, so only kind 0 yields a usable value.
        return Unit
    }

}
