/*
 * Builds scaled thumbnails for info-push images. handleDecode tries the adapter's photo cache
 * keyed by mExtra, then a local file. That file is named after the last segment of mUrl and sits
 * in the tx file directory for mTxId. Failing both, it downloads mUrl to that path and decodes
 * again. decodeThumbnail does the sizing: a bounds-only read, a sample size, a full decode, then
 * one matrix pass that scales the longer side to the target and applies the EXIF rotation.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;

import app.collation.LazyFactory;

import files.FileUtils;

import util.ListUtils;

import java.io.File;
import java.io.FileInputStream;

public class InfoPushDecodeRequest extends PhotoDecodeRequest {
    public static final int TYPE_MAIN = 0;
    /**
     * decodeThumbnail tests only for type 0, so any value other than TYPE_MAIN gets the smaller
     * sub size.
     */
    public static final int TYPE_SUB = 1;
    public int mSubTypeIndex;
    public int mType;
    public String mTxId;
    public String mUrl;

    public InfoPushDecodeRequest(Context context, ChatRoomAdapter chatRoomAdapter) {
        super(context, chatRoomAdapter);
        // New requests default to TYPE_MAIN sizing.
        this.mType = 0;
    }

    // Decodes the file scaled down to the target size of the given type and transformed by its rotation.
    public static Bitmap decodeThumbnail(int type, String path) {
        File file = new File(path);
        // Target longer side in dp; for example with display density 3.0, type 0 gives 190 × 3.0 =
        // 570 px and type 1 gives 300 px.
        int targetDp = type == 0 ? 190 : 100;
        if (file.exists() && file.length() > 0) {
            Bitmap bitmap = null;
            FileInputStream fileInputStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int max = Math.max(options.outWidth, options.outHeight);
                float displayDensity = targetDp * AppPreferences2.getDisplayDensity();
                // For a 3000×2000 file at 570 px, ratio is 3000 / 570 ≈ 5.26, so
                // calculateInSampleSize is asked for about 570×380.
                float ratio = max / displayDensity;
                BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
                scaleOptions.inSampleSize = LazyFactory.calculateInSampleSize(options, (int) (options.outWidth / ratio), (int) (options.outHeight / ratio));
                scaleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                fileInputStream = new FileInputStream(file.getAbsolutePath());
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, scaleOptions);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The sampled decode may still be larger than the target; if it comes back
                    // 750×500, scale is 570 / 750 = 0.76, giving 570×380.
                    float scale = displayDensity / Math.max(width, height);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postRotate(LazyFactory.getExifRotation(file.getAbsolutePath()));
                    Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    // createBitmap can return the source itself, and recycling it then would
                    // destroy the bitmap being returned.
                    if (createBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = createBitmap;
                }
            } catch (Exception e) {
            } finally {
                ListUtils.closeStream(fileInputStream);
            }
            // Any exception above is swallowed, so the result is null or the last bitmap assigned
            // before the failure.
            return bitmap;
        }
        return null;
    }

    @Override
    public Bitmap handleDecode() {
        Bitmap photoBitmap = this.mAdapter.getPhotoBitmap(this.mExtra);
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            return photoBitmap;
        }
        String txFileDirectory = FileUtils.getTxFileDirectory(this.mContext, this.mTxId);
        String url = this.mUrl;
        // The file name is the text after the last '/'; for ".../a/b.jpg" it is "b.jpg", and a URL
        // with no '/' uses the whole string since lastIndexOf gives -1.
        String filePath = txFileDirectory + url.substring(url.lastIndexOf("/") + 1);
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            Bitmap thumbnail = decodeThumbnail(this.mType, filePath);
            if (thumbnail != null && !thumbnail.isRecycled()) {
                return thumbnail;
            }
        }
        // Reached when the local file is absent, empty or failed to decode.
        ImageFileUtil.downloadFileWithRedirects(this.mUrl, filePath);
        Bitmap downloadedThumbnail = decodeThumbnail(this.mType, filePath);
        if (downloadedThumbnail != null && !downloadedThumbnail.isRecycled()) {
            return downloadedThumbnail;
        }
        return null;
    }
}
