/*
 * Sizes LRU cache entries by estimated pixel memory, so a cache's maxSize works as a byte budget,
 * and the kind fixed at construction picks the sizing rule. Most kinds count width × height × 4
 * bytes for one bitmap. Kind 8 adds up the two bitmaps held in a Bitmap array, and kind 13 counts
 * each entry as one, so maxSize becomes an entry count.
 */
package com.ixvinix.talrenor.global.component;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public final class BitmapLruCache extends LruCache {
    // Selects how entries of this cache instance are sized
    public final int kind;

    @Override // androidx.collection.LruCache
    public final int sizeOf(Object key, Object value) {
        int width;
        int height;
        // Kinds 0 to 6 and any value outside 0 to 15 break out of the switch to the shared
        // computation below it.
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            case 8:
                // Kind 8 values are two-element Bitmap arrays, and a null slot adds zero; for
                // example 100×50 and 20×20 give 20000 + 1600 = 21600.
                Bitmap first = ((Bitmap[]) value)[0];
                int firstSize = first != null ? first.getWidth() * ((Bitmap[]) value)[0].getHeight() * 4 : 0;
                Bitmap second = ((Bitmap[]) value)[1];
                return firstSize + (second != null ? second.getWidth() * ((Bitmap[]) value)[1].getHeight() * 4 : 0);
            case 9:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            case 10:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            case 11:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            case 12:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            case 13:
                // Dimensions are ignored here, so for kind 13 maxSize limits how many non-null
                // entries the cache holds.
                return ((Bitmap) value) != null ? 1 : 0;
            case 14:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            case 15:
                return value != null ? ((Bitmap) value).getWidth() * ((Bitmap) value).getHeight() * 4 : 0;
            default:
                break;
        }
        // The shared fallback, for example a 64×64 bitmap gives 4096 pixels × 4 = 16384.
        width = ((Bitmap) value).getWidth();
        height = ((Bitmap) value).getHeight();
        return width * height * 4;
    }

    /**
     * maxSize uses the units that sizeOf returns: bytes for most kinds and entries for kind 13.
     */
    public BitmapLruCache(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }
}
