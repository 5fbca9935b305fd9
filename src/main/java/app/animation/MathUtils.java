/*
 * Small float and point helpers. The clamp function bounds a value to a range, the addPoints
 * function returns a new PointF, and the floorMod function applies floored modulo to the truncated
 * integer parts of its arguments.
 */
package app.animation;

import android.graphics.PointF;
import app.util.StringHelpers;


public abstract class MathUtils {
    public static final PointF ZERO_POINT = new PointF();

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float lerp(float a, float b, float percentage) {
        return StringHelpers.interpolate(b, a, percentage, a);
    }

    public static PointF addPoints(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    // Floored modulo of the integer parts of x and y.
    public static int floorMod(float x, float y) {
        int xWhole = (int) x;
        int yWhole = (int) y;
        return xWhole - (yWhole * floorDiv(xWhole, yWhole));
    }

    /**
     * Java int division truncates toward zero, so the result is lowered by one when the signs
     * differ and the division is not exact. For example, x=-7 and y=3 give r=-2 and return -3, so
     * floorMod(-7, 3) is 2. A y of zero throws ArithmeticException.
     */
    private static int floorDiv(int x, int y) {
        int r = x / y;
        return ((x ^ y) >= 0 || r * y == x) ? r : r - 1;
    }
}
