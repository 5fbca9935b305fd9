/*
 * Handles the positive button of two dialogs. After CloudPBX login it either moves on to the
 * phonebook permission check or offers to store the typed password behind strong biometrics. For
 * SoltaRel it starts a coroutine in the helper's own scope that cancels the binding. All fields
 * are fixed at construction, so each instance serves one dialog.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.content.DialogInterface
import androidx.biometric.BiometricManager
import callbacks.PayCreateCallback
import com.talrenor.R
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper
import com.ixvinix.talrenor.ui.soltarel.component.CancelBindingContinuation
import kotlinx.coroutines.launch

/**
 * Mode 0 continues CloudPBX login after its dialog, and mode 1 cancels an SoltaRel binding.
 * target, extra and flag are cast according to mode, so they must match the constructor that set
 * them.
 */
internal class CloudPbxDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Any value other than 0 takes the SoltaRel branch in onClick.
     */
    private val mode: Int
    private val target: Any?
    private val extra: Any?
    private val flag: Boolean

    constructor(fragment: CloudPbxLoginFragment, isPublic: Boolean, enterPwd: String) {
        mode = 0
        target = fragment
        flag = isPublic
        extra = enterPwd
    }

    /**
     * The Context may be null and is passed on unchanged, together with the Boolean, to
     * PayCreateCallback.
     */
    constructor(presenter: SoltaRelCreateHelper, presenterImpl: Context?, code: Boolean) {
        mode = 1
        target = presenter
        extra = presenterImpl
        flag = code
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val fragment = target as CloudPbxLoginFragment
                val enterPwd = extra as String
                dialog.dismiss()
                // Biometrics are offered only when the fragment's account is not public and the
                // flag set at construction is false; either one being true goes straight to the
                // permission check.
                if (fragment.isPublicAccount || flag) {
                    fragment.checkPhonebookPermission()
                } else {
                    val biometricManager = BiometricManager.from(fragment.requireContext())
                    // Only BIOMETRIC_SUCCESS for strong authenticators starts encryption. Any
                    // other status, such as no enrolled biometrics or no hardware, falls back to
                    // the same permission check a public account gets.
                    val canAuth = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    if (canAuth == BiometricManager.BIOMETRIC_SUCCESS) {
                        // The password typed at login is handed over here. If biometricAuth is
                        // null, nothing runs, and checkPhonebookPermission is not called either.
                        fragment.biometricAuth?.startEncryption(
                            fragment.requireContext(),
                            fragment.getString(R.string.biometric_cpbx_tip),
                            fragment.getString(R.string.no),
                            enterPwd
                        )
                    } else {
                        fragment.checkPhonebookPermission()
                    }
                }
            }
            else -> {
                val presenter = target as SoltaRelCreateHelper
                val presenterImpl = extra as Context?
                val callback = PayCreateCallback(1, presenter, flag, presenterImpl)
                // presenter is itself the CoroutineScope, so the cancel runs for as long as that
                // helper's scope lives; the callback carries the same Context and flag.
                presenter.launch(block = CancelBindingContinuation(presenter, presenterImpl, callback))
            }
        }
    }

}
