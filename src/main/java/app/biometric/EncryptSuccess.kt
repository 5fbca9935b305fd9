/*
 * Holds the Base64 ciphertext and IV, both of which startDecryption needs later.
 */
package app.biometric

data class EncryptSuccess(val encryptText:String,val iv:String): BiometricLoginState()
