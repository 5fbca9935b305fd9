package app.biometric

/**
 * The biometric key was invalidated (biometrics changed on the device) and has been deleted; the
 * stored data must be encrypted again before it can be decrypted.
 */
data class BiometricReset(val isEncrypted: Boolean) : BiometricLoginState()
