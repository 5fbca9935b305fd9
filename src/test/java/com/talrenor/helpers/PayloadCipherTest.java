/*
 * Tests the AES/CBC payload cipher in CryptoUtil. Each test encrypts with a fixed key and IV, or
 * with ServerUrls.cipherIv, and checks how the text reads back. Round trips must pass under the
 * same key and IV. A wrong key must throw from decryptBytes but give null from the two-argument
 * decrypt. A missing key must stop encryption, and the web server's URL-safe form must read back
 * through both decoders.
 */
package com.talrenor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/** The payload cipher the app and its servers share (AES/CBC, Base64 text). */
@RunWith(RobolectricTestRunner.class)
public class PayloadCipherTest {

    /**
     * Both strings are 16 ASCII characters, which is 16 bytes: an AES-128 key and a full CBC block
     * for the IV.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptedTextDecryptsUnderTheSameKeyAndIvOnly() throws Exception {
        // The non-ASCII characters check that the text goes through as UTF-8 both ways.
        String text = "userId=12345678&name=王小明";
        // Base64.NO_WRAP keeps the output on a single line.
        String sent = CryptoUtil.encryptBytes(text, KEY, IV, Base64.NO_WRAP);

        assertNotEquals(text, sent);
        assertFalse("one line for a form field", sent.contains("\n"));
        assertEquals(text, CryptoUtil.decryptBytes(sent, KEY, IV));
        // Under a different key, decryptBytes throws rather than return altered text.
        assertThrows(GeneralSecurityException.class, () -> CryptoUtil.decryptBytes(sent, "another key 1234", IV));
    }

    @Test
    public void keysAreCutToSixteenBytes() throws Exception {
        // An IMEI-based key has up to 32 characters; only its first 16 bytes take part.
        String sent = CryptoUtil.encryptBytes("muserId", KEY + "ignored tail", IV, Base64.NO_WRAP);
        // Decrypting with only the first 16 characters succeeds, so the longer tail had no effect.
        assertEquals("muserId", CryptoUtil.decryptBytes(sent, KEY, IV));
    }

    @Test
    public void storedValuesThatDoNotDecryptReadAsNull() throws Exception {
        // The two-argument decrypt takes no IV, so the round trip in the next assertion passes
        // only if it uses ServerUrls.cipherIv.
        String stored = CryptoUtil.encryptBytes("0912345678", KEY, ServerUrls.cipherIv, Base64.NO_WRAP);

        assertEquals("0912345678", CryptoUtil.decrypt(stored, KEY));
        // Unlike decryptBytes, this form turns a failed decryption into null.
        assertNull(CryptoUtil.decrypt(stored, "wrong key 123456"));
        assertNull(CryptoUtil.decrypt(null, KEY));
    }

    @Test
    public void withoutAKeyNothingIsEncrypted() {
        // An empty key and a null key both throw, so no ciphertext comes back.
        assertThrows(GeneralSecurityException.class, () -> CryptoUtil.encryptBytes("x", "", IV, Base64.NO_WRAP));
        assertThrows(GeneralSecurityException.class, () -> CryptoUtil.encryptBytes("x", null, IV, Base64.NO_WRAP));
    }

    @Test
    public void theWebServersFormIsUrlSafeAndComesBack() throws Exception {
        byte[] keyBytes = KEY.getBytes(StandardCharsets.UTF_8);
        // Long enough that plain Base64 would hold '+' or '/'.
        StringBuilder body = new StringBuilder("{\"meetId\":\"");
        // Adds the 64 consecutive characters from '!' (0x21) to '`' (0x60).
        for (int i = 0; i < 64; i++) body.append((char) ('!' + i));
        body.append("\"}");

        String sent = CryptoUtil.encrypt(KEY, body.toString(), keyBytes);

        assertFalse(sent.contains("+") || sent.contains("/") || sent.contains("\n"));
        // The result is decoded with Base64.URL_SAFE before it is decrypted with the same key
        // string and key bytes.
        assertEquals(body.toString(), CryptoUtil.decrypt(KEY, keyBytes, Base64.decode(sent, Base64.URL_SAFE)));
        // The server's URL-safe replies also read through the common decoder.
        assertEquals(body.toString(), CryptoUtil.decryptBytes(sent, KEY, ServerUrls.cipherIv));
    }
}
