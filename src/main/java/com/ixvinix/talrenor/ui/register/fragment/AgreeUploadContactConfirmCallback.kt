package com.ixvinix.talrenor.ui.register.fragment

import callbacks.ListRequestListener
import com.ixvinix.talrenor.preference.RegisterPreferences

/**
 * The answer to the contacts permission asked after the user agreed to upload the phone book:
 * the agreement is kept only when the permission was granted.
 */
class AgreeUploadContactConfirmCallback(private val fragment: LoginFragment) : ListRequestListener {
    override fun onRequestSuccess(list: List<String>, allGranted: Boolean) {
        RegisterPreferences.getInstance(fragment.activity).setAgreeSyncContact(true)
    }

    override fun onGotoSetPermission() {}

    override fun onRequestFailed(list: List<String>) {
        RegisterPreferences.getInstance(fragment.activity).setAgreeSyncContact(false)
    }
}
