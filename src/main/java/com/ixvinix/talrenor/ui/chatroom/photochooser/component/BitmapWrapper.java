/*
 * Wraps a Bitmap so a null or recycled one reads as empty, with width and height 0; recycle frees
 * the pixels and drops the reference, after which isRecycled stays true.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.component;

import android.graphics.Bitmap;

public class BitmapWrapper {

    public Bitmap mBitmap;

    public BitmapWrapper(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getWidth() {
        if (!isRecycled()) {
            return mBitmap.getWidth();
        }
        return 0;
    }

    public int getHeight() {
        if (!isRecycled()) {
            return mBitmap.getHeight();
        }
        return 0;
    }

    public boolean isRecycled() {
        return this.mBitmap == null || mBitmap.isRecycled();
    }

    public void recycle() {
        if (this.mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
