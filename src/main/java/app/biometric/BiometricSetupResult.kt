package app.biometric

/**
 * A biometric was presented but not recognised; the prompt stays open for another try.
 * isEncrypted tells which flow was running.
 */
data class BiometricSetupResult(val isEncrypted: Boolean) : BiometricLoginState()
