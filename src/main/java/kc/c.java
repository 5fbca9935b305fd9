/*
 * Shrinks a TextView's text size until its text fits the view's inner width within a maximum line
 * count. b builds the helper from the view and optional XML attributes. d attaches or detaches a
 * text watcher and a layout-change listener. a does the fitting: it measures the text at the
 * largest size, and when the text overflows, c binary-searches the sizes between 0 and that
 * maximum. e and the precision change in b re-run a when their value changes. The result is
 * clamped to the minimum e, and turning fitting off restores the original size c.
 */
package kc;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import app.messaging.p;

import java.util.ArrayList;

public final class c {

    /**
     * Allowed line count: 1 under a single-line transformation, otherwise the view's max lines.
     */
    public int d;
    /**
     * Minimum size in pixels; defaults to 8 times scaledDensity, so 16 px at density 2.
     */
    public float e;
    /**
     * Upper bound of the search, fixed at the view's starting text size.
     */
    public float f;
    /**
     * The search stops once its interval is narrower than this; default 0.5 px.
     */
    public float g;
    /**
     * Whether fitting is on; d acts only when asked for a different value.
     */
    public boolean h;
    /**
     * Original text size, restored when fitting is turned off.
     */
    public float c;
    /**
     * Scratch paint, reloaded from the view's paint on each pass so the measuring matches the
     * drawing.
     */
    public TextPaint b;
    public TextView a;
    public p k;
    public ArrayList j;

    public a_2 l;

    /**
     * True only while a is running.
     */
    public boolean i;

    /**
     * The watcher and layout listener are created before anything can call a. The minimum size and
     * precision are settled before d, so the first fit already uses them.
     */
    public static c b(TextView view, AttributeSet attrs, int defStyleAttr) {
        c refreshable = new c();
        refreshable.k = new p(refreshable,5);
        refreshable.l = new a_2(refreshable);
        float density = view.getContext().getResources().getDisplayMetrics().scaledDensity;
        refreshable.a = view;
        refreshable.b = new TextPaint();
        float textSize = view.getTextSize();
        if (refreshable.c != textSize) {
            refreshable.c = textSize;
        }

        int maxLines;
        TransformationMethod t;
        if ((t = view.getTransformationMethod()) != null && t instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else {
            maxLines = view.getMaxLines();
        }
        refreshable.d = maxLines;
        refreshable.e = density * 8.0F;
        refreshable.f = refreshable.c;
        refreshable.g = 0.5F;
        boolean sizeToFit;
        if (attrs != null) {

            Context context = view.getContext();
            // Truncation can change the default: at density 1.3 the minimum is 10.4, this default
            // is 10, and e then sees a change and refits.
            int defaultMinTextSize = (int) refreshable.e;
            float precision = refreshable.g;
            TypedArray array = context.obtainStyledAttributes(attrs, d_2.AutofitTextView, defStyleAttr, 0);
            sizeToFit = array.getBoolean(d_2.AutofitTextView_sizeToFit, true);
            int minTextSize = array.getDimensionPixelSize(d_2.AutofitTextView_minTextSize, defaultMinTextSize);
            float tenVal = array.getFloat(d_2.AutofitTextView_precision, precision);
            array.recycle();
            // Unit 0 is COMPLEX_UNIT_PX, so the pixel value from getDimensionPixelSize is kept as
            // is.
            refreshable.e((float) minTextSize, 0);
            if (refreshable.g != tenVal) {
                refreshable.g = tenVal;
                refreshable.a();
            }
        } else {
            sizeToFit = true;
        }

        // h starts false, so true attaches the listeners and fits at once, while false does
        // nothing.
        refreshable.d(sizeToFit);
        return refreshable;
    }

    /**
     * Binary search on text size. Example with low 0, high 40 and maxLines 2: mid 20 wraps to 3
     * lines, so the search goes to 0..20; mid 10 fits in 2 lines with its widest line under
     * target, so it goes to 10..20. This continues until the gap is under precision, and low is
     * then returned.
     */
    public static float c(CharSequence text, TextPaint paint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        int lines = 0;
        float thirdDimension = (low + high) / 2.0F;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, thirdDimension, displayMetrics));
        StaticLayout layout = null;

        // A single line skips building a layout; its width is checked below with measureText.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            lines = layout.getLineCount();
        } else {
            lines = 1;
        }

        // Too many lines and an interval already under precision: low is the last size known to be
        // small enough.
        if (lines > maxLines) { // is taller
            if (!((high - low) < precision)) {
                return c(text, paint, targetWidth, maxLines, low, thirdDimension, precision, displayMetrics);
            } else {
                return low;
            }
        } else if (lines < maxLines) { // is shorter
            return c(text, paint, targetWidth, maxLines, thirdDimension, high, precision, displayMetrics);
        } else {
            // The line count matches exactly, so the widest line against the target width decides
            // the direction.
            float maxWidth;
            if (maxLines == 1) {
                maxWidth = paint.measureText(text, 0, text.length());
            } else {
                maxWidth = 0.0F;

                for (int i = 0; i < lines; ++i) {
                    if (layout.getLineWidth(i) > maxWidth) {
                        maxWidth = layout.getLineWidth(i);
                    }
                }
            }

            if (!((high - low) < precision)) {
                if (maxWidth > targetWidth) {
                    return c(text, paint, targetWidth, maxLines, low, thirdDimension, precision, displayMetrics);
                } else if (maxWidth < targetWidth) {
                    return c(text, paint, targetWidth, maxLines, thirdDimension, high, precision, displayMetrics);
                }
                // The width matches the target exactly, so the midpoint is the answer.
                return thirdDimension;
            }

            return low;
        }
    }

    /**
     * Fits the current text into the view's present inner width and sets the chosen size on the
     * view.
     */
    public final void a() {
        // derive call parameters
        TextView text = a;
        float currentSize = text.getTextSize();
        TextPaint textPaint = this.b;
        float minTextSize = this.e;
        float maxTextSize = this.f;
        float precision = this.g;
        int maxLines = this.d;

        // start resizing
        i = true;

        // apply by comparing against width
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            int targetWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
            // Width is 0 before layout, so nothing is fitted until the view has been measured.
            if (targetWidth > 0) {
                CharSequence content = text.getText();
                TransformationMethod transformation = text.getTransformationMethod();
                if (transformation != null) {
                    // The transformed text is what gets drawn, so that form is the one measured.
                    content = transformation.getTransformation(content, text);
                }

                Context context = text.getContext();
                Resources resources = Resources.getSystem();
                DisplayMetrics display = (context != null ? context.getResources() : resources).getDisplayMetrics();
                textPaint.set(text.getPaint());
                textPaint.setTextSize(maxTextSize);
                // A single line overflows only in width, so the width is measured directly at the
                // largest size.
                if (maxLines == 1 && textPaint.measureText(content, 0, content.length()) > (float) targetWidth) {
                    maxTextSize = c(content, textPaint, (float) targetWidth, maxLines, 0.0F, maxTextSize, precision, display);
                } else {
                    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, maxTextSize, display));
                    StaticLayout layout = new StaticLayout(content, textPaint, targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                    // At the largest size, the search runs only when the text wraps past the
                    // limit; otherwise the size stays at the maximum.
                    if (layout.getLineCount() > maxLines) {
                        maxTextSize = c(content, textPaint, (float) targetWidth, maxLines, 0.0F, maxTextSize, precision, display);
                    }
                }

                // Clamps to the minimum: a search result of 6 px with a 16 px minimum sets 16 px.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize < minTextSize ? minTextSize : maxTextSize);
            }
        }

        i = false;
        // Compared with the size captured at the start, to detect whether this pass changed it.
        if (text.getTextSize() != currentSize) {
            ArrayList listener = this.j;
            if (listener != null) {
                for (b_2 listenerInstance : (ArrayList<b_2>) listener) {
                    listenerInstance.getClass();
                }
            }
        }
    }

    /**
     * Switching on registers both listeners and fits at once. Switching off unregisters them and
     * puts back the original size.
     */
    public final void d(boolean sizeToFit) {
        a_2 layoutListener = this.l;
        p textWatcher = this.k;
        TextView text = this.a;
        if ((boolean) this.h != sizeToFit) {
            this.h = sizeToFit;
            if (sizeToFit) {
                text.addTextChangedListener(textWatcher);
                text.addOnLayoutChangeListener(layoutListener);
                a();
            } else {
                text.removeTextChangedListener(textWatcher);
                text.removeOnLayoutChangeListener(layoutListener);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.c);
            }
        }
    }

    /**
     * Converts the given unit to pixels using the view's display metrics, or the system metrics
     * when there is no context. It refits only when the pixel value differs.
     */
    public final void e(float minTextSize, int minTextSizeUnit) {
        Context context = a.getContext();
        Resources resources = Resources.getSystem();
        float minTextSizeTen = TypedValue.applyDimension(minTextSizeUnit, minTextSize, (context != null ? context.getResources() : resources).getDisplayMetrics());
        if (minTextSizeTen != this.e) {
            this.e = minTextSizeTen;
            a();
        }
    }
}
