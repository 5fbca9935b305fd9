/*
 * Helpers for local files, JPEG and PNG encoding of bitmaps, and HTTP downloads. The two trimming
 * methods write numbered copies beside a source path, re-encode each copy as JPEG at falling
 * quality through LazyFactory, and copy the last copy back over the source. Every file copy goes
 * through copyFileChannel, which falls back to copyFileStreams. Downloads go through HttpRequest
 * after ChatShareHelper.ensureDirectory on the output path, and return the HTTP status or a
 * decoded Bitmap. Many methods turn failures into a return value such as false, null, -1, 0 or an
 * empty string instead of throwing.
 */
package com.ixvinix.talrenor.global.component;

import android.content.Context;
import java.net.HttpURLConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import app.collation.LazyFactory;

import util.ListUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.HashMap;


/**
 * Abstract with only static members and no fields, so it is used without instances and keeps no
 * state between calls.
 */
public abstract class ImageFileUtil {

    /**
     * Quality drops by 10 before each encode, and the loop stops once quality reaches 50. So
     * quality 90 with five attempts allowed encodes at 80, 70, 60 and 50, four passes at most. It
     * returns true even when the size limit is never met.
     */
    public static boolean saveImageVariantsTrimmed(String sourcePath, int maxFileSize, int quality, int maxAttempts) {
        String outputPath = null;
        Bitmap decodedBitmap = null;

        try {
            File sourceFile = new File(sourcePath);
            long currentFileSize = sourceFile.length();
            boolean wroteOutput = false;
            int attempt = 0;
            int currentQuality = quality;

            // Re-encode a numbered copy with lower quality until it is small enough or the attempts run out
            while (currentFileSize > maxFileSize && currentQuality > 50 && attempt < maxAttempts) {
                // Lowered before the first encode, so the first pass already uses quality minus
                // 10.
                currentQuality -= 10;

                try {
                    // Only the newest numbered copy is kept on disk, so the copy-back step can
                    // find it as attempt - 1.
                    if (outputPath != null) {
                        File previousOutput = new File(outputPath);
                        if (previousOutput.exists()) {
                            previousOutput.delete();
                        }
                    }

                    // The source path with the attempt number appended, e.g. "pic.jpg" gives
                    // "pic.jpg0", then "pic.jpg1".
                    outputPath = sourcePath + attempt;
                    // Each pass starts from the original file, not from the last encode, so
                    // quality losses do not stack.
                    copyFileChannel(sourceFile, outputPath);
                    decodedBitmap = LazyFactory.decodeFile(outputPath, null);
                    LazyFactory.saveBitmapAsJpeg(currentQuality, outputPath, decodedBitmap);
                } catch (Exception copyError) {
                }

                // If the copy failed, File.length gives 0 for a missing file, which ends the loop
                // as if the size were small enough.
                currentFileSize = new File(outputPath).length();

                attempt++;
                wroteOutput = true;
            }

            // After n passes only "source + (n-1)" is left, and it holds the last and smallest
            // encode.
            if (wroteOutput) {
                File finalFile = new File(sourcePath + (attempt - 1));
                copyFileChannel(finalFile, sourcePath);
                if (finalFile.exists()) {
                    finalFile.delete();
                }
            }

            return true;
        } catch (Exception error) {
            return false;
        } finally {
            // Recycles the bitmap decoded in the last pass, if any.
            recycleBitmap(decodedBitmap);
        }
    }

    /**
     * Quality starts at 90 and is cut to 90 percent with truncation after each encode: 90, 81, 72,
     * 64, 57, 51, 45 and so on. There is no attempt limit. The result is true once a copy fits and
     * false once quality falls to 0.
     */
    public static boolean saveScaledImageCopies(int maxFileSize, String sourcePath) {
        String outputPath = null;
        Bitmap decodedBitmap = null;

        try {
            File sourceFile = new File(sourcePath);
            long currentFileSize = sourceFile.length();
            boolean wroteOutput = false;
            int attempt = 0;
            int currentQuality = 90;

            while (true) {
                // A source already within the limit returns true on the first check without
                // writing anything.
                if (currentFileSize <= maxFileSize) {
                    if (wroteOutput) {
                        File finalFile = new File(sourcePath + (attempt - 1));
                        copyFileChannel(finalFile, sourcePath);
                        if (finalFile.exists()) {
                            finalFile.delete();
                        }
                    }
                    return true;
                }

                try {
                    if (outputPath != null) {
                        File previousOutput = new File(outputPath);
                        if (previousOutput.exists()) {
                            previousOutput.delete();
                            previousOutput.getName();
                        }
                    }

                    outputPath = sourcePath + attempt;
                    copyFileChannel(sourceFile, outputPath);
                    decodedBitmap = LazyFactory.decodeFile(outputPath, null);
                    LazyFactory.saveBitmapAsJpeg(currentQuality, outputPath, decodedBitmap);
                } catch (Exception copyError) {
                }

                currentFileSize = new File(outputPath).length();
                attempt++;
                // Integer truncation makes the sequence reach 0 in the end: at 1, 1 * 0.9 = 0.9
                // becomes 0.
                currentQuality = (int) (currentQuality * 0.9);

                if (currentQuality <= 0) {
                    return false;
                }

                // Set only after a pass, so the top check knows a numbered copy exists to copy
                // back.
                wroteOutput = true;
            }
        } catch (Exception error) {
            return false;
        } finally {
            recycleBitmap(decodedBitmap);
        }
    }

    /**
     * Reads the whole file into one array sized from its length and Base64-encodes it.
     * Base64.DEFAULT does not set NO_WRAP, so the output has line breaks. An empty path, a missing
     * file or an error gives "".
     */
    public static String encodeFileBase64(String filePath) {
        String encodedContent = "";
        FileInputStream inputStream = null;

        try {
            if (!TextUtils.isEmpty(filePath)) {
                File sourceFile = new File(filePath);
                if (sourceFile.exists()) {
                    byte[] buffer = new byte[(int) sourceFile.length()];
                    inputStream = new FileInputStream(sourceFile);
                    int bytesRead = inputStream.read(buffer);
                    while (bytesRead > 0) {
                        bytesRead = inputStream.read(buffer);
                    }
                    inputStream.close();
                    encodedContent = Base64.encodeToString(buffer, Base64.DEFAULT);
                }
            }
            return encodedContent;
        } catch (Exception error) {
            // On success the stream is already closed above, so this close covers the error path
            // only.
            ListUtils.closeQuietly(inputStream);
            return encodedContent;
        }
    }

    /**
     * Note the argument order: target first, then source. The copy result is discarded.
     */
    public static void copyFileToPath(String targetPath, String sourcePath) {
        File sourceFile = new File(sourcePath);

        copyFileChannel(sourceFile, targetPath);
    }

    /**
     * Returns false, copying nothing, for an empty target path or a null or missing source.
     * FileOutputStream truncates any existing target, so the copy overwrites it.
     */
    public static boolean copyFileChannel(File sourceFile, String targetPath) {
        if (TextUtils.isEmpty(targetPath) || sourceFile == null || !sourceFile.exists()) {
            return false;
        }

        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        File targetFile = new File(targetPath);

        try {
            sourceChannel = new FileInputStream(sourceFile).getChannel();
            targetChannel = new FileOutputStream(targetFile).getChannel();
            targetChannel.transferFrom(sourceChannel, 0L, sourceChannel.size());
            sourceChannel.close();
            targetChannel.close();
            return true;
        } catch (Exception channelError) {
            // Any channel error retries with plain streams. The finally block still closes both
            // channels after this returns, and closing a channel twice does nothing more.
            return copyFileStreams(targetFile, sourceFile);
        } finally {
            ListUtils.closeQuietly(sourceChannel);
            ListUtils.closeQuietly(targetChannel);
        }
    }

    /**
     * Target comes first here as well. The copy uses 1 KB chunks, stops when read returns 0 or
     * less, and reports any exception as false.
     */
    public static boolean copyFileStreams(File targetFile, File sourceFile) {
        FileInputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];

            while (true) {
                int readSize = inputStream.read(buffer);
                if (readSize <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, readSize);
            }

            return true;
        } catch (Exception streamError) {
            return false;
        } finally {
            ListUtils.closeQuietly(inputStream);
            ListUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Places the source under the target directory by its own name and recurses into folders.
     * Copying "/a/pics" into "/b" fills "/b/pics", while "/a/x.jpg" into "/b" gives "/b/x.jpg". A
     * failing child does not stop the rest, but it makes the result false.
     */
    public static boolean copyFileOrDirectory(File sourcePath, String targetDirectoryPath) {
        if (TextUtils.isEmpty(targetDirectoryPath) || sourcePath == null || !sourcePath.exists()) {
            return false;
        }

        try {
            File targetDirectory = new File(targetDirectoryPath);
            if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
                return false;
            }

            if (!sourcePath.isDirectory()) {
                File targetFile = new File(targetDirectoryPath, sourcePath.getName());
                // An existing target file is reused and then overwritten by the copy.
                if (targetFile.exists() || targetFile.createNewFile()) {
                    return copyFileChannel(sourcePath, targetFile.getAbsolutePath());
                }
                return false;
            }

            File childDirectory = new File(targetDirectoryPath, sourcePath.getName());
            if (!childDirectory.exists() && !childDirectory.mkdirs()) {
                return false;
            }

            File[] childFiles = sourcePath.listFiles();
            // A null listing, as for an unreadable folder, counts as success, like an empty one,
            // once the folder is made.
            if (childFiles == null || childFiles.length <= 0) {
                return true;
            }

            boolean allCopied = true;
            for (File childFile : childFiles) {
                if (!copyFileOrDirectory(childFile, childDirectory.getAbsolutePath())) {
                    allCopied = false;
                }
            }
            return allCopied;
        } catch (Exception error) {
            return false;
        }
    }

    /**
     * Makes the folders of filePath and removes a file left there, so a download starts from an
     * empty file.
     */
    public static void prepareFile(String filePath) {
        // A bare file name has no parent folder, so for it only the deletion step runs.
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * An empty or null path does nothing. Otherwise the work is left to
     * ChatShareHelper.deleteFileTree.
     */
    public static void deleteFileAtPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        ChatShareHelper.deleteFileTree(new File(filePath));
    }

    /**
     * A null file does nothing.
     */
    public static void deleteFileAtPath(File file) {
        if (file != null) {
            deleteFileAtPath(file.getPath());
        }
    }

    /**
     * Returns -1 for an empty URL or output path. Otherwise it returns the last status code seen,
     * or -1 if the request failed before any code. Only a 200 writes outputPath, directly with no
     * temporary name. At most one redirect is followed.
     */
    public static int downloadFileWithRedirects(String fileUrl, String outputPath) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(outputPath)) {
            return -1;
        }

        ChatShareHelper.ensureDirectory(outputPath);
        HttpRequest httpRequest = null;
        InputStream inputStream = null;
        InputStream bufferedInputStream = null;
        FileOutputStream outputStream = null;
        int retryCount = 1;
        int responseCode = -1;

        if (fileUrl.startsWith("//")) {
            fileUrl = "http:" + fileUrl;
        }

        // retryCount starts at 1, and every path through the body raises it or returns, so the
        // body runs once.
        while (retryCount <= 1) {
            try {
                httpRequest = HttpRequest.create(fileUrl);
                httpRequest.enableOutput();
                httpRequest.setConnectTimeout(8000);
                httpRequest.setReadTimeout(15000);
                responseCode = httpRequest.getResponseCode();

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        fileUrl = new URL(new URL(fileUrl), httpRequest.getHeader("Location")).toString();
                        httpRequest = HttpRequest.create(fileUrl);
                        httpRequest.setConnectTimeout(8000);
                        httpRequest.setReadTimeout(15000);
                        responseCode = httpRequest.getResponseCode();
                    }
                }

                try {
                    httpRequest.connect();
                } catch (IOException connectError) {
                    throw new HttpException(connectError);
                }

                httpRequest.getConnection().getHeaderFieldInt("Content-Length", -1);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = httpRequest.getInputStream();
                    bufferedInputStream = new BufferedInputStream(inputStream, 1024);
                    outputStream = new FileOutputStream(outputPath);

                    byte[] buffer = new byte[1024];
                    int readSize;
                    while ((readSize = bufferedInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readSize);
                    }
                    // The finally block closes the streams and disconnects before this value
                    // reaches the caller.
                    return responseCode;
                }

                retryCount++;
            } catch (Exception downloadError) {

                // Deletes the partly written file so a failed download leaves no file behind.
                // responseCode keeps its last value.
                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                    outputFile.exists();
                }

                retryCount++;
            } finally {
                ListUtils.closeQuietly(outputStream);
                ListUtils.closeQuietly(bufferedInputStream);
                ListUtils.closeQuietly(inputStream);
                if (httpRequest != null) {
                    try {
                        httpRequest.disconnect();
                    } catch (Exception disconnectError) {
                    }
                }
            }
        }

        return responseCode;
    }

    public static int postAndDownloadFile(String fileUrl, String outputPath, HashMap requestParams) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(outputPath)) {
            return -1;
        }

        ChatShareHelper.ensureDirectory(outputPath);
        HttpRequest httpRequest = null;
        InputStream inputStream = null;
        InputStream bufferedInputStream = null;
        FileOutputStream outputStream = null;
        int responseCode = -1;
        String baseUrl;

        if (fileUrl.contains("?")) {
            baseUrl = fileUrl.substring(0, fileUrl.indexOf("?"));
        } else {
            baseUrl = fileUrl;
        }

        try {
            if (requestParams != null) {
                httpRequest = HttpRequest.create(baseUrl, requestParams, true);
            } else {
                httpRequest = HttpRequest.get(baseUrl);
            }

            httpRequest.setConnectTimeout(8000);
            httpRequest.setReadTimeout(15000);
            HttpURLConnection httpsUrlConnection = httpRequest.getConnection();

            if (fileUrl.contains("?")) {
                DataOutputStream dataOutputStream = null;
                try {
                    // The query is the body: the connection is opened for output (a GET goes as a POST).
                    httpsUrlConnection.setDoOutput(true);
                    dataOutputStream = new DataOutputStream(httpsUrlConnection.getOutputStream());
                    // DataOutputStream.writeBytes keeps only the low byte of each char, so the
                    // query must already be ASCII, such as percent-encoded text.
                    dataOutputStream.writeBytes(fileUrl.substring(fileUrl.indexOf("?") + 1));
                    dataOutputStream.flush();
                } finally {
                    ListUtils.closeQuietly(dataOutputStream);
                }
            }

            responseCode = httpsUrlConnection.getResponseCode();
            httpsUrlConnection.getContentLength();
            // Only a 200 response creates the output file, and only whole: it is written beside it
            // and renamed when complete, so a reader never takes a part for the file. On an
            // exception, any partly written file is deleted.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpsUrlConnection.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream, 1024);
                outputStream = new FileOutputStream(outputPath + ".part");

                byte[] buffer = new byte[1024];
                while (true) {
                    int readSize = bufferedInputStream.read(buffer);
                    if (readSize == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, readSize);
                }
                new File(outputPath + ".part").renameTo(new File(outputPath));
            }
        } catch (Exception downloadError) {

            File outputFile = new File(outputPath + ".part");
            if (outputFile.exists()) {
                outputFile.delete();
                outputFile.exists();
            }
        } finally {
            ListUtils.closeQuietly(outputStream);
            ListUtils.closeQuietly(bufferedInputStream);
            ListUtils.closeQuietly(inputStream);
            if (httpRequest != null) {
                try {
                    httpRequest.disconnect();
                } catch (Exception disconnectError) {
                }
            }
        }

        // Stays -1 when an exception comes before the response code is read.
        return responseCode;
    }

    /**
     * Splits the URL at '?' like postAndDownloadFile but always sends a POST. It returns the
     * bitmap decoded from the saved file, or null for empty arguments, a malformed URL, a non-200
     * status, an unknown or zero length, a failed decode or an error.
     */
    public static Bitmap downloadBitmapPost(String fileUrl, String outputPath) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(outputPath)) {
            return null;
        }

        ChatShareHelper.ensureDirectory(outputPath);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File outputFile = null;
        HttpRequest httpRequest = null;
        URL baseUrl;

        try {
            if (fileUrl.contains("?")) {
                baseUrl = new URL(fileUrl.substring(0, fileUrl.indexOf("?")));
            } else {
                baseUrl = new URL(fileUrl);
            }
        } catch (Exception urlError) {
            return null;
        }

        try {
            httpRequest = new HttpRequest(baseUrl, "POST");
            httpRequest.setConnectTimeout(8000);
            httpRequest.setReadTimeout(15000);
            HttpURLConnection httpsUrlConnection = httpRequest.getConnection();

            if (fileUrl.contains("?")) {
                DataOutputStream dataOutputStream = null;
                try {
                    httpsUrlConnection.setDoOutput(true);
                    dataOutputStream = new DataOutputStream(httpsUrlConnection.getOutputStream());
                    dataOutputStream.writeBytes(fileUrl.substring(fileUrl.indexOf("?") + 1));
                    dataOutputStream.flush();
                } finally {
                    ListUtils.closeQuietly(dataOutputStream);
                }
            }

            // getContentLength gives -1 when the server sends no length, and such responses are
            // not saved.
            int contentLength = httpsUrlConnection.getContentLength();
            if (httpsUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && contentLength > 0) {
                outputFile = new File(outputPath);
                // Same folder creation as ensureDirectory above. The existing file is then removed
                // so the download starts empty.
                if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }

                if (outputFile.exists()) {
                    outputFile.delete();
                }

                inputStream = httpsUrlConnection.getInputStream();
                outputStream = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];

                while (true) {
                    int readSize = inputStream.read(buffer);
                    if (readSize <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, readSize);
                }

                // The downloaded file is kept on disk whether or not it decodes.
                Bitmap decodedBitmap = LazyFactory.decodeFile(outputPath, null);
                if (decodedBitmap != null) {
                    return decodedBitmap;
                }
            }
        } catch (Exception downloadError) {
            // outputFile is set only after the 200 check, so failures before that delete nothing.
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
                outputFile.exists();
            }
        } finally {
            ListUtils.closeQuietly(outputStream);
            ListUtils.closeQuietly(inputStream);
            if (httpRequest != null) {
                httpRequest.disconnect();
            }
        }

        return null;
    }

    /**
     * Uses Files.readAllBytes first and falls back to a manual read only on IOException. Other
     * exceptions, such as from a null file, reach the caller.
     */
    public static byte[] readFileBytes(File sourceFile) {
        FileInputStream inputStream = null;

        try {
            byte[] fileBytes = Files.readAllBytes(sourceFile.toPath());
            if (fileBytes != null) {
                return fileBytes;
            }
        } catch (IOException nioReadError) {
        }

        // The fallback array is sized from the file length. On a read error it is returned as
        // filled so far, with zeros after.
        int totalLength = (int) sourceFile.length();
        byte[] buffer = new byte[totalLength];

        try {
            inputStream = new FileInputStream(sourceFile);
            int bytesRead = inputStream.read(buffer);
            while (bytesRead < totalLength) {
                bytesRead += inputStream.read(buffer, bytesRead, totalLength - bytesRead);
            }
            return buffer;
        } catch (Exception readError) {
            return buffer;
        } finally {
            ListUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Uses the first entry of getExternalMediaDirs, the primary storage, and returns null when
     * there is none or that entry is null. It creates the Notifications folder but returns only a
     * File path, not the sound file itself.
     */
    public static File getDefaultNotifyFile(Context context) {
        File[] externalMediaDirs = context.getExternalMediaDirs();
        File primaryMediaDir = null;
        if (externalMediaDirs != null && externalMediaDirs.length > 0) {
            primaryMediaDir = externalMediaDirs[0];
        }

        if (primaryMediaDir == null) {
            return null;
        }

        File notificationDirectory = new File(primaryMediaDir.getAbsoluteFile() + "/Notifications/");
        if (!notificationDirectory.exists()) {
            notificationDirectory.mkdirs();
            notificationDirectory.exists();
        }

        return new File(notificationDirectory.getAbsolutePath() + "/mplus_default_notify.ogg");
    }

    /**
     * getStatSize gives -1 when the descriptor is not a plain file, so callers may see -1 as well
     * as 0 on error.
     */
    public static long getUriFileSize(Context context, Uri fileUri) {
        long fileSize = 0L;
        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(fileUri, "r");
            if (parcelFileDescriptor != null) {
                fileSize = parcelFileDescriptor.getStatSize();
            }
            return fileSize;
        } catch (Exception sizeError) {
            return 0L;
        } finally {
            ListUtils.closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * The display name the content resolver gives the uri, or null when it has none.
     */
    public static String getUriFileName(Context context, Uri fileUri) {
        try (android.database.Cursor cursor = context.getContentResolver().query(fileUri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // May still be null if the provider stores no name in that row.
                return cursor.getString(0);
            }
        } catch (Exception nameError) {
        }
        return fileUri.getLastPathSegment();
    }

    /**
     * An empty or null path counts as missing.
     */
    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Can be called with null or an already recycled bitmap, and it swallows any error, so
     * repeated calls are harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception recycleError) {
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is only a hint that the encoder ignores. The
     * caller keeps ownership of the bitmap, which is not recycled here.
     */
    public static boolean saveBitmapPng(Bitmap bitmap, String outputPath) {
        try {
            ChatShareHelper.ensureDirectory(outputPath);
            File outputFile = new File(outputPath);
            BufferedOutputStream outputStream = null;

            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                return true;
            } catch (Exception compressError) {
                return false;
            } finally {
                ListUtils.closeQuietly(outputStream);
            }
        } catch (Exception error) {
            return false;
        }
    }

    /** saveBitmapJpeg under the name the crop workers call. */
    public static boolean saveBitmap(Bitmap bitmap, String outputPath, int quality, boolean shouldRecycle) {
        return saveBitmapJpeg(bitmap, outputPath, quality, shouldRecycle);
    }

    /**
     * Returns the result of compress. With shouldRecycle set, the bitmap is recycled even when
     * encoding fails, so the caller must not use it afterwards.
     */
    public static boolean saveBitmapJpeg(Bitmap bitmap, String outputPath, int quality, boolean shouldRecycle) {
        FileOutputStream outputStream = null;
        try {
            ChatShareHelper.ensureDirectory(outputPath);
            outputStream = new FileOutputStream(outputPath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        } catch (Exception compressError) {
            return false;
        } finally {
            if (shouldRecycle) {
                recycleBitmap(bitmap);
            }
            ListUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Creates or truncates outputPath without making parent folders. A null array or any write
     * error is swallowed and leaves no report.
     */
    public static void writeBytesToFile(String outputPath, byte[] byteContent) {
        ByteArrayInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = new ByteArrayInputStream(byteContent);
            outputStream = null;
            byte[] buffer = new byte[1024];
            outputStream = new FileOutputStream(outputPath);

            while (true) {
                int readSize = inputStream.read(buffer);
                if (readSize == -1) {
                    // Returning inside the try still runs the finally block, which closes both
                    // streams.
                    return;
                }
                outputStream.write(buffer, 0, readSize);
            }
        } catch (Exception writeError) {
        } finally {
            ListUtils.closeQuietly(inputStream);
            ListUtils.closeQuietly(outputStream);
        }
    }
}
