/*
 * Turns image files into drawables through one shared bitmap cache capped at 1,048,576 size units.
 * loadDrawable looks up the key and decodes the path only on a miss or when the cached bitmap was
 * recycled. It then stores the new bitmap and wraps it with createFromBitmap. Any exception is
 * logged and yields null.
 */
package com.ixvinix.talrenor.global.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import app.collation.LazyFactory;

public abstract class EmoticonDrawables {
    /**
     * Kind 0 sizes entries as width × height × 4, so for example sixteen 128×128 bitmaps of 65,536
     * each fill it.
     */
    public static final BitmapLruCache bitmapCache = new BitmapLruCache(1048576, 0);

    public static BitmapDrawable loadDrawable(Context context, String key, String path) {
        Bitmap bitmap;
        try {
            synchronized (bitmapCache) {
                bitmap = (Bitmap) bitmapCache.get(key);
            }
            // A recycled bitmap can no longer be drawn, so it counts as a miss and is decoded
            // again.
            if (bitmap == null || bitmap.isRecycled()) {
                Bitmap decoded = LazyFactory.decodeFileSafely(path, null);
                // When decoding yields null, control falls through to the final return null.
                if (decoded != null) {
                    try {
                        synchronized (bitmapCache) {
                            bitmapCache.put(key, decoded);
                        }
                    } catch (Exception e) {
                    }
                    BitmapDrawable drawable = createFromBitmap(context, decoded);
                    return drawable;
                }
            } else {
                BitmapDrawable cachedDrawable = createFromBitmap(context, bitmap);
                return cachedDrawable;
            }
        } catch (Exception error) {
            try {
                Log.w("EmoticonDrawables", "Failed to load drawable for key " + key, error);
            } catch (Exception logError) {
            }
        }
        return null;
    }

    private static BitmapDrawable createFromBitmap(Context context, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapDrawable.setCallback(null);
        return bitmapDrawable;
    }
}
