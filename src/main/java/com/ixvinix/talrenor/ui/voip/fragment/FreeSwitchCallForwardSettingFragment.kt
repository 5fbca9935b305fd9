/*
 * Shows and edits one call-forward rule for an enterprise user's FreeSwitch account, chosen by the
 * forward type passed in the fragment arguments. In onStart the stored account id, name and
 * password are read from EnterprisePreferences and handed to the view model, which loads the
 * settings. A collector on the view model's flow fills the switch and number field each time a
 * Success result with a config arrives. Editing either control enables Save, and the Back and Save
 * clicks both go to FreeSwitchCallForwardSaveClickListener. A separate coroutine runs for as long
 * as the view exists.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentFreeswitchCallForwardSettingBinding
import com.ixvinix.talrenor.api.json.ExtConfig
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchCallForwardViewModel
import ui.ViewUtils.applyInsets
import extensions.serializableArgNotNull
import extensions.stringArg
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FreeSwitchCallForwardSettingFragment : Fragment() {

    internal val enterpriseUserId by stringArg<String>("BUNDLE_KEY_ENTERPRISE_USER_ID")
    /**
     * This is non-null. It picks the title label and which flag and destination fields of the
     * config are shown.
     */
    internal val callForwardType by serializableArgNotNull<CallForwardType>(BUNDLE_KEY_CALL_FORWARD_TYPE)

    /**
     * This is set in onCreateView and never cleared here. Every access uses !!, so reading it
     * before onCreateView throws.
     */
    internal var binding: FragmentFreeswitchCallForwardSettingBinding? = null

    private val viewModel: FreeSwitchCallForwardViewModel by viewModels { FreeSwitchCallForwardViewModel.Factory }

    private var alertDialog: AlertDialog? = null

    /** The names FreeSwitchCallForwardSaveClickListener and the update collector use. */
    internal val vm: FreeSwitchCallForwardViewModel get() = viewModel
    /**
     * This throws a NullPointerException while binding is null.
     */
    internal val vb: FragmentFreeswitchCallForwardSettingBinding get() = binding!!
    internal var dialog: AlertDialog? = null

    private fun getCallForwardLabel(context: Context): String {
        return when (callForwardType) {
            CallForwardType.ALWAYS -> context.getString(R.string.callForwardingAlways)
            CallForwardType.NO_ANSWER -> context.getString(R.string.callForwardingNoAnswer)
            CallForwardType.BUSY -> context.getString(R.string.callForwardingBusy)
            CallForwardType.NOT_REACHABLE -> context.getString(R.string.callForwardingNotReachable)
        }
    }

    // Shows the switch state and forwarding number stored for this fragment's forward type.
    internal fun initValue(config: ExtConfig) {
        // A missing detail or callForward counts as inactive, because a null compared with true
        // gives false.
        val isActive = when (callForwardType) {
            CallForwardType.ALWAYS -> config.detail?.callForward?.isAlways == true
            CallForwardType.NO_ANSWER -> config.detail?.callForward?.isNoAnswer == true
            CallForwardType.BUSY -> config.detail?.callForward?.isOnBusy == true
            CallForwardType.NOT_REACHABLE -> config.detail?.callForward?.isNotRegistered == true
        }
        // This can be null. TextView.setText(null) then shows an empty field.
        val phoneNumber = when (callForwardType) {
            CallForwardType.ALWAYS -> config.detail?.callForward?.alwaysDestination
            CallForwardType.NO_ANSWER -> config.detail?.callForward?.noAnswerDestination
            CallForwardType.BUSY -> config.detail?.callForward?.onBusyDestination
            CallForwardType.NOT_REACHABLE -> config.detail?.callForward?.notRegisteredDestination
        }
        binding!!.swActive.isChecked = isActive
        binding!!.etCallForwardingNumber.setText(phoneNumber)
        // Filling the switch and the field can fire the listeners that enable Save. Disabling it
        // afterwards keeps Save off until the user changes something.
        binding!!.btnSave.isEnabled = false
    }

    companion object {
        const val BUNDLE_KEY_CALL_FORWARD_TYPE = "BUNDLE_KEY_CALL_FORWARD_TYPE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFreeswitchCallForwardSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * This runs on every onStart, so the settings are fetched again each time the screen returns.
     * If any of the three stored values is missing, !! throws.
     */
    override fun onStart() {
        super.onStart()
        val freeswitchEaId = EnterprisePreferences.getInstance(requireContext())
            .getFreeSwitchEaId(enterpriseUserId)!!
        val freeswitchAccountName = EnterprisePreferences.getInstance(requireContext())
            .getFreeSwitchAccount(enterpriseUserId)!!
        val freeswitchPassword = EnterprisePreferences.getInstance(requireContext())
            .getFreeSwitchPassword(enterpriseUserId)!!
        viewModel.getCallForwardSetting(
            freeswitchEaId,
            freeswitchAccountName,
            freeswitchPassword
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.tvTitle.text = getCallForwardLabel(view.context)
        // One listener class handles both buttons. Only the int argument, 0 for Back and 1 for
        // Save, tells them apart.
        binding!!.btnBack.setOnClickListener(FreeSwitchCallForwardSaveClickListener(this, 0))
        binding!!.btnSave.setOnClickListener(FreeSwitchCallForwardSaveClickListener(this, 1))
        binding!!.swActive.text = getCallForwardLabel(view.context)
        // A toggle is saved with the number by the Save button.
        binding!!.swActive.setOnCheckedChangeListener { _, _ ->
            binding!!.btnSave.isEnabled = true
        }
        // Assigning the array replaces any filters set in the layout and caps the number at 20
        // characters.
        binding!!.etCallForwardingNumber.filters = arrayOf(InputFilter.LengthFilter(20))
        binding!!.etCallForwardingNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                binding!!.btnSave.isEnabled = true
            }

        })
        viewLifecycleOwner.lifecycleScope.launch {
            FreeSwitchCallForwardSettingCoroutine(this@FreeSwitchCallForwardSettingFragment).invoke()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // With collectLatest, a new emission cancels handling of the one before it. Results
            // that are not Success, or that have no extConfig, are ignored, so the form keeps its
            // last values.
            viewModel.getCallForwardFlow.collectLatest {
                (it as? FreeSwitchApiResult.Success)?.extConfig?.let { config -> initValue(config) }
            }
        }
        applyInsets(binding!!.root, 3, false)
    }
}
