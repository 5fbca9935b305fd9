/*
 * Keeps one bank code in a private store opened by getInstance. On write the code is encrypted
 * with AES in CBC mode, using ServerUrls.apiKey as key and a fixed IV, then Base64-encoded;
 * getBankCode undoes both steps with the same key and IV. Both accessors read preferences, so
 * getInstance must run before either.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import com.ixvinix.talrenor.global.component.ServerUrls;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FinancePreferences {
    public static FinancePreferences instance = null;
    public SharedPreferences preferences;

    /**
     * Double-checked lazy creation: the first context passed opens the store, and later contexts
     * are ignored.
     */
    public static FinancePreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (FinancePreferences.class) {
                if (instance == null) {
                    FinancePreferences financePreferences = new FinancePreferences();
                    financePreferences.init(context);
                    instance = financePreferences;
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_FINANCE", Context.MODE_PRIVATE);
        }
    }

    /**
     * 儲存銀行代碼
     */
    public void setBankCode(String bankCode) {
        Editor editor = preferences.edit();

        // Key and IV must match those in getBankCode exactly, or stored codes can no longer be
        // decrypted.
        String secretKey = ServerUrls.apiKey;
        String secretIv = "M0093Z2849UDEWV7";

        String encryptedText = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(secretIv.getBytes(StandardCharsets.UTF_8));
            // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, which
            // leaves encryptedText null.
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(bankCode.getBytes());
            // NO_WRAP keeps the Base64 text on one line; getBankCode reads it back with DEFAULT.
            encryptedText = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (Exception e) {
        }
        // This runs after the try, so on any failure the null result is what gets written; commit
        // writes synchronously.
        editor.putString("BANK_CODE", encryptedText);
        editor.commit();

    }

    /**
     * 取得銀行代碼
     */
    public String getBankCode() {
        String encryptedCode = preferences.getString("BANK_CODE", null);

        String secretKey = ServerUrls.apiKey;
        String secretIv = "M0093Z2849UDEWV7";

        String decryptedText = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(secretIv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // When nothing was stored, encryptedCode is null, so decoding throws and the catch
            // leaves the result null.
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedCode, Base64.DEFAULT));
            decryptedText = new String(decryptedBytes);

        } catch (Exception e) {
        }
        return decryptedText;
    }
}
