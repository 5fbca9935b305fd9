/*
 * Edits the no answer forwarding setting for one enterprise user: an on/off switch, a forwarding
 * number of at most 20 characters, and a ring count picked from a dialog. onStart asks the
 * inherited vm to load the data, and the updateUI override fills the fields and then disables
 * Save; any later change to the switch, number or ring count enables it again. Save checks the
 * number and sends all three values through vm.updateNoAnswer. The ring count comes back from
 * NumberOfRingsPickerDialogFragment as a fragment result whose listener is registered in onCreate.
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
import androidx.fragment.app.setFragmentResultListener
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxForwardNoAnswerBinding
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.CommonUtils2

class CloudPbxForwardNoAnswerFragment : AbstractCloudPbxForwardFragment<CPBXJson.CallForwardingNoAnswer>() {

    companion object {
        const val TAG: String = "CloudPbxForwardNoAnswerFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws when read
     * outside that span.
     */
    internal var _binding: FragmentCloudpbxForwardNoAnswerBinding? = null
    internal val binding: FragmentCloudpbxForwardNoAnswerBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 註冊返回的段數資料監聽器
        setFragmentResultListener("requestNumberOfRings") { _, bundle ->
            val data = bundle.getString(NumberOfRingsPickerDialogFragment.BUNDLE_KEY_SELECTED_VALUE)
            LogUtil.d(TAG, "onFragmentResult data:$data")
            binding!!.tvNumberOfRings.text = data

            // Any returned pick counts as an edit, even when it equals the ring count already
            // shown.
            binding!!.btnSave.isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCloudpbxForwardNoAnswerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the fields are refilled with the loaded data each time the
        // screen becomes visible.
        vm.loadNoAnswerData(enterpriseUserId)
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

                // The ring count is sent as the exact text shown, as written by the picker result
                // or by updateUI.
                val rings = binding!!.tvNumberOfRings.text.toString()
                // A missing number only blocks saving while forwarding is active.
                if (isActive && number.isBlank()) {
                    Toast.makeText(context, R.string.cpbx_forward_empty_phone_number_tip, Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // A blank number is sent as null. Example: switch off with only spaces in the
                // field sends isActive=false and number=null, while switch on with the same text
                // stops at the toast and sends nothing.
                vm.updateNoAnswer(enterpriseUserId, isActive, number.ifBlank { null }, rings)
            }
        }
        // Turning the switch off only hides childLayout; its fields keep their text and are still
        // read on Save.
        binding!!.swActive.setOnCheckedChangeListener { _, isChecked ->
            val vis = if (isChecked) View.VISIBLE else View.GONE
            binding!!.childLayout.visibility = vis
            binding!!.btnSave.isEnabled = true
        }
        binding!!.etCallForwardingNumber.filters = arrayOf(InputFilter.LengthFilter(20))
        binding!!.etCallForwardingNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Also fires for the setText call in updateUI; the finally block there disables
                // Save again afterward, so loading alone never leaves Save enabled.
                binding!!.btnSave.isEnabled = true
            }
        })

        binding!!.tvNumberOfRings.setOnClickListener {
            // The picker opens on the ring count shown and sends the chosen one back as the
            // "requestNumberOfRings" result.
            NumberOfRingsPickerDialogFragment.newInstance(binding!!.tvNumberOfRings.text.toString())
                .show(parentFragmentManager, NumberOfRingsPickerDialogFragment::class.java.name)
        }
    }

    override fun toggleLoading(isVisible: Boolean) {
        binding!!.pbLoading.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A null forwardToPhoneNumber gives a null number, which leaves the field empty.
     */
    override fun updateUI(data: CPBXJson.CallForwardingNoAnswer) {
        try {
            val active = data.isActive
            val number = data.forwardToPhoneNumber?.value
            val rings = data.numberOfRings.value

            // Assigning isChecked fires the switch listener only when the value changes, which
            // then updates childLayout and enables Save until the finally block below.
            binding!!.swActive.isChecked = active
            binding!!.etCallForwardingNumber.setText(number)
            binding!!.tvNumberOfRings.text = rings
        } catch (e: Exception) {
            // A failure part way is only logged; fields set before it keep their new values.
            LogUtil.d(TAG, e.message)
        } finally {
            // 更新ui後按鈕回復disable，直到任一欄位異動才解鎖
            binding!!.btnSave.isEnabled = false
        }
    }
}
