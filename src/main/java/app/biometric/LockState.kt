package app.biometric

/**
 * The biometric prompt succeeded in retry mode: the user is authenticated and the app unlocks,
 * with no cipher work done.
 */
object LockState : BiometricLoginState()
