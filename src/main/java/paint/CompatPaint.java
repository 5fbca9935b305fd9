/*
 * A Paint whose variant, fixed at construction, decides how setAlpha and setTextLocales behave:
 * variant 0 clamps alpha and ignores locales, and any other value hands both to Paint unchanged.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class CompatPaint extends Paint {
    public final int variant;
    public CompatPaint() { super(); variant = 0; }

    public CompatPaint(int flags, int variant) { super(flags); this.variant = variant; }
    public CompatPaint(PorterDuff.Mode mode) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; this constructor always uses variant 0.
        super(1);
        variant = 0;
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        switch (variant) {
            case 0: {
                // Below Android R the alpha goes into the color's top byte with RGB kept: alpha
                // 300 clamps to 255, so 0x80FF0000 becomes 0xFFFF0000.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    int color = getColor();
                    int clampedAlpha = Math.max(0, Math.min(255, alpha));
                    setColor((clampedAlpha << 24) | (color & 0xFFFFFF));
                } else {
                    super.setAlpha(Math.max(0, Math.min(255, alpha)));
                }
                break;
            }
            default:
                // Other variants pass alpha to Paint unclamped.
                super.setAlpha(alpha);
                break;
        }
    }

    @Override
    public void setTextLocales(LocaleList locales) {
        switch (variant) {
            case 0:
                // variant 0 ignores text locales
                break;
            default:
                super.setTextLocales(locales);
                break;
        }
    }
    private void applyTextLocales(LocaleList locales) {
    }
}
