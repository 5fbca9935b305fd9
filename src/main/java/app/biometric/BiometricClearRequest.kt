package app.biometric

/**
 * The prompt was cancelled; confirmed is set when the cancelled flow was encrypting, i.e. the user
 * turned the stored login off rather than skipping a login.
 */
data class BiometricClearRequest(val confirmed: Boolean) : BiometricLoginState()
