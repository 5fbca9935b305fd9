/*
 * Carries either a prompt error code and message, or code -1 with an exception from cipher work,
 * plus whether encryption failed.
 */
package app.biometric

data class CryptoError(
    val errorCode: Int,
    val errorMsg: String?=null,
    val exception: Exception? = null,
    val isEncrypted:Boolean
) : BiometricLoginState() {
    /**
     * The printed name is "Error", not the class name.
     */
    override fun toString(): String {
        return "Error(errorCode=$errorCode, errorMsg=$errorMsg, exception=$exception, isEncrypted=$isEncrypted)"
    }
}
