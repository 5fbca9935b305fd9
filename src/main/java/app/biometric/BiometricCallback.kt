/*
 * Turns each BiometricPrompt outcome into a BiometricLoginState and passes it to the helper's
 * callback. It reads the helper's isRetrying and isEncrypting flags and its pending plainText or
 * ciphertext, which BiometricHelper sets before calling authenticate, so those fields must be
 * filled before the prompt finishes. On success, the cipher unlocked by authentication encrypts or
 * decrypts that pending data. Cancel actions become a clear request, other errors a CryptoError,
 * and an unmatched biometric a BiometricSetupResult.
 */
package app.biometric

import android.util.Base64
import androidx.biometric.BiometricPrompt
import app.message.sync.MessageSyncHandler
import java.nio.charset.Charset
import javax.crypto.Cipher

class BiometricCallback(val helper: BiometricHelper) : BiometricPrompt.AuthenticationCallback() {
    /**
     * 生物識別驗證發生錯誤時回調
     * 使用者取消或按下取消鍵時送出 [BiometricClearRequest]，其餘錯誤送出 [CryptoError]
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        val callback = helper.callback
        super.onAuthenticationError(errorCode, errString)
         // User cancel and the negative button both produce BiometricClearRequest with the current
         // mode, and every other code is wrapped with its message.
         when(errorCode){
             BiometricPrompt.ERROR_USER_CANCELED->{
                 callback(BiometricClearRequest(helper.isEncrypting))
             }
             BiometricPrompt.ERROR_NEGATIVE_BUTTON->{
                 callback(BiometricClearRequest(helper.isEncrypting))
             }
             else -> {
                 val state = CryptoError(
                     errorCode,
                     errString.toString(),
                     isEncrypted = helper.isEncrypting
                 )
                 callback(state)
             }
         }
    }

    /**
     * 生物識別驗證失敗時回調
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        // A rejected biometric does not close the prompt, so this can fire several times before a
        // success or error.
        val state =
            BiometricSetupResult(isEncrypted = helper.isEncrypting)
        this.helper.callback(state)
    }

    /**
     * 生物識別驗證成功時回調，使用 [BiometricPrompt.CryptoObject] 中的 cipher 加解密
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        val callback = helper.callback
        // In retry mode a success only reports LockState, and no cipher work is done.
        if (helper.isRetrying) {
            helper.callback(LockState)
            return
        }
        // A missing crypto object or cipher ends here and the callback is not invoked.
        val cryptoObject = result.cryptoObject ?: return
        val cipher: Cipher = cryptoObject.cipher ?: return
        //加解密
        try {
            // If encryption has no plainText, or decryption has no ciphertext, the method returns
            // without invoking the callback.
            val state: BiometricLoginState = when (helper.isEncrypting) {
                true -> helper.plainText?.let {
                    // Encrypt
                    val encryptedData = MessageSyncHandler.encrypt(it, cipher)
                    // DEFAULT flags may insert line breaks, and startDecryption decodes with the
                    // same flag, so the strings round-trip.
                    val encryptText = Base64.encodeToString(encryptedData.ciphertext, Base64.DEFAULT)
                    val iv = Base64.encodeToString(encryptedData.initializationVector, Base64.DEFAULT)
                    EncryptSuccess(encryptText=encryptText, iv = iv)
                } ?: return
                false -> helper.ciphertext?.let {
                    // For GCM, doFinal checks the authentication tag, so a wrong IV or altered
                    // bytes throw and are reported below.
                    val bytes = cipher.doFinal(it)
                    val s = String(bytes, Charset.forName("UTF-8"))
                    DecryptSuccess(decryptText=s)
                } ?: return
            }
            callback(state)
        } catch (e: java.lang.Exception) {
            helper.callback(
                CryptoError(
                    errorCode = -1,
                    exception = e,
                    isEncrypted = helper.isEncrypting
                )
            )
        }
    }
}
