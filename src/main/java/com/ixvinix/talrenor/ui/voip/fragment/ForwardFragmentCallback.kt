/*
 * Bundles three callbacks for the forwarding fragments, chosen by kind. Kind 0 renders a loaded
 * CPBXJson through the fragment's updateUI. Kind 1 shows an update-success alert. Any other kind
 * builds a CloudPbxCallForwardingViewModel. Each branch casts its argument first, so the caller
 * must pass the type its kind expects.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import androidx.lifecycle.SavedStateHandle
import com.talrenor.R
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import app.chatroom.history.Success
import dialogutil.AlertBuilderHelper
import java.lang.ref.WeakReference

internal class ForwardFragmentCallback(
    private val fragment: AbstractCloudPbxForwardFragment,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0x00 -> {
                p1 as Success<*>
                fragment.run {
                    // The Success payload must be a CPBXJson, or this cast throws.
                    val doData = (p1.data as CPBXJson)
                    updateUI(doData)
                }
            }

            0x01 -> {
                p1 as Success<*>
                AlertBuilderHelper.run {
                    showPositiveDialog(
                        AlertDialog.Builder(fragment.context)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.update_success),
                        R.string.confirm,
                        null,
                    )
                }
                Unit
            }

            else -> {
                // The handle is only type-checked and not read. The view model gets the
                // application context rather than the fragment's own, wrapped in a WeakReference.
                p1 as SavedStateHandle
                fragment.run {
                    CloudPbxCallForwardingViewModel(
                        WeakReference(requireContext().applicationContext),
                    )
                }
            }
        }
    }
}
