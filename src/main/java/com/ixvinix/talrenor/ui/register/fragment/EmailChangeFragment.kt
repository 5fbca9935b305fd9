/*
 * Shows the currently bound email in masked form and lets the user go back, start a change or
 * delete the binding. onViewCreated wires the buttons to callback objects that receive this
 * fragment and either an integer code or the email. It also decides which buttons are enabled and
 * starts a collector on the view lifecycle. The callbacks can raise or clear a blocking dialog
 * through showProgress. The binding exists only between onCreateView and onDestroyView, so every
 * binding!! access must happen in that window.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.account.AccountManager2
import app.chat2.ChatDispatcher
import app.ui.callbacks.EmailChangeClickListener
import app.ui.callbacks.EmailChangeLifecycleCollector
import app.ui.callbacks.PayloadClickDispatcher
import ui.ViewUtils
import files.FileUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentEmailChangeBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.register.viewmodel.EmailChangeFragmentViewModel
import kotlinx.coroutines.launch

class EmailChangeFragment : Fragment() {
    private var binding: FragmentEmailChangeBinding? = null
    val viewModel: EmailChangeFragmentViewModel by viewModels()
    private var progressDialog: ProgressDialog? = null

    fun showProgress(show: Boolean) {
        if (show) {
            // Dismissing any earlier dialog first stops repeated show calls from stacking dialogs
            // and orphaning the older one.
            progressDialog?.dismiss()
            // The dialog is indeterminate and not cancelable, so only a later showProgress(false)
            // closes it.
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
        binding = FragmentEmailChangeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view tree, since the fragment can outlive its view,
        // for example on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(EmailChangeClickListener(this, 0))

        ChatDispatcher.getInstance()
        val email = AppPreferences2.getBindingAccount()
        binding!!.tvEmail.text = FileUtils.maskEmailLocalPart(email)
        binding!!.btChange.setOnClickListener(EmailChangeClickListener(this, 1))
        // Changing is allowed when already bound, or when no other account is linked
        binding!!.btChange.isEnabled =
            ChatDispatcher.hasCredentials() || (!AccountManager2.getInstance()
                .hasAccounts(
                    requireContext()
                ) && CelebrityPreferences.getInstance(this.context)
                .getServiceClubManagerUserId()
                .isNullOrEmpty())

        // Delete is enabled only when credentials exist, unlike change, which also allows the
        // unlinked case.
        binding!!.btDelete.isEnabled = ChatDispatcher.hasCredentials()

        // The dispatcher receives the email read at view creation, not a value re-read at click
        // time.
        binding!!.btDelete.setOnClickListener(PayloadClickDispatcher(0, this@EmailChangeFragment, email));

        // Because this runs on the view lifecycle scope, it is cancelled when the view is
        // destroyed and launched again for each new view.
        viewLifecycleOwner.lifecycleScope.launch(
            block = EmailChangeLifecycleCollector(this)
        )
        ViewUtils.applyInsets(this.binding!!.root, 3, false)
    }

    companion object
}
