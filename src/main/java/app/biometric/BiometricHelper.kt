/*
 * Starts a BiometricPrompt bound to an AES/GCM cipher that uses the key from MessageSyncHandler,
 * so the cipher is usable only after the user authenticates. Each start method clears isRetrying,
 * sets isEncrypting and stores the pending input before calling authenticate. BiometricCallback
 * reads those same fields when the prompt finishes and reports through callback. Because the
 * fields are shared mutable state, a new start call before the previous prompt returns overwrites
 * the pending data.
 */
package app.biometric

import android.content.Context
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import app.message.sync.MessageSyncHandler
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * Activity takes priority when both are given, and if both are null the constructor throws
 * NullPointerException.
 */
class BiometricHelper  constructor(
    activity: MPlusLockActivity?,
    fragment: Fragment?,
    val callback: (result: BiometricLoginState) -> Unit
) {
    val prompt: BiometricPrompt
    val keyManager = MessageSyncHandler(4)
    /**
     * Both start methods reset this to false, so it only has an effect if it is set to true after
     * a start call.
     */
    var isRetrying = false
    var isEncrypting = false
    /**
     * Holds decoded bytes for decryption, while plainText holds the message for encryption;
     * neither is cleared after use.
     */
    var ciphertext: ByteArray? = null
    var plainText: String? = null


    init {
        val authCallback = BiometricCallback(this)
        when {
            activity != null -> prompt = BiometricPrompt(
                activity,
                MainThreadExecutor(),
                authCallback
            )
            fragment != null -> prompt = BiometricPrompt(
                fragment,
                MainThreadExecutor(),
                authCallback
            )
            else -> throw NullPointerException("activity or fragment must not be null")
        }
    }


    /**
     * Init without parameters lets the cipher choose the IV, which the callback later
     * Base64-encodes into EncryptSuccess.
     */
    fun startEncryption(context: Context, subtitle: String, negativeTxt: String, msg: String) {
        //1. 建立生物識別屬性
        val title = context.getString(R.string.app_name)

        isRetrying = false
        isEncrypting = true
        plainText = msg

        val promptInfo = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(title)
            // An empty subtitle leaves the subtitle unset.
            if (subtitle.isNotEmpty()) setSubtitle(subtitle)
            // PromptInfo.build requires negative button text when device credentials are not
            // allowed.
            setNegativeButtonText(negativeTxt)
            setConfirmationRequired(false)
        }
                .build()
        // 金鑰失效時刪除舊金鑰，再重新取得加密器
        var cipher: Cipher
        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, MessageSyncHandler.getOrCreateKey())
        } catch (e: KeyPermanentlyInvalidatedException) {
            val ks: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            ks.deleteEntry("CPBX")

            cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, MessageSyncHandler.getOrCreateKey())
        }
        prompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    /**
     * 處理解密
     * @param context 用於取得提示文字
     */
    fun startDecryption(context: Context, subtitle: String, encryptedMsg: String, iv: String) {
        val title = context.getString(R.string.app_name)
        // Unlike encryption, the negative button text is always the cancel string here.
        val negativeTxt = context.getString(R.string.cancel)

        isRetrying = false
        isEncrypting = false
        // Invalid Base64 throws IllegalArgumentException before any prompt is shown.
        ciphertext = Base64.decode(encryptedMsg, Base64.DEFAULT)

        val promptInfo = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(title)
            if (subtitle.isNotEmpty()) setSubtitle(subtitle)
            setNegativeButtonText(negativeTxt)
            setConfirmationRequired(false)
        }
                .build()
        val cipher: Cipher
        try {
            val data = iv
            val initializationVector = Base64.decode(data, Base64.DEFAULT)
            cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The 128-bit tag length and this IV must match what was used at encryption.
            val spec = GCMParameterSpec(128, initializationVector)
            cipher.init(Cipher.DECRYPT_MODE, MessageSyncHandler.getOrCreateKey(), spec)
        } catch (e: KeyPermanentlyInvalidatedException) {
            val ks: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            ks.deleteEntry("CPBX")
            //生物識別金鑰無效，需要重新啟用再解密
            callback.invoke(BiometricReset(isEncrypted = isEncrypting))
            return
        }
        prompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

}
