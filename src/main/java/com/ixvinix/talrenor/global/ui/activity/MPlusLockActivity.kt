package com.ixvinix.talrenor.global.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.biometric.BiometricHelper
import app.biometric.BiometricLoginState
import app.messaging.MPlusLockHandler
import app.ui.callbacks.UiCallback
import app.ui.callbacks.ViewClickDispatcher
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.preference.AppPreferences
import com.talrenor.R
import com.talrenor.databinding.MpluslockPageViewBinding

/**
 * The app lock screen. The four-digit PIN is typed on its key pad (ViewClickDispatcher 12) and
 * checked by MPlusLockHandler against the stored hash; with biometric unlock on, a biometric
 * prompt opens as well (UiCallback 20). A lock the server set ("LOCK") opens with neither: it
 * lifts when the server releases it (the "ACTION_MPLUS_UNLOCK" broadcast).
 */
class MPlusLockActivity : BaseActivity() {

    lateinit var binding: MpluslockPageViewBinding

    /** The slot the next digit goes into, 0 to 3. */
    var pinIndex = 0

    /** The digits typed so far, null for an empty slot. */
    var pinDigits: Array<String?> = arrayOfNulls(4)

    val handler = lazy { MPlusLockHandler(this) }

    private var biometricHelper: BiometricHelper? = null

    private val unlockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            unlockAndFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MpluslockPageViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val keys = listOf(
            binding.btnPw0, binding.btnPw1, binding.btnPw2, binding.btnPw3, binding.btnPw4,
            binding.btnPw5, binding.btnPw6, binding.btnPw7, binding.btnPw8, binding.btnPw9, binding.btnPwBack
        )
        keys.forEach { it.setOnClickListener(ViewClickDispatcher(this, 12)) }
        binding.errMsg.visibility = View.GONE
        showPinDigits()

        LocalBroadcastManager.getInstance(this).registerReceiver(unlockReceiver, IntentFilter("ACTION_MPLUS_UNLOCK"))

        val preferences = AppPreferences.getInstance(this)
        // A lock the server set lifts only when the server releases it, so no biometric prompt.
        if ("LOCK" != preferences.lockPassword &&
            preferences.preferences.getBoolean("MPLUS_UNLOCK_BY_BIOMETRIC", false) &&
            BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
        ) {
            @Suppress("UNCHECKED_CAST")
            val helper = BiometricHelper(this, null, UiCallback(this, 20) as (BiometricLoginState) -> Unit)
            biometricHelper = helper
            // Retry mode: a recognised biometric only unlocks, no cipher is involved.
            helper.isRetrying = true
            helper.prompt.authenticate(
                BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.app_name))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .setConfirmationRequired(false)
                    .build()
            )
        }
    }

    /** Shows a mark in each PIN slot that holds a digit. */
    fun showPinDigits() {
        val slots = listOf(binding.pwA, binding.pwB, binding.pwC, binding.pwD)
        slots.forEachIndexed { i, slot -> slot.setText(if (pinDigits[i] != null) "*" else "") }
    }

    /** Marks the app unlocked and closes the lock screen. */
    fun unlockAndFinish() {
        AppPreferences.getInstance(this).setLockEnabled(true)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down)
    }

    /** Back cannot pass the lock: it only sends the app to the background. */
    @Deprecated("The lock screen keeps its own back handling.")
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockReceiver)
        if (handler.isInitialized()) {
            handler.value.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }
}
