/*
 * Handles results delivered to the insurance password screen, and the type picks how data is read.
 * Type 0 reads a user name for the title, type 1 reads an API result whose failure goes to a
 * confirm dialog, and any other type reads the verification result. That result either opens the
 * conference screen or shows an error. Each branch casts data without a check.
 */
package app.webrtc.listener

import android.os.Bundle
import android.util.Log
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.InsurancePasswordFragment

class InsurancePasswordCallback(val fragment: InsurancePasswordFragment, val type: Int) : Function1<Any?, Unit> {

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val userName = data as String
                // The title is set only while the fragment has an activity, with the user name as
                // the single format argument.
                fragment.activity?.run {
                    val titleFormat = getString(R.string.please_input_insurance_password)
                    fragment.binding!!.tvUserTitle.text = java.lang.String.format(titleFormat, userName)
                }
            }
            1 -> {
                data as ApiResult
                if (!data.isSuccess()) {
                    fragment.showConfirmDialog(data.text)
                }
            }
            else -> {
                data as ApiResult
                val binding = fragment.binding!!
                // Hides the progress overlay whether verification succeeded or failed.
                binding.rlProgress.visibility = View.GONE

                if (data.isSuccess()) {
                    try {
                        val parameter = ConferenceParameter(data.response)
                        // The password screen is popped before the conference fragment replaces
                        // fragmentArea. A response that ConferenceParameter rejects lands in the
                        // catch and shows a server error.
                        CommonUtils2.popBackStack(fragment.parentFragmentManager)
                        val bundle = Bundle().apply {
                            putParcelable("bundle_key_conference_parameter", parameter)
                        }
                        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, InsuranceConferenceFragment::class.java, R.id.fragmentArea, bundle)
                    } catch (e: Exception) {
                        Log.e("InsurancePasswordCallback", "Failed to open conference", e)
                        fragment.showMessageDialog(fragment.getString(R.string.serverError))
                    }
                } else {
                    fragment.showMessageDialog(data.text)
                }
            }
        }
    }
}
