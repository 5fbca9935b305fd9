/*
 * Shows a confirmation screen for a login request, using a service name, auth value and secret
 * read from the fragment arguments. The back and login buttons share one QrCodeLoginClickListener
 * class, told apart by the codes 0 and 1, and that listener calls back into this fragment. It can
 * run qrAuth, toggle the loading dialog and show alert messages. The coroutine scope exists only
 * between onViewCreated and onDestroyView.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.enterprise.account.DialogActionHandler
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.callbacks.QrCodeLoginClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentQrcodeLoginBinding
import com.ixvinix.talrenor.global.component.LogUtil
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import app.broadcast.listener.ActionCoroutine
import app.util.ActivityUtils
import util.urlDecode
import app.dialog.DialogHelper
import ui.ViewUtils

class QrCodeLoginFragment : Fragment() {

    companion object {
        const val BUNDLE_KEY_SERVICE_NAME = "bundle_key_service_name"
        const val BUNDLE_KEY_AUTH = "bundle_key_auth"
        const val BUNDLE_KEY_SECRET = "bundle_key_secret"
    }

    private var binding: FragmentQrcodeLoginBinding? = null

    private var alertDialog: AlertDialog? = null

    /**
     * Assigned in onViewCreated and cancelled in onDestroyView, so reading it before the view
     * exists throws UninitializedPropertyAccessException.
     */
    lateinit var scope: CoroutineScope
    private var serviceName: String? = null
    var auth: String? = null
    var secret: String? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Only the service name is URL-decoded; auth and secret are kept exactly as passed, and a
        // missing argument leaves the field null.
        serviceName = urlDecode(arguments?.getString(BUNDLE_KEY_SERVICE_NAME))
        auth = arguments?.getString(BUNDLE_KEY_AUTH)
        secret = arguments?.getString(BUNDLE_KEY_SECRET)
        LogUtil.dateFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentQrcodeLoginBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scope = MainScope()
        // Code 0 marks the back action and code 1, used below, marks the login action.
        binding!!.backButton.setOnClickListener(QrCodeLoginClickListener(this, 0))
        // The resource string is a format pattern, and serviceName is inserted into it using the
        // device's default locale.
        binding!!.loginServiceNameTextView.text =
            String.format(
                Locale.getDefault(),
                activity?.getString(R.string.login_service_name_message).toString(),
                serviceName)
        binding!!.loginButton.setOnClickListener(QrCodeLoginClickListener(this, 1))

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling first stops pending coroutines before the binding is cleared, and the open
        // alert is dismissed with the view.
        scope.cancel()
        alertDialog?.dismiss()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        ActivityUtils.hideBottomNav(activity)
    }

    internal suspend fun qrAuth(auth: String?, secret: String?) =
        withContext(Dispatchers.IO) {
            // Null credentials become empty strings, and invokeSuspend is called directly with a
            // success Unit. Its result is cast to String?, all on the IO dispatcher.
            ActionCoroutine(auth.orEmpty(), secret.orEmpty(), null).invokeSuspend(Result.success(Unit)) as String?
        }

    // Shows the loading dialog for View.VISIBLE, dismisses it for any other value.
    internal fun setProgressDialogVisible(visibility: Int) {
        try {
            if (visibility == View.VISIBLE) {
                // The dialog is built once, made non-cancelable, and reused by later calls.
                if (progressDialog == null) {
                    val dialog = ProgressDialog(activity)
                    progressDialog = dialog
                    dialog.setCancelable(false)
                    dialog.setMessage(activity?.getString(R.string.loading))
                }
                progressDialog?.show()
            } else {
                progressDialog?.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    internal fun showAlertDialog(message: String) {
        // Any earlier alert is dismissed before a new one is built and stored, and a null activity
        // leaves the field null.
        alertDialog?.dismiss()
        alertDialog = activity?.let {
            DialogHelper.buildAlertDialog(it, DialogActionHandler(4, message, this))
        }
    }
}
