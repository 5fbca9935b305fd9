/*
 * Holds the UTF-8 text decrypted after a successful authentication.
 */
package app.biometric

data class DecryptSuccess(val decryptText:String): BiometricLoginState()
