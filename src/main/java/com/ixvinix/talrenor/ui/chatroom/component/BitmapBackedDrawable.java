/*
 * Draws one bitmap stretched over the drawable's bounds and reports the bitmap's size as its
 * intrinsic size. Alpha and color filter changes have no effect.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BitmapBackedDrawable extends Drawable {
    public final Bitmap bitmap;
    public final Rect bounds = new Rect();
    /** Bitmap filtering and dithering smooth the scaling. */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public BitmapBackedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        // A null or recycled bitmap draws nothing instead of reaching drawBitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect rect = this.bounds;
        // copyBounds fills the reused Rect, so no Rect is allocated per draw. The null source rect
        // draws the whole bitmap into it.
        copyBounds(rect);
        canvas.drawBitmap(bitmap, (Rect) null, rect, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        // -1 is the Drawable convention for having no intrinsic size, used here when there is no
        // bitmap.
        return -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN.
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
