/*
 * One-shot layout listener that colours and fills a watermark to suit the view behind it, choosing
 * white or black text from the view's average colour.
 */
package app.loadstate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.ixvinix.talrenor.global.ui.component.WatermarkView;

public final class WatermarkLayoutListener implements View.OnLayoutChangeListener {

    public final WatermarkView watermark;
    public final String watermarkText;

    public WatermarkLayoutListener(WatermarkView watermark, String text) {
        this.watermark = watermark;
        this.watermarkText = text;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes this run on the first layout change only.
        v.removeOnLayoutChangeListener(this);
        WatermarkView watermark = this.watermark;
        Bitmap bitmap = WatermarkView.Companion.captureViewBitmap(watermark, v);
        int averageColor;
        if (bitmap != null) {
            // Scaling to one pixel with filtering averages the captured image; rebuilding with
            // Color.rgb drops alpha, and a failed capture counts as black.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
            int pixelValue = scaledBitmap.getPixel(0, 0);
            averageColor = Color.rgb(Color.red(pixelValue), Color.green(pixelValue), Color.blue(pixelValue));
        } else {
            averageColor = Color.rgb(0.0f, 0.0f, 0.0f);
        }
        // White is used when its contrast with the average exceeds 4.5, as for a dark background,
        // otherwise black; either is drawn at alpha 20 of 255.
        watermark.setTextColor(ColorUtils.setAlphaComponent((float) ColorUtils.calculateContrast(averageColor, Color.WHITE) > 4.5f ? Color.WHITE : Color.BLACK, 20));
        watermark.fillRepeatedText(v.getWidth(), v.getHeight(), this.watermarkText);
        watermark.setVisibility(View.VISIBLE);
    }
}
