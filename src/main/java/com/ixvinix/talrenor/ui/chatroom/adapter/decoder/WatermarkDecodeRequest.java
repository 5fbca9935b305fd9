/*
 * Decodes the watermark image for the message keyed by mExtra, replacing the parent's decode step.
 * The search order is the adapter cache, then the local watermark file, then a download. The
 * download uses a file name stored in enterprise preferences for that message, appended to the
 * server base URL, and writes the image into the local file before decoding it. The width of the
 * pic_confidential drawable serves as the scale value for each decode. closeQuietly closes the
 * download streams without throwing.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;

import app.collation.LazyFactory;

import app.dialog.DialogHelper;

import files.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WatermarkDecodeRequest extends PhotoDecodeRequest {
    public WatermarkDecodeRequest(Context context, ChatRoomAdapter adapter) {
        super(context, adapter);
    }

    /**
     * A null argument is ignored and any IOException on close is swallowed, so cleanup in finally
     * cannot throw.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public Bitmap handleDecode() {
        Bitmap bitmap = null;

        // An empty key or a missing adapter ends the request with null before any file or network
        // work.
        if (TextUtils.isEmpty(mExtra)) {
            return bitmap;
        }

        if (mAdapter == null) {
            return bitmap;
        }

        //check cache again
        Bitmap newBitmap = mAdapter.getPhotoBitmap(mExtra);
        if (newBitmap != null && newBitmap.isRecycled() == false) {
            return newBitmap;
        }

        String pkey = mExtra;
        String path = FileUtils.getWatermarkImagePath(mContext, pkey);

        if (!TextUtils.isEmpty(path)) {
            // A bounds-only decode fills in the drawable's width without allocating pixels, and
            // that width becomes gearType.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_confidential, o);
            int gearType = o.outWidth;

            File file = new File(path);
            // A non-empty local file is decoded and returned without consulting preferences.
            if (file.exists() && file.length() > 0) {
                //decode image from file
                bitmap = LazyFactory.decodeScaledFile(
                        gearType, path);

                return bitmap;
            }

            //look up the watermark file name stored for this message
            EnterprisePreferences prefs = EnterprisePreferences.getInstance(mContext);
            // The per-message file name was stored in enterprise preferences; if it is absent
            // nothing is downloaded.
            String key = DialogHelper.buildKey(prefs, "watermark_image_", mExtra);
            // With no stored name for this message, nothing is downloaded and null is returned.
            String filename = prefs.preferences.getString(key, null);
            if (TextUtils.isEmpty(filename)) {
                return bitmap;
            }
            String url = ServerUrls.getBaseUrl() + filename;

            //file not exists then download
            HttpRequest request = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Clears any zero-length leftover before the new bytes are written.
                if (file.exists() == true) {
                    file.delete();
                }

                request = HttpRequest.get(url);
                request.setConnectTimeout(8000);
                request.setReadTimeout(15000);
                inputStream = request.getConnection().getInputStream();
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read reports end of stream with -1.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } catch (Exception e) {
                //if exception occur, delete the image
                if (file.exists()) {
                    // Any failure removes the partly written file, so a later request will not
                    // treat it as a valid image.
                    file.delete();
                }
            } finally {
                // Runs on success and failure alike, closing both streams and disconnecting the
                // request when it was created.
                closeQuietly(inputStream);
                closeQuietly(outputStream);
                if (request != null) {
                    request.disconnect();
                }
            }

            // Decodes the newly written file with the same gearType as the local-file path above.
            bitmap = LazyFactory.decodeScaledFile(
                    gearType, path);

            return bitmap;
        }
        return bitmap;
    }
}
