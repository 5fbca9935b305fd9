/*
 * Opens SharedPreferences whose key names and values are encrypted by the androidx security
 * library, and moves plaintext preference data into an encrypted file. The encrypted file is named
 * after the plaintext one with an "encrypted_" prefix. openMigratedPrefs checks whether that
 * encrypted XML file already exists in the app's shared_prefs directory. If it does not, it opens
 * the encrypted store and copies each supported entry from the plaintext store.
 * deleteEncryptedPrefs takes the same base name and removes both files.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.ixvinix.talrenor.global.component.ImageFileUtil

object EncryptedPrefs {

    fun createEncryptedPrefs(context: Context, fileName: String): SharedPreferences {
        // The master key uses the default alias with AES256-GCM, and key names use deterministic
        // AES256-SIV, so the same key name always maps to the same stored entry and lookups keep
        // working.
        val masterKeyAlias = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        return EncryptedSharedPreferences.create(
            context.applicationContext,
            fileName,
            masterKeyAlias,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    // 刪除明文和加密檔
    fun deleteEncryptedPrefs(context: Context, fileName: String) {
        // Pass the plaintext base name: both the prefixed encrypted file and the plaintext file
        // are deleted.
        context.deleteSharedPreferences("encrypted_$fileName")
        context.deleteSharedPreferences(fileName)
    }

    // 遷移函式：將明文資料轉移至加密檔中
    fun openMigratedPrefs(context: Context, fileName: String): SharedPreferences {
        val encryptedPrivateFileName = "encrypted_$fileName"
        // The existence of this XML file is the only marker that migration already ran, so
        // deleting it makes the next call copy the plaintext values again.
        val encryptedFilePath = "${context.dataDir}/shared_prefs/$encryptedPrivateFileName.xml"

        // 加密檔已存在時，直接返回加密實例
        if (ImageFileUtil.fileExists(encryptedFilePath)) {
            return createEncryptedPrefs(context, encryptedPrivateFileName)
        }

        val encryptedPrefs = createEncryptedPrefs(context, encryptedPrivateFileName)
        val existPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val existPrefsMap = existPrefs.all
        if (existPrefsMap.isNotEmpty()) {
            for ((key, value) in existPrefs.all) {
                // Only Int, Float, Long, String and Boolean entries are copied; string sets fall
                // through the when. Each entry is applied in its own edit, and the plaintext file
                // is left as it was.
                when (value) {
                    is Int -> with (encryptedPrefs.edit()) { putInt(key, value); apply() }
                    is Float -> with (encryptedPrefs.edit()) { putFloat(key, value); apply() }
                    is Long -> with (encryptedPrefs.edit()) { putLong(key, value); apply() }
                    is String -> with (encryptedPrefs.edit()) { putString(key, value); apply() }
                    is Boolean -> with (encryptedPrefs.edit()) { putBoolean(key, value); apply() }
                }
            }
        }
        return encryptedPrefs
    }
}
