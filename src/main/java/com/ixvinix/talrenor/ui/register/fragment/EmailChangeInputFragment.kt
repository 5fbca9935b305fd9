/*
 * Collects a new email address and enables Next only while the typed text passes
 * MPlusAccountUtil.isValidEmail. onViewCreated wires back and Next to click listener objects given
 * this fragment and a code. It also installs a text watcher and launches a collector on the view
 * lifecycle scope. Those objects can show or clear a blocking dialog through showProgress. binding
 * and viewModel are internal, so code elsewhere in the module can reach them, and binding is
 * non-null only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.EmailChangeInputClickListener
import app.ui.callbacks.EmailChangeInputLifecycleCollector
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentEmailInputBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.viewmodel.EmailChangeInputFragmentViewModel
import kotlinx.coroutines.launch

class EmailChangeInputFragment : Fragment() {
    internal var binding: FragmentEmailInputBinding? = null
    internal val viewModel: EmailChangeInputFragmentViewModel by viewModels()
    private var progressDialog: ProgressDialog? = null

    fun showProgress(show: Boolean) {
        if (show) {
            // Dismissing first keeps repeated show calls from stacking dialogs.
            progressDialog?.dismiss()
            // The dialog is not cancelable, so it stays until showProgress(false) is called.
            progressDialog = ProgressDialog.show(
                requireContext(),
                getString(R.string.app_name),
                getString(R.string.proccessing), true, false
            )
        } else {
            progressDialog?.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmailInputBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log("EmailInputFragment", "")
        // Clearing the binding after the view is gone keeps the fragment from holding the
        // destroyed view tree.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log("EmailInputFragment", "")
        binding!!.backButton.setOnClickListener(EmailChangeInputClickListener(this, 0))

        binding!!.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The check is re-run on every edit, so Next follows the current text; before the
            // first edit, its state comes from the layout.
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes the string "null" here rather than an empty string.
                val emailAddr = s.toString()
                this@EmailChangeInputFragment.binding!!.btnNext.isEnabled =
                        MPlusAccountUtil.isValidEmail(emailAddr)
            }
        })

        binding!!.btnNext.setOnClickListener(EmailChangeInputClickListener(this, 1))

        // The collector is tied to the view lifecycle, so it is cancelled along with the view.
        viewLifecycleOwner.lifecycleScope.launch(
            block = EmailChangeInputLifecycleCollector(this)
        )
        ViewUtils.applyInsets(this.binding!!.root, 3, false)
    }

    companion object
}
