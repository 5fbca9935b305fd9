/*
 * Stores network-fetched animation data under the app cache's lottie_network_cache folder.
 * cacheFileName turns a source key into a file-system-safe name, cacheDirectory makes sure the
 * folder exists, and writeToCache copies a stream into a .temp file there and returns it. The
 * context comes from contextHolder.c_2.
 */
package download;

import android.content.Context;
import app.util.StringHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LottieCacheStore {
    public final androidx.work.impl.b_2 contextHolder;

    public LottieCacheStore(androidx.work.impl.b_2 contextHolder) {
        this.contextHolder = contextHolder;
    }

    // Builds a file name from the key; keys too long for the file system are replaced by their MD5 hex.
    public static String cacheFileName(String from, CacheFileType type, boolean isTemp) {
        String extension = type.extension;
        if (isTemp) {
            extension = ".temp".concat(extension);
        }
        String key = from.replaceAll("\\W+", "");
        // The prefix-free key limit depends on the extension; for a temp JSON name, ".temp.json"
        // has 10 characters, so the limit is 232.
        int maxLength = 242 - extension.length();
        if (key.length() > maxLength) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                // Without MD5 the key is cut to the limit instead of hashed.
                key = key.substring(0, maxLength);
                return StringHelpers.concat("lottie_cache_", key, extension);
            }
            byte[] messageDigest = digest.digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // %02x on a Byte prints the unsigned value as two digits, so the 16 digest bytes
                // give a 32-character hex key.
                sb.append(String.format("%02x", Byte.valueOf(messageDigest[i])));
            }
            key = sb.toString();
        }
        return StringHelpers.concat("lottie_cache_", key, extension);
    }

    public final File cacheDirectory() {
        Context context = contextHolder.c_2;
        File cacheDir = new File(context.getCacheDir(), "lottie_network_cache");
        // A plain file sitting at the folder's path is deleted so the directory can be created.
        if (cacheDir.isFile()) {
            cacheDir.delete();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public final File writeToCache(String from, InputStream stream, CacheFileType fileType) throws IOException {
        String cacheKey = cacheFileName(from, fileType, true);
        File cacheFile = new File(cacheDirectory(), cacheKey);
        try {
            // Both streams are closed in finally blocks, so the input is closed even if opening or
            // writing the output fails.
            OutputStream output = new FileOutputStream(cacheFile);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            stream.close();
        }
        return cacheFile;
    }
}
