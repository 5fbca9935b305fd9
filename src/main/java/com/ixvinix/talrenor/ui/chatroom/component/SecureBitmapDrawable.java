/*
 * A BitmapDrawable that draws nothing while its public bitmap field is null or recycled, so it
 * never draws a recycled bitmap. Only the two constructors that take a bitmap set the field.
 * Instances built without a bitmap therefore draw nothing until the field is assigned.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SecureBitmapDrawable extends BitmapDrawable {
    public Bitmap bitmap;

    public SecureBitmapDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        // This check reads the field, not the bitmap held by the superclass, so the two must be
        // kept in step.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }

    public SecureBitmapDrawable(Resources res) {
        super(res);
    }

    public SecureBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    public SecureBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bitmap = bitmap;
    }
}
