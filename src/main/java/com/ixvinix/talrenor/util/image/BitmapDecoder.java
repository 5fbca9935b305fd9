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
}
