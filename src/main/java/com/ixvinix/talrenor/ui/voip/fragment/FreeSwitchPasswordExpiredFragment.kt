/*
 * Shows the screen for an expired FreeSwitch password, reading the enterprise user id, account and
 * typed password from the fragment arguments. The cancel and confirm buttons share one listener
 * class, told apart by an integer code. Two coroutines started in the view lifecycle scope receive
 * the fragment itself, so they reach its binding, view models and helpers through its internal
 * members. Back presses and alert dialogs are both handled by methods on the fragment.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxPasswordExpiredBinding
import com.ixvinix.talrenor.preference.EnterprisePreferences as AppPreferences
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchLoginFragmentViewModel
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchPasswordChangeFragmentViewModel
import kotlinx.coroutines.launch
import app.util.CommonUtils2.popBackStackInclusiveByName
import extensions.bundleString as bundleArgs
import ui.ViewUtils.setupWindowInsets

class FreeSwitchPasswordExpiredFragment : Fragment() {
    /**
     * Set in onCreateView; the binding getter throws if read before then, so view access belongs
     * between onCreateView and teardown of the view.
     */
    internal var _binding: FragmentCloudpbxPasswordExpiredBinding? = null
    internal val binding get() = _binding!!
    /**
     * Each argument is read through the bundle delegate under its companion key, so whoever
     * creates the fragment must put all three strings into its arguments.
     */
    internal val enterpriseUserId: String by bundleArgs(BUNDLE_KEY_ENTERPRISE_USER_ID)
    internal val freeSwitchAccount: String by bundleArgs(BUNDLE_KEY_INPUT_ACCOUNT)
    internal val inputPassword: String by bundleArgs(BUNDLE_KEY_INPUT_PASSWORD)
    /**
     * Both view models are scoped to this fragment and built by their own Factory objects, so each
     * is created on first access and kept across configuration changes.
     */
    internal val viewModel by viewModels<FreeSwitchPasswordChangeFragmentViewModel> {
        FreeSwitchPasswordChangeFragmentViewModel.Factory
    }
    internal val loginViewModel by viewModels<FreeSwitchLoginFragmentViewModel> {
        FreeSwitchLoginFragmentViewModel.Factory
    }

    /**
     * Looked up afresh on every read from the preferences for enterpriseUserId; the non-null
     * assertion throws if no id is stored, and requireContext throws once the fragment is
     * detached.
     */
    internal val freeSwitchEaId: String
        get() = AppPreferences.getInstance(requireContext()).getFreeSwitchEaId(enterpriseUserId)!!

    internal val isFreeSwitchPublic: Boolean
        get() = AppPreferences.getInstance(requireContext()).isFreeSwitchPublic(enterpriseUserId)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCloudpbxPasswordExpiredBinding.inflate(inflater, container, false)

        return binding.root
    }
    /**
     * Built when the fragment is constructed, before any view exists; the listener holds the
     * fragment, and the integer tells it which button it serves.
     */
    private val cancelClickListener =
        FreeSwitchPasswordExpiredClickListener(
            this,
            0
        )
    private val confirmClickListener =
        FreeSwitchPasswordExpiredClickListener(
            this,
            1
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to the view lifecycle, so it goes away with the view, and while
        // enabled it replaces the default back behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    backPressed()
                }
            }
        )

        binding.cancelButton.setOnClickListener(cancelClickListener)
        binding.confirmButton.setOnClickListener(confirmClickListener)

        // Both coroutines are cancelled when the view is destroyed; they run side by side, and
        // each gets the fragment as its only input.
        viewLifecycleOwner.lifecycleScope.launch { FreeSwitchPasswordUpdateObserver(this@FreeSwitchPasswordExpiredFragment).observe() }
        viewLifecycleOwner.lifecycleScope.launch { FreeSwitchPasswordExpiredCoroutine(this@FreeSwitchPasswordExpiredFragment).invoke() }
        setupWindowInsets(binding.root, 2, true)
    }

    internal fun backPressed() {
        // Passes the login fragment's class name as the back stack entry name, so back leaves
        // through that entry rather than just this screen.
        popBackStackInclusiveByName(
            parentFragmentManager,
            FreeSwitchLoginFragment::class.java.name
        )
    }

    internal fun showAlert(message: String) {
        // Shows nothing when the fragment is not attached to an activity, because the builder
        // needs one as its context.
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, FreeSwitchPasswordExpiredDialogListener(this, 0))
                .create()
                .show()
        }
    }

    companion object {
        /**
         * The bundle keys below must match the ones used by whoever builds this fragment's
         * arguments.
         */
        const val TAG = "FreeSwitchPasswordExpiredFragment"
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "BUNDLE_KEY_ENTERPRISE_USER_ID"
        const val BUNDLE_KEY_INPUT_ACCOUNT = "BUNDLE_KEY_INPUT_ACCOUNT"
        const val BUNDLE_KEY_INPUT_PASSWORD = "BUNDLE_KEY_INPUT_PASSWORD"
    }
}
