/*
 * Pushes view model values into NetworkTestFragment, choosing the action by mode. Mode 0 refreshes
 * the result list, 1 switches the start button while a test runs, and 2 shows the public IP. Any
 * other mode creates the view model for the saved-state factory. The argument is cast to the type
 * the mode expects, so a wrong type throws ClassCastException, and a null list or IP fails at !!.
 */
package app.callbacks

import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.NetworkTestFragment
import com.ixvinix.talrenor.ui.more.viewmodel.NetworkTestViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.NetworkTestViewModel.NetWorkTestObject
import java.lang.ref.WeakReference

class NetworkTestUpdater(
    private val fragment: NetworkTestFragment,
    private val mode: Int
): Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 -> {
                // Each item is copied, so the adapter gets new instances rather than the objects
                // in the sent list.
                val oldList = p1 as List<NetWorkTestObject>?
                fragment.adapter.submitList(oldList!!.map { it.copy() })
            }

            1 -> {
                val isStart = p1 as Boolean
                fragment.binding!!.btTestNetwork.let {
                    // While a test runs, the button is disabled so a second test cannot start, and
                    // its label gets a trailing "...".
                    it.isEnabled = !isStart
                    it.setText(
                        if (isStart) {
                            fragment.getString(R.string.detection_in_progress) + "..."
                        } else {
                            fragment.getString(R.string.start_network_detection)
                        }
                    )
                }

                val ipAddress = fragment.viewModel.ipAddress.value
                Gson().toJson(fragment.viewModel.domainList.value)
                Unit
            }

            2 -> {
                val ipAddress = p1 as String?
                if (!ipAddress!!.isBlank()) {
                    val tvTitleStr = "Public IP:$ipAddress"
                    fragment.binding!!.tvTitle.text = tvTitleStr
                }
                Unit
            }
            else -> {
                // NetworkTestInitializer's factory reaches this branch with a SavedStateHandle.
                // The view model receives the application context only through a WeakReference.
                p1 as SavedStateHandle
                NetworkTestViewModel(WeakReference(fragment.requireContext().applicationContext), fragment.getString(R.string.network_test_result))
            }
        }
    }
}
