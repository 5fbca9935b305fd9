package com.ixvinix.talrenor.util

import android.text.Editable
import android.util.Base64
import com.ixvinix.talrenor.global.component.ServerUrls
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The payload cipher of the servers: AES/CBC/PKCS5 with a 16-byte key made from the key text
 * (cut or padded with zeros, as the history download does) and ServerUrls.cipherIv as the
 * initialisation vector. The one-argument forms use ServerUrls.apiKey, the key the app and its
 * servers share. Encrypting without a key throws GeneralSecurityException, so the callers' error
 * paths run.
 */
object CryptoUtil {

    /** The first 16 bytes of the text, padded with zeros when it is shorter. */
    @JvmStatic
    fun keyBytes(key: String): ByteArray {
        val bytes = ByteArray(16)
        val source = key.toByteArray(StandardCharsets.UTF_8)
        System.arraycopy(source, 0, bytes, 0, minOf(source.size, bytes.size))
        return bytes
    }

    private fun cipher(mode: Int, key: ByteArray, iv: String): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(keyBytes(iv)))
        return cipher
    }

    /** The cipher bytes of text under key, as Base64 with the given android.util.Base64 flags. */
    @JvmStatic
    fun encryptBytes(text: String, key: String?, iv: String, flags: Int): String {
        if (key.isNullOrEmpty()) throw GeneralSecurityException("no key")
        val bytes = cipher(Cipher.ENCRYPT_MODE, keyBytes(key), iv).doFinal(text.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(bytes, flags)
    }

    /** Reads Base64 in any of its forms (standard or URL-safe, wrapped or not). */
    @JvmStatic
    fun decryptBytes(data: String, key: String?, iv: String): String {
        if (key.isNullOrEmpty()) throw GeneralSecurityException("no key")
        val normalized = data.trim().replace('-', '+').replace('_', '/')
        val bytes = Base64.decode(normalized, Base64.DEFAULT)
        return String(cipher(Cipher.DECRYPT_MODE, keyBytes(key), iv).doFinal(bytes), StandardCharsets.UTF_8)
    }

    @JvmStatic
    fun encrypt(text: String?): String? =
        if (text == null) null else encryptBytes(text, ServerUrls.apiKey, ServerUrls.cipherIv, Base64.NO_WRAP)

    /** Null, or text that does not decrypt under the key, gives null. */
    @JvmStatic
    fun decrypt(text: String?): String? = decrypt(text, ServerUrls.apiKey)

    @JvmStatic
    fun decrypt(text: String?, key: String?): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            decryptBytes(text, key, ServerUrls.cipherIv)
        } catch (e: Exception) {
            null
        }
    }

    /** The web servers' form: URL-safe Base64 of the cipher bytes under keyBytes. */
    @JvmStatic
    fun encrypt(key: String, text: String, keyBytes: ByteArray): String {
        if (key.isEmpty()) throw GeneralSecurityException("no key")
        val bytes = cipher(Cipher.ENCRYPT_MODE, keyBytes(String(keyBytes, StandardCharsets.UTF_8)), ServerUrls.cipherIv)
            .doFinal(text.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(key: String, keyBytes: ByteArray, data: ByteArray): String {
        if (key.isEmpty()) throw GeneralSecurityException("no key")
        return String(
            cipher(Cipher.DECRYPT_MODE, keyBytes(String(keyBytes, StandardCharsets.UTF_8)), ServerUrls.cipherIv).doFinal(data),
            StandardCharsets.UTF_8
        )
    }

    /** A JSON request body, encrypted with the shared key. */
    @JvmStatic
    fun encryptJson(json: String): String = encryptBytes(json, ServerUrls.apiKey, ServerUrls.cipherIv, Base64.NO_WRAP)

    /** A JSON request body, encrypted with the key the server handed out at login. */
    @JvmStatic
    fun encryptByGK2(json: String): String = encryptBytes(json, ServerUrls.globalKey, ServerUrls.cipherIv, Base64.NO_WRAP)

    /** Keeps letters, digits and '@', '.', '_', '-', '+' of a search entry. */
    @JvmStatic
    fun filterText(s: Editable) = keepOnly(s) { it.isLetterOrDigit() || it in "@._-+" }

    /** Keeps the ASCII letters, digits, '.' and '_' an ID may have. */
    @JvmStatic
    fun filterInput(s: Editable) = keepOnly(s) { (it in 'a'..'z') || (it in 'A'..'Z') || (it in '0'..'9') || it == '.' || it == '_' }

    // Deletes from the end so earlier indexes stay valid; filtered text is left untouched, so the
    // watcher's next round changes nothing.
    private fun keepOnly(s: Editable, allowed: (Char) -> Boolean) {
        for (i in s.length - 1 downTo 0) {
            if (!allowed(s[i])) s.delete(i, i + 1)
        }
    }

    /**
     * A bound account as shown on screen: the part before '@' masked but its first two characters,
     * e.g. "abcdef@mail.com" gives "ab****@mail.com". Text without '@' is masked as a whole.
     */
    @JvmStatic
    fun toDisplayText(account: String?): String? {
        if (account.isNullOrEmpty()) return account
        val at = account.indexOf('@').let { if (it < 0) account.length else it }
        val keep = if (at > 2) 2 else 1.coerceAtMost(at)
        return account.substring(0, keep) + "*".repeat(at - keep) + account.substring(at)
    }
}
