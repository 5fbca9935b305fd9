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
import app.chatroom.callback.ViewModelFactoryProvider
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.ui.dialog3.lazyStringDefaultCallback

/**
 * 變更企業帳號密碼頁面
 */
class FreeSwitchPasswordChangeFragment : Fragment() {

    private var _binding: FragmentCloudpbxPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    internal val binding get() = _binding!!

    private val enterpriseUserId by lazyStringDefaultCallback("BUNDLE_KEY_ENTERPRISE_USER_ID")

    private val viewModel: FreeSwitchPasswordChangeFragmentViewModel by viewModels(
        factoryProducer = ViewModelFactoryProvider(16)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCloudpbxPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view hierarchy
        // alive.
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

        // Both collectors run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed, before binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.apply {
                launch {
                    // Only states that arrive while the fragment is resumed get a dialog; any
                    // others are dropped and not shown later. collectLatest cancels work on an
                    // older state once a newer one arrives.
                    uiState.collectLatest { state ->

                        if (isDetached || !isResumed || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                            return@collectLatest

                        when (state) {
                            is UiState.Error -> {
                                DialogUtil.getNormalDialogBuilder(requireContext(), null, state.message, null)
                                    .show(childFragmentManager)
                            }

                            is UiState.Loading -> {
                                if (state.visible)
                                    DialogUtil.getLoadingDialogBuilder(requireContext()).create()
                                        .show(childFragmentManager)
                                else
                                    DialogUtil.dismissOn(requireContext())
                            }

                            is UiState.Success -> {

                                // The new password is encrypted first and only that result is
                                // stored, before the success dialog is shown. If encryption
                                // throws, no dialog appears.
                                SecureStorageUtil.updateLegifyIMSAccountPassword(
                                    newPassword = state.data.newPassword.let {
                                        SecureStorageEditor.encrypt(
                                            requireContext(),
                                            secretData = it
                                        )
                                    },
                                )

                                DialogUtil.getNormalDialogBuilder(
                                    context = requireContext(),
                                    title = "${getString(R.string.change_password)}成功",
                                    message = FreeSwitchPasswordChangeResponse.Code.getMessage(FreeSwitchPasswordChangeResponse.Code.Success.code),
                                    listener = object : IDialogAlert {
                                        override fun onConfirm(dialog: DialogInterface?, which: Int) {
                                            // commit(true) allows state loss, so the replace still
                                            // runs if the dialog is confirmed after the activity's
                                            // state has been saved. In that case the transaction
                                            // may be lost on restore.
                                            activity?.supportFragmentManager?.commit(true) {

                                                setReorderingAllowed(true)

                                                // The enterprise user id this page received is
                                                // passed on under the same bundle key.
                                                replace<FreeSwitchInfoFragment>(
                                                    R.id.nav_host_fragment,
                                                    "${FreeSwitchInfoFragment.TAG}",
                                                    bundleOf(
                                                        "BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId,
                                                    )
                                                )

                                                addToBackStack("${FreeSwitchInfoFragment.TAG}")  // 點返回，回上一頁
                                            }
                                        }

                                        override fun onDismiss(dialog: DialogInterface?) = Unit

                                    }
                                ).show(childFragmentManager)

                            }
                        }
                    }
                }

                // 單次性事件
                launch {
                    // Plain collect handles every one-shot event in turn. Unlike uiState, events
                    // are not skipped when the fragment is not resumed.
                    sharedFlow.collect { event ->
                        when (event) {
                            is SharedFlow.Default -> Unit
                            is SharedFlow.ErrorText -> {

                                DialogUtil.getNormalDialogBuilder(
                                    context = requireContext(),
                                    title = getString(R.string.change_password_failure),
                                    message = FreeSwitchPasswordChangeResponse.Code.getMessage(
                                        code = event.resultCode
                                    ),
                                    listener = null
                                ).show(childFragmentManager)

                            }
                        }
                    }
                }
            }
        }

        ViewUtils.applyInsets(binding.root, 1, false)
    }

    private val backClickListener =
        View.OnClickListener { activity?.findNavController(R.id.nav_host_fragment)?.popBackStack() }

    private val confirmClickListener = View.OnClickListener {
        // The text of all three fields is passed as typed, including empty strings.
        viewModel.doChangePassword(
            binding.oldEditText.text.toString(),
            binding.newEditText.text.toString(),
            binding.reEnterEditText.text.toString()
        )
    }

    companion object {
        const val TAG = "FreeSwitchPasswordChangeFragment"
    }
}
