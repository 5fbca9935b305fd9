/*
 * Builds the account setup screen in its choose state and gives its buttons click listeners that
 * receive this fragment. The API call, the response readers and the dialog helpers are public so
 * that code outside the class can use them, on the screen's lifecycle scope and context. The
 * binding is null outside the span from onCreateView to onDestroyView. The progress dialog is
 * created on its first show and reused.
 */
package com.ixvinix.talrenor.ui.soltarel.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.pay.AccountAlterClickListener
import app.pay.AccountAlterVerifier
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.utils.parser.ResponseParser
import com.talrenor.R
import com.talrenor.databinding.FragmentAccountSetupBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Changing the bound account: the account setup screen's two choices, a temporary (PR) account,
 * which this device must be allowed to hold (the server's device check, accountCheckJob), or a
 * valid (R) account after a confirmation (AccountAlterConfirmListener). Both go on to the bank list.
 */
class AccountAlterFragment : MemoryDumpFragment() {

    /**
     * Null before onCreateView and after onDestroyView, so the !! reads below only hold while the
     * view exists.
     */
    var binding: FragmentAccountSetupBinding? = null
    /**
     * Created on the first VISIBLE call and kept for later shows; onDestroyView only dismisses it
     * and does not clear it.
     */
    var progressDialog: ProgressDialog? = null

    /** The screen's coroutines: the device check runs in it, ended with the screen. */
    val scope: CoroutineScope
        get() = lifecycleScope

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentAccountSetupBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local copy, so the !! check is made once for all the setup below.
        val binding = binding!!
        // Only the choose layout stays visible: the success layout, the no-network layout and the
        // help button are hidden, which leaves the back button and the two account buttons.
        binding.accountSuccessLayout.visibility = View.GONE
        binding.networkDisableLayout.root.visibility = View.GONE
        binding.accountChooseLayout.visibility = View.VISIBLE
        binding.btnHelp.visibility = View.GONE
        binding.backButton.setOnClickListener(AccountAlterClickListener(this, 0))
        binding.setPRAccountButton.setOnClickListener(AccountAlterClickListener(this, 1))
        binding.setRAccountButton.setOnClickListener(AccountAlterClickListener(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a showing dialog before the view goes, so it doesn't outlive the screen's
        // window.
        setProgressDialogVisible(View.GONE)
        binding = null
    }

    /** The server's answer whether this device may hold the account ("PayDevice", verify). */
    suspend fun callCheckDeviceStatusApi(): String = withContext(Dispatchers.IO) {
        // Runs the verifier with this fragment on the IO dispatcher and casts its result to a
        // nullable String. A null result becomes the empty string through the elvis after
        // withContext, so callers always get a non-null string.
        AccountAlterVerifier(this@AccountAlterFragment, null, 0).invoke(this, null) as String?
    } ?: ""

    fun getReturnCode(response: String): String = ResponseParser.parseResultCode(response)

    /**
     * Needs an attached fragment, because requireContext throws otherwise. A null message text
     * becomes the empty string.
     */
    fun getReturnText(response: String): String = ResponseParser.parseMessageText(requireContext(), response) ?: ""

    fun setProgressDialogVisible(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // Reuses the dialog from an earlier show. A new dialog can't be cancelled, so the user
            // waits until it is hidden.
            val dialog = progressDialog ?: ProgressDialog(requireContext()).apply {
                setCancelable(false)
                setMessage(getString(R.string.loading))
            }.also { progressDialog = it }
            dialog.show()
        } else if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    /**
     * With a null listener, the confirm button only closes the alert.
     */
    fun showCheckDeviceFailAlert() = showConfirmDialog(getString(R.string.account_device_check_fail_message), null)

    fun showConfirmDialog(message: String, listener: DialogInterface.OnClickListener?) {
        // Not cancelable, so the alert closes only through its confirm button.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, listener)
            .show()
    }

    companion object {
        private const val TAG = "AccountAlterFragment"
    }
}
