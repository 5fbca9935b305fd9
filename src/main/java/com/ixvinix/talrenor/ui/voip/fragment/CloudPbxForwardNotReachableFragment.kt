/*
 * Edits the not reachable forwarding setting for one enterprise user with an on/off switch and a
 * forwarding number of at most 20 characters. onStart asks the inherited vm to load the data, and
 * the updateUI override fills the switch, the visibility of childLayout and the number, then
 * disables Save and hides the loading overlay. Edits to the switch or number enable Save, which
 * checks the number and sends the pair through vm.updateNotReachable.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxForwardNotReachableBinding
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudPbxForwardNotReachableFragment :
    AbstractCloudPbxForwardFragment<CPBXJson.CallForwardingNotReachable>() {

    companion object {
        const val TAG: String = "CloudPbxForwardNotReachableFragment"
    }

    /**
     * Non-null only between onCreateView and onDestroyView; each binding!! below assumes the view
     * exists.
     */
    internal var binding: FragmentCloudpbxForwardNotReachableBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudpbxForwardNotReachableBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the fields are refilled with the loaded data each time the
        // screen becomes visible.
        vm.loadNotReachableData(enterpriseUserId)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // events
        binding!!.btnBack.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding!!.btnSave.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                val isActive = binding!!.swActive.isChecked
                val number = binding!!.etCallForwardingNumber.text.toString()

                // Unlike the no answer screen, no ring count is checked or saved here.
                // A missing number only blocks saving while forwarding is active.
                if (isActive && number.isBlank()) {
                    Toast.makeText(context, R.string.cpbx_forward_empty_phone_number_tip, Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // A blank number is sent as null. Example: switch off with an empty field sends
                // isActive=false and number=null, while switch on with it stops at the toast
                // above.
                vm.updateNotReachable(enterpriseUserId, isActive, number.ifBlank { null })
            }
        }
        binding!!.swActive.setOnCheckedChangeListener { _, isChecked ->
            val vis = if (isChecked) View.VISIBLE else View.GONE
            // Hiding childLayout keeps the number text, which is still read on Save.
            binding!!.childLayout.visibility = vis

            binding!!.btnSave.isEnabled = true
        }
        // Caps the forwarding number at 20 characters.
        binding!!.etCallForwardingNumber.filters = arrayOf(InputFilter.LengthFilter(20))
        binding!!.etCallForwardingNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Also fires for the setText call in updateUI; the finally block there disables
                // Save again afterward.
                binding!!.btnSave.isEnabled = true
            }
        })
    }

    override fun toggleLoading(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        binding!!.pbLoading.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateUI(data: CPBXJson.CallForwardingNotReachable) {
        try {
            val active = data.isActive
            val number = data.forwardToPhoneNumber?.value

            binding!!.swActive.isChecked = active
            // Set directly because assigning isChecked fires the switch listener only on a change,
            // so childLayout would not follow a loaded value equal to the current one.
            binding!!.childLayout.visibility = if (active) View.VISIBLE else View.GONE
            binding!!.etCallForwardingNumber.setText(number)
        } catch (e: Exception) {
            // A failure part way is only logged; fields set before it keep their new values.
            LogUtil.d(TAG, e.message)
        } finally {
            // 更新ui後按鈕回復disable，直到任一欄位異動才解鎖
            binding!!.btnSave.isEnabled = false
            // Hidden here too, so the overlay goes away once updateUI ends, even after a logged
            // exception.
            binding!!.pbLoading.root.visibility = View.GONE
        }
    }
}
