package com.ixvinix.talrenor.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes the pictures the app stores in its own folders.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The picture at path, or null when there is none or it can't be decoded. */
    public static Bitmap decode(String path, BitmapFactory.Options options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The whole picture at path, or null. */
    public static Bitmap decodeFile(String path) {
        return decode(path, null);
    }

    /**
     * The picture at path, sampled down by powers of two while it stays at least reqWidth wide
     * (a preview of reqWidth pixels), or null.
     */
    public static Bitmap decodeFile(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sampleSize = 1;
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(path, options);
    }

    /** decodeFile(path, reqWidth) under the schedule screens' name. */
    public static Bitmap decodeScaled(String path, int reqWidth) {
        return decodeFile(path, reqWidth);
    }

    /** The picture at path scaled to width x height, or null. */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap source = decodeFile(path, width);
        if (source == null || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
