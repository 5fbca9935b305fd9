/*
 * Shows the screen for changing an enterprise account password. It inflates a view binding, masks
 * the three password fields, and hands the back and confirm buttons to PasswordChangeClickListener
 * instances built with codes 0 and 1. The screen collects the view model's updatePasswordFlow to
 * toggle a progress bar and show a success or failure dialog. The user id travels from newInstance
 * through the fragment arguments to the lazy delegate under one shared key.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxPasswordBinding
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchPasswordChangeFragmentViewModel
import android.app.AlertDialog
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.ui.dialog3.lazyStringDefaultCallback

/**
 * 變更企業帳號密碼頁面
 */
class FreeSwitchPasswordChangeFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, so the fragment does not keep the view
     * hierarchy alive after its view is destroyed.
     */
    private var _binding: FragmentCloudpbxPasswordBinding? = null
    /**
     * Throws NullPointerException if read outside the view's lifetime, so code that touches it
     * must run while the view exists.
     */
    internal val binding get() = _binding!!

    /**
     * Must use the same key that newInstance writes, or the id always comes back missing.
     */
    private val enterpriseUserId by lazyStringDefaultCallback("BUNDLE_KEY_ENTERPRISE_USER_ID")

    private val viewModel: FreeSwitchPasswordChangeFragmentViewModel by viewModels(
        factoryProducer = { FreeSwitchPasswordChangeFragmentViewModel.Factory }
    )

    /** The enterprise user and the view model as PasswordChangeClickListener reads them. */
    internal val accountKey: Lazy<String> = lazy { enterpriseUserId.orEmpty() }
    /**
     * A null user id becomes an empty string in accountKey, so the listener never receives null.
     */
    internal val viewModelLazy: Lazy<FreeSwitchPasswordChangeFragmentViewModel> = lazy { viewModel }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Passes false for attachToParent because the fragment manager adds the returned root
        // itself.
        _binding = FragmentCloudpbxPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            backButton.setOnClickListener(backClickListener)
            confirmButton.setOnClickListener(confirmClickListener)

            oldEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            newEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            reEnterEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        }

        // Runs in the view lifecycle scope, which cancels collection in onDestroyView, before the
        // collector could touch a null binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // The flow stores the new password on success.
            viewModel.updatePasswordFlow.collect { result ->
                binding.progressBar.visibility = if (result is FreeSwitchApiResult.Processing) View.VISIBLE else View.GONE
                when (result) {
                    is FreeSwitchApiResult.Success -> AlertDialog.Builder(requireContext())
                        .setTitle(R.string.app_name).setMessage(R.string.update_success).setCancelable(false)
                        .setPositiveButton(R.string.confirm) { _, _ -> CommonUtils2.popBackStack(parentFragmentManager) }
                        .show()
                    is FreeSwitchApiResult.Fail -> AlertDialog.Builder(requireContext())
                        .setTitle(R.string.change_password_failure).setMessage(result.message)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                    FreeSwitchApiResult.Processing -> {}
                }
            }
        }

        ViewUtils.applyInsets(binding.root, 1, false)
    }

    /**
     * Field initializers run when the fragment is constructed, before any view exists, so the
     * listeners get the fragment and not the binding.
     */
    private val backClickListener = PasswordChangeClickListener(this, 0)

    private val confirmClickListener = PasswordChangeClickListener(this, 1)

    companion object {
        const val TAG = "FreeSwitchPasswordChangeFragment"

        // Accepts a null id, which accountKey later turns into an empty string.
        fun newInstance(enterpriseUserId: String?): FreeSwitchPasswordChangeFragment =
            FreeSwitchPasswordChangeFragment().apply { arguments = bundleOf("BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId) }
    }
}
