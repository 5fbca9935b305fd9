package app.biometric

/**
 * How a biometric prompt ended, as BiometricHelper reports it to its callback.
 */
sealed class BiometricLoginState
