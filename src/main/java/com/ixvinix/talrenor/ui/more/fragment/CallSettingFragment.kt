/*
 * Drives a call settings screen whose switches cover PBX mode, phone book access and the default
 * call app, plus a label and row for the draw-over-other-apps permission. Stored values reach the
 * switches through the view model's LiveData observers, which detach each switch's listener while
 * setting it. User toggles go the other way. Turning a setting off writes false straight to
 * VoipPreferences. Turning it on asks PermissionManager, whose callback writes true or just
 * reloads, so the observer settles the final switch state. A viewEvent flow can also ask for a
 * reload while the view is started.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.callbacks.CallSettingClickListener
import app.permission.AndroidPermissionGetter
import app.permission.PermissionManager
import app.util.ActivityUtils
import app.dialog.DialogHelper
import util.PhoneUtils
import ui.ViewUtils
import callbacks.ListRequestListener
import com.talrenor.R
import com.talrenor.databinding.FragmentSettingCallBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.more.viewmodel.CallSettingFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.VoipViewModel
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class CallSettingFragment : Fragment() {

    companion object {
        const val TAG = "CallSettingFragment"
    }

    /**
     * Fragment-scoped view model; the nested permission callbacks reach it through their fragment
     * reference to trigger reloads.
     */
    val viewModel: CallSettingFragmentViewModel by viewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null assertions below assume a
     * live view, while the observers use safe calls.
     */
    var binding: FragmentSettingCallBinding? = null

    /**
     * Turning PBX on never writes the preference here; true is stored only when
     * SettingPbxPermission reports success, so a refused permission leaves the stored value
     * unchanged.
     */
    private val pbxSettingListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            button?.let {
                when (checked) {
                    true -> {
                        // PBX can only be turned on while this app is the default SMS app.
                        // Otherwise the dialog is shown and the switch is reloaded from the stored preference.
                        if (PhoneUtils.isDefaultSMSApp(it.context)) {
                            PermissionManager.getInstance(requireActivity()).requestAllNeedPermission(
                                    SettingPbxPermission(this@CallSettingFragment, it),
                                    AndroidPermissionGetter()
                            )
                        } else {
                            DialogHelper.showDefaultSmsAppDialog(requireContext(), parentFragmentManager)
                            viewModel.loadPbxSetting(it.context)
                            // Returning skips the final isChecked assignment, leaving the switch
                            // to whatever loadPbxSetting reports.
                            return
                        }
                    }
                    false -> {
                        with(VoipPreferences.getInstance(requireActivity()).preferences.edit()) {
                            putBoolean("is_cpbx_multi_apns", false)
                            apply()
                        }
                    }
                }

                // Assigns the value the switch already has, and CompoundButton does not call
                // listeners when the state is unchanged, so this does not recurse.
                it.isChecked = checked
            }
        }
    }

    /**
     * If overlays are already allowed the label reads on; otherwise the system overlay screen for
     * this package opens with request code 8 and the label reads off until onStart checks again.
     */
    private val drawTopListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (Settings.canDrawOverlays(v!!.context)) {
                LogUtil.debug(TAG, "have draw over other apps permission.")
                binding!!.tvDrawTop.text = v.context.getString(R.string.on)
            } else {
                LogUtil.debug(TAG, "goto draw over other apps permission setting.")
                Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + v.context.packageName)
                ).apply {
                    // Request code 8 is the only identifier attached to this request.
                    startActivityForResult(this, 8)
                }
                binding!!.tvDrawTop.text = v.context.getString(R.string.off)
            }
        }
    }

    /**
     * Works like the PBX switch without the default SMS app check: on goes through a permission
     * request, off stores false at once.
     */
    private val accessPhoneBookOnCheckedChangedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            button?.let {
                when (checked) {
                    true -> {
                        PermissionManager.getInstance(requireActivity()).requestAllNeedPermission(
                                SettingAccessPhoneBookPermission(this@CallSettingFragment, it),
                                AndroidPermissionGetter()
                        )
                    }
                    false -> {
                        with(VoipPreferences.getInstance(requireActivity()).preferences.edit()) {
                            putBoolean("is_cpbx_access_phonebook", false)
                            apply()
                        }
                    }
                }

                it.isChecked = checked
            }
        }
    }

    /**
     * Only unchecking does anything, by showing the default call app dialog; nothing is stored
     * here and checking is ignored, so the switch keeps the toggled state until
     * loadDefaultCallVoipSetting reloads it.
     */
    private val defaultCallVoipListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            button?.let {
                if(!checked) {
                    context?.let { context ->
                        DialogHelper.showSetDefaultCallAppDialog(context, parentFragmentManager)
                    }
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSettingCallBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding!!) {
            backButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LogUtil.debug(TAG, "back button clicked.")
                    // Hides the bottom navigation before going back.
                    ActivityUtils.hideBottomNav(requireActivity())
                    activity?.onBackPressed()
                }
            })

            // Listeners are attached before the observers are registered, because each observer
            // reattaches the same listener after setting the switch.
            btnPbxSetting.setOnCheckedChangeListener(pbxSettingListener)
            btnDrawTop.setOnClickListener(drawTopListener)
            btnAccessPhoneBook.setOnCheckedChangeListener(accessPhoneBookOnCheckedChangedListener)
            btnDefaultCallVoip.setOnCheckedChangeListener(defaultCallVoipListener)

            advancedCallSettingButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.run {
                        // Opens the advanced call settings in fragmentArea, as the settings pages do.
                        CallSettingClickListener(this@CallSettingFragment, 2).onClick(this)
                    }
                }
            })
        }


        with(viewModel) {
            // Each observer swaps its switch's listener out while updating, so the change is not handled as a user toggle
            pbxSetting.observe(viewLifecycleOwner) { isOn ->
                binding?.btnPbxSetting?.run {
                    setOnCheckedChangeListener(null)
                    // A null holder or a null value inside it both count as off.
                    isChecked = isOn?.value == true
                    setOnCheckedChangeListener(pbxSettingListener)
                }
            }
            accessPhoneBookSetting.observe(viewLifecycleOwner) { isOn ->
                binding?.btnAccessPhoneBook?.run {
                    setOnCheckedChangeListener(null)
                    isChecked = isOn?.value == true
                    setOnCheckedChangeListener(accessPhoneBookOnCheckedChangedListener)
                }
            }
            defaultCallVoipSetting.observe(viewLifecycleOwner) { isOn ->
                binding?.btnDefaultCallVoip?.run {
                    setOnCheckedChangeListener(null)
                    isChecked = isOn?.value == true
                    setOnCheckedChangeListener(defaultCallVoipListener)
                }
            }

            // Collection runs only while the view lifecycle is at least STARTED and restarts on
            // each return to STARTED; it is cancelled with the view, so no event reaches a
            // destroyed binding.
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.viewEvent.collect {
                        when(it) {
                            is VoipViewModel.State.SettingViewState -> {
                                // A refresh reloads five settings but not phone book access, which
                                // onStart reloads instead.
                                if(it.needRefreshPage) {
                                    viewModel.loadPbxSetting(this@CallSettingFragment.requireContext())
                                    viewModel.loadForceIpV4Setting(this@CallSettingFragment.requireContext())
                                    viewModel.loadDefaultCallVoipSetting(this@CallSettingFragment.requireContext())
                                    viewModel.loadCallEchoEliminateSetting(this@CallSettingFragment.requireContext())
                                    viewModel.loadUsingTelecomSetting(this@CallSettingFragment.requireContext())
                                }
                            }
                            else -> { /* do nothing */ }
                        }
                    }
                }
            }

            // Get pbx setting
            viewModel.loadPbxSetting(view.context)
            // Get force use IPv4
            viewModel.loadForceIpV4Setting(view.context)
            // Get default call/voip
            viewModel.loadDefaultCallVoipSetting(view.context)
            // Get echo eliminate
            viewModel.loadCallEchoEliminateSetting(view.context)
            // Get using telecom
            viewModel.loadUsingTelecomSetting(view.context)
        }

        ViewUtils.setupView(binding!!.root, 3, false)
    }

    /**
     * Dropping the binding after super lets the view be collected, and any later binding use must
     * allow for null.
     */
    override fun onDestroyView() {
        LogUtil.debug(TAG, "onDestroyView")
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs on every return to the foreground, for example after the overlay or permission settings
     * screens, so both the draw-top label and phone book access are re-read from current state.
     */
    override fun onStart() {
        super.onStart()
        ActivityUtils.hideBottomNav(activity)

        // Show whether drawing over other apps is allowed
        if (Settings.canDrawOverlays(requireContext())) {
            binding!!.tvDrawTop.setText(R.string.on)
        } else {
            binding!!.tvDrawTop.setText(R.string.off)
        }

        // Get access phone book setting
        viewModel.loadAccessPhoneBookSetting(requireContext())
    }

    /**
     * Permission callback for the PBX switch. Success stores true and reloads. Failure reloads
     * without writing, so the switch goes back to the stored value. Both paths use the button's
     * context.
     */
    private class SettingPbxPermission(val fragment: CallSettingFragment, val button: CompoundButton) : ListRequestListener {
        override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
            // requireActivity throws if the fragment is detached by the time the result arrives.
            with(VoipPreferences.getInstance(fragment.requireActivity()).preferences.edit()) {
                putBoolean("is_cpbx_multi_apns", true)
                apply()
            }

            fragment.viewModel.loadPbxSetting(button.context)
        }

        /**
         * No reload happens here, so the switch keeps its toggled state until the next load.
         */
        override fun onGotoSetPermission() {
        }

        override fun onRequestFailed(failedList: List<String>) {
            fragment.viewModel.loadPbxSetting(button.context)
        }
    }

    /**
     * Same pattern as SettingPbxPermission for the phone book preference, except it passes the
     * nullable fragment.activity to VoipPreferences instead of requireActivity.
     */
    internal class SettingAccessPhoneBookPermission(val fragment: CallSettingFragment, val button: CompoundButton) : ListRequestListener {
        override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
            with(VoipPreferences.getInstance(fragment.activity).preferences.edit()) {
                putBoolean("is_cpbx_access_phonebook", true)
                apply()
            }

            fragment.viewModel.loadAccessPhoneBookSetting(button.context)
        }

        /**
         * As with the PBX callback, nothing is reloaded here, so the switch keeps its toggled
         * state until onStart or another load runs.
         */
        override fun onGotoSetPermission() {
        }

        /**
         * Reloading after a failure puts the switch back to the stored value, which this callback
         * never changed.
         */
        override fun onRequestFailed(failedList: List<String>) {
            fragment.viewModel.loadAccessPhoneBookSetting(button.context)
        }
    }
}
