/*
 * Edits the unconditional call-forwarding setting: an on/off switch, a forwarding number of up to
 * 20 characters and a ring-splash switch. Each time the fragment starts, onStart asks the base
 * class's vm to load the data for enterpriseUserId. The updateUI and toggleLoading overrides fill
 * the controls from a CPBXJson.CallForwardingAlways and show or hide the progress view. Save is
 * disabled after every fill and re-enabled by any edit to the number.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrenor.databinding.FragmentCloudpbxForwardAlwaysBinding
import com.ixvinix.talrenor.api.json.CPBXJson

/**
 * 無條件轉接
 */
class CloudPbxForwardAlwaysFragment : AbstractCloudPbxForwardFragment<CPBXJson.CallForwardingAlways>() {
    /**
     * Valid only from onCreateView to onDestroyView; binding throws through !! when it is null.
     */
    internal var _binding: FragmentCloudpbxForwardAlwaysBinding? = null
    internal val binding: FragmentCloudpbxForwardAlwaysBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val binding = FragmentCloudpbxForwardAlwaysBinding.inflate(inflater, container, false)
        this._binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 返回
        binding!!.btnBack.setOnClickListener(ForwardAlwaysClickListener(this, 0))
        // 儲存
        binding!!.btnSave.setOnClickListener(ForwardAlwaysClickListener(this, 1))

        // 無條件轉接啟用
        binding!!.swActive.setOnCheckedChangeListener(ForwardAlwaysCheckedListener(this, 0))
        // 無條件轉接設定:手機號碼
        binding!!.etCallForwardingNumber.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        // Any change to the number, including the setText in updateUI, enables Save.
        binding!!.etCallForwardingNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding!!.btnSave.isEnabled = true
            }
        })

        // 瞬鈴通知啟用
        binding!!.swRingSplash.setOnCheckedChangeListener(ForwardAlwaysCheckedListener(this, 1))
    }

    /**
     * 開啟/關閉讀取畫面
     * @param isVisible true:開啟 false:關閉
     */
    override fun toggleLoading(isVisible: Boolean) {
        binding!!.pbLoading.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 顯示所有已設定的轉接內容
     */
    override fun updateUI(data: CPBXJson.CallForwardingAlways) {
        try {
            val activeValue = data.isActive
            val forwardNumberEntry = data.forwardToPhoneNumber
            // A missing forwarding entry gives null, which setText shows as empty text.
            val forwardToPhoneNumber: String? = forwardNumberEntry?.value
            binding!!.swActive.isChecked = activeValue
            // The child settings are shown only while forwarding is active.
            if (activeValue) {
                binding!!.childLayout.visibility = View.VISIBLE
            } else {
                binding!!.childLayout.visibility = View.GONE
            }
            binding!!.etCallForwardingNumber.setText(forwardToPhoneNumber)
            binding!!.swRingSplash.isChecked = data.isRingSplash
        } catch (e: Exception) {
            e.message
        } finally {
            // This runs after setText has fired the watcher that enabled Save, so Save ends up
            // disabled until the user edits; it also runs when filling the controls throws.
            binding!!.btnSave.setEnabled(false)
            binding!!.pbLoading.root.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so the screen is refilled when it comes back into view.
        vm.loadForwardingAlwaysData(enterpriseUserId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "CloudPbxForwardAlwaysFragment"
    }
}
