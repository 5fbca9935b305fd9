/*
 * Shows the advanced call options and keeps them in sync with a view model. onViewCreated attaches
 * listeners to the back button, a battery button and three switches, observes the view model's
 * setting LiveData, then asks the view model to load each setting so the observers receive values.
 * onResume refreshes the battery-optimisation label from the system each time the fragment
 * resumes. The binding exists only between onCreateView and onDestroyView, and every binding!!
 * access relies on running inside that window.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentSettingAdvancedCallBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.more.viewmodel.CallSettingFragmentViewModel
import kotlinx.coroutines.launch
import app.callbacks.AdvancedCallCheckListener
import app.callbacks.AdvancedCallObserver
import app.callbacks.AdvancedCallSettingClickListener
import app.util.hideBottomNav
import ui.ViewUtils

class AdvancedCallSettingFragment : Fragment() {

    val viewModel: CallSettingFragmentViewModel by viewModels()
    var binding: FragmentSettingAdvancedCallBinding? = null

    /**
     * These listeners are created once per fragment instance and reattached to each new view; each
     * pairs the fragment with a distinct integer selector.
     */
    private val optimBatteryListener = AdvancedCallSettingClickListener(this, 1)
    private val forceIpv4Listener = AdvancedCallCheckListener(this, 0)
    private val callEchoListener = AdvancedCallCheckListener(this, 1)
    private val usingTelecomListener = AdvancedCallCheckListener(this, 2)

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingAdvancedCallBinding.inflate(inflater, container, false)
        // Non-null here because it was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        LogUtil.log("CallSettingFragment", "onDestroyView")
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is cleared to drop references to the
        // destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // context is null when the fragment is detached; the label is then left as it was.
        context?.run {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // True when the package is exempt from the system's battery optimisations, which is
            // shown as unrestricted.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                binding!!.tvOptimBattery.setText(R.string.unrestricted)
            } else {
                binding!!.tvOptimBattery.setText(R.string.optimized)
            }
        }


    }

    override fun onStart() {
        super.onStart()
        activity.hideBottomNav()
        viewModel.loadAccessPhoneBookSetting(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(AdvancedCallSettingClickListener(this, 0))

        binding!!.btnOptimBattery.setOnClickListener(optimBatteryListener)
        binding!!.btnForceUseIpv4.setOnCheckedChangeListener(forceIpv4Listener)
        binding!!.btnCallEchoEliminate.setOnCheckedChangeListener(callEchoListener)
        binding!!.btnUsingTelecom.setOnCheckedChangeListener(usingTelecomListener)
        // Telecom integration is hidden on API 33 and on devices without the telecom feature
        binding!!.usingTelecomLayout.visibility = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) View.GONE else run {
            // Example: on API 34 without FEATURE_TELECOM the row is GONE, while on API 30 the
            // feature check is skipped and the row is VISIBLE.
            val context = requireContext()
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELECOM) else true).let { flag ->
                if (flag) View.VISIBLE else View.GONE
            }
        }

        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and not stacked up when it is recreated.
        viewModel.forceIpV4Setting.observe(viewLifecycleOwner, AdvancedCallObserver(this, 0))

        // This collection runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.accessPhoneBookSetting.asFlow().collect {
            }
        }

        viewModel.callEchoEliminateSetting.observe(viewLifecycleOwner, AdvancedCallObserver(this, 1))
        viewModel.usingTelecomSetting.observe(viewLifecycleOwner, AdvancedCallObserver(this, 2))

        // The loads run after every observer is registered, so the values they publish reach the
        // switches.
        viewModel.loadPbxSetting(view.context)
        viewModel.loadForceIpV4Setting(view.context)
        viewModel.loadDefaultCallVoipSetting(view.context)
        viewModel.loadCallEchoEliminateSetting(view.context)
        viewModel.loadUsingTelecomSetting(view.context)

        val root = binding!!.root
        ViewUtils.applyWindowInsets(root, 3, false)
    }
}
