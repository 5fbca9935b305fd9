/*
 * Shows a screen listing four call-forwarding rules with their on/off state, and opens a settings
 * screen for whichever rule is tapped. Each time the fragment starts, it asks the view model to
 * load the forwarding setting using credentials read from enterprise preferences for the user id
 * in its arguments. A coroutine tied to the view lifecycle collects the result flow and rewrites
 * the four status labels. The binding exists only between onCreateView and onDestroyView, so vb
 * may be read only in that window.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxForwardBinding
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchCallForwardViewModel
import extensions.argument
import ui.ViewUtils
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.launch
import app.util.CommonUtils2.replaceFragmentByClass

class FreeSwitchCallForwardFragment : Fragment() {

    /**
     * The view model is scoped to this fragment and built through its Factory, so it outlives view
     * recreation but not the fragment itself.
     */
    internal val vm: FreeSwitchCallForwardViewModel by viewModels { FreeSwitchCallForwardViewModel.Factory }

    /**
     * Read from the arguments that newInstance sets, and passed on unchanged to the settings
     * screen.
     */
    private val enterpriseUserId by argument<String>("BUNDLE_KEY_ENTERPRISE_USER_ID")

    /**
     * Replaces the content of fragmentArea with the settings fragment, handing it the same user id
     * plus the tapped rule type.
     */
    fun navigateToSettings(type: CallForwardType) {
        replaceFragmentByClass(parentFragmentManager,
            FreeSwitchCallForwardSettingFragment::class.java,
            R.id.fragmentArea,
            bundleOf(
                "BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId,
                "BUNDLE_KEY_CALL_FORWARD_TYPE" to type
            )
        )
    }

    private var binding: FragmentCloudpbxForwardBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val vb: FragmentCloudpbxForwardBinding
        get() = binding!!

    private fun updateActiveStatus(view: TextView, isActive: Boolean?) {
        // Both null and false show off, so a load that fails or lacks the field reads as off.
        view.text = if (isActive == true) getString(R.string.on) else getString(R.string.off)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = FragmentCloudpbxForwardBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // sits on the back stack.
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so coming back from the settings screen reloads the values. Each
        // !! throws if that stored value is missing for this user id.
        vm.getCallForwardSetting(
            eaId = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchEaId(enterpriseUserId)!!,
            account = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchAccount(enterpriseUserId)!!,
            password = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchPassword(enterpriseUserId)!!
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vb.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        vb.btnForwardingAlways.setOnClickListener { navigateToSettings(CallForwardType.ALWAYS) }
        vb.btnForwardingNoAnswer.setOnClickListener { navigateToSettings(CallForwardType.NO_ANSWER) }
        vb.btnForwardingBusy.setOnClickListener { navigateToSettings(CallForwardType.BUSY) }
        vb.btnForwardingNotReachable.setOnClickListener { navigateToSettings(CallForwardType.NOT_REACHABLE) }

        // Shows the on/off state of each forwarding rule as the settings load
        viewLifecycleOwner.lifecycleScope.launch {
            // Any result that is not Success gives a null setting, which turns all four labels
            // off.
            vm.getCallForwardFlow.collect { result ->
                val setting = (result as? FreeSwitchApiResult.Success)?.extConfig?.detail?.callForward
                updateActiveStatus(vb.tvForwardingAlwaysActive, setting?.isAlways)
                updateActiveStatus(vb.tvForwardingNoAnswerActive, setting?.isNoAnswer)
                updateActiveStatus(vb.tvForwardingBusyActive, setting?.isOnBusy)
                updateActiveStatus(vb.tvForwardingNotReachableActive, setting?.isNotRegistered)
            }
        }

        ViewUtils.setupRootView(vb.root, 3, false)
    }

    companion object {
        /**
         * A null user id is stored as is and only fails later, at the !! reads in onStart.
         */
        fun newInstance(enterpriseUserId: String?): FreeSwitchCallForwardFragment =
            FreeSwitchCallForwardFragment().apply { arguments = bundleOf("BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId) }
    }
}
