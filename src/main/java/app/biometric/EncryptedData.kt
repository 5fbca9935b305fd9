/*
 * Holds the raw encryption output; the data class equals compares array references, not contents.
 */
package app.biometric

data class EncryptedData(val ciphertext: ByteArray, val initializationVector: ByteArray)
