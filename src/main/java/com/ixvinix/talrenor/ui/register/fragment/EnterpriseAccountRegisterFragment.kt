/*
 * Collects an email address or employee number for enterprise account registration, showing masked
 * forms of values passed as arguments as field hints. Each edit in either field re-evaluates
 * whether Confirm may be enabled. Confirm and Skip clicks go to two EnterpriseAccountClickListener
 * instances built with this fragment and 0 or 1. The view model's checkEaResult and authResult are
 * observed through EnterpriseRegisterHandler instances built with 0 and 1. All view access goes
 * through binding, which is valid only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.dialog3.lazyStringDefaultCallback
import app.ui.callbacks.EnterpriseAccountClickListener
import app.ui.callbacks.EnterpriseRegisterHandler
import app.ui.callbacks.ObserverFunctionAdapter
import com.talrenor.databinding.FragmentRegisterEnterpriseAccountBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.register.viewmodel.EnterpriseAccountRegisterFragmentViewModel
import files.FileUtils

class EnterpriseAccountRegisterFragment : Fragment() {
    private var _binding: FragmentRegisterEnterpriseAccountBinding? = null
    /**
     * Throws a NullPointerException when used before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    val binding get() = _binding!!
    private val emailArg by lazyStringDefaultCallback(BUNDLE_KEY_EMAIL)
    private val empNumberArg by lazyStringDefaultCallback(BUNDLE_KEY_EMP_NUMBER)
    val accountArg by lazyStringDefaultCallback(BUNDLE_KEY_ACCOUNT)

    val viewModel: EnterpriseAccountRegisterFragmentViewModel by viewModels()
    /**
     * Both listeners receive this fragment; only the second argument differs, 0 for Confirm and 1
     * for Skip.
     */
    private val confirmClickListener = EnterpriseAccountClickListener(this, 0)
    private val skipClickListener = EnterpriseAccountClickListener(this, 1)

    fun showProgress(show: Boolean) {
        // If the view is gone, binding throws and the call is only logged, so a late call after
        // onDestroyView does not crash.
        try {
            binding.progressDialog.progressLayout.visibility = (if (show) View.VISIBLE else View.GONE)
        } catch (e: Exception) {
            LogUtil.d("EnterpriseAccountRegisterFragment", "showProgress: " + e.message)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRegisterEnterpriseAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        LogUtil.f("EnterpriseAccountRegisterFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.f("EnterpriseAccountRegisterFragment", "onDestroyView")
        super.onDestroyView()
        //移除引用
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.f("EnterpriseAccountRegisterFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // The callback is enabled and tied to the view lifecycle, so while the view exists a back
        // press is consumed and only logged instead of leaving the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtil.d("EnterpriseAccountRegisterFragment", "handleOnBackPressed")
                }
            })

        // Sets a hint, not text, so the field still counts as empty for canEnableConfirmBtn. Null
        // or empty arguments leave the hint unchanged.
        emailArg?.run {
            if (this.isNotEmpty()) {
                val maskedEmail = FileUtils.maskEmailLocalPart(this)
                binding.etEmail.hint = maskedEmail
            }
        }
        empNumberArg?.run {
            if (this.isNotEmpty()) {
                // Employee numbers longer than four characters get their last character hidden
                var maskedEmpNumber = this
                if (!TextUtils.isEmpty(maskedEmpNumber)) {
                    val builder = StringBuilder()
                    for (index in maskedEmpNumber.indices) {
                        // Only the last index satisfies index > length - 2. For example, "A12345"
                        // (length 6) becomes "A1234*", while "1234" is shown as it is.
                        if (maskedEmpNumber.length > 4 && index > maskedEmpNumber.length - 2) {
                            builder.append("*")
                        } else {
                            builder.append(maskedEmpNumber[index])
                        }
                    }
                    maskedEmpNumber = builder.toString()
                }
                binding.etEmployeeId.hint = maskedEmpNumber
            }
        }

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Runs after every edit, so clearing one field keeps Confirm enabled while the
                // other still has text.
                binding.btnConfirm.isEnabled = canEnableConfirmBtn()
            }
        })

        binding.etEmployeeId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding.btnConfirm.isEnabled = canEnableConfirmBtn()
            }
        })

        // Starts disabled; only typed text enables it, because the masked values above are hints.
        binding.btnConfirm.isEnabled = false
        binding.btnConfirm.setOnClickListener(confirmClickListener)
        binding.btnSkip.setOnClickListener(skipClickListener)

        // Both observers stop with the view lifecycle. Handler 0 receives checkEaResult, handler 1
        // receives authResult, and each adapter is given 1.
        viewModel.checkEaResult.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(EnterpriseRegisterHandler(this, 0), 1)
        )
        viewModel.authResult.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(EnterpriseRegisterHandler(this, 1), 1)
        )
    }

    private fun canEnableConfirmBtn(): Boolean {
        // False only when both fields are null or empty. For example, an empty email with employee
        // number "77" returns true.
        return !(binding.etEmail.text.isNullOrEmpty() && binding.etEmployeeId.text.isNullOrEmpty())
    }

    companion object {
        /**
         * Bundle keys under which callers pass the prefilled email, employee number and account.
         */
        const val BUNDLE_KEY_EMAIL = "bundle_key_email"
        const val BUNDLE_KEY_EMP_NUMBER = "bundle_key_emp_number"
        const val BUNDLE_KEY_ACCOUNT = "bundle_key_account"
    }
}
