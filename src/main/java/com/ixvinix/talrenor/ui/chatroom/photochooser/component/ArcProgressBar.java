/*
 * Draws a circular progress indicator with three layers: a filled circle as background, a full
 * track arc on top of it, and a second arc whose sweep grows with the progress. The number can
 * also be drawn as centred text. XML attributes fill the fields first, then initPaints copies
 * colours and widths into four Paint objects, so those fields must be set before the paints are
 * built. setProgress turns the value into a sweep angle and redraws, and onDraw rebuilds the
 * geometry from the current width on every frame.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talrenor.R;

import app.util.CommonUtils2;

public class ArcProgressBar extends View {
    public int radius = 200, backgroundColor, barColor, progressColor,
            progressTextColor, maxValue = 60, progress = 0;
    /**
     * Field initialisers may call dpToPx because they run after the View constructor has stored
     * the context. A startAngle of 270 puts the start at 12 o'clock, since Canvas angles run
     * clockwise from 3 o'clock.
     */
    public float strokeWidth = dpToPx(2), startAngle = 270, totalAngle = 360, progressWidth = dpToPx(2), progressSweep = 0, progressTextSize = dpToPx(20), centerX, centerY;
    public RectF barRect;
    public Paint barPaint, progressPaint;
    public Paint textPaint;
    public Paint backgroundPaint;
    public RectF backgroundRect;
    public boolean showProgress;

    public final int dpToPx(float dp) {
        return (int) CommonUtils2.dpToPx(getContext(), dp);
    }

    /**
     * Without attributes, the colour fields stay 0, which is fully transparent, and the field
     * initialiser defaults are kept for sizes and angles.
     */
    public ArcProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaints();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * All geometry comes from the width alone. For a 400 px wide view, radius is 200 and the bar
     * square spans 100 to 300 on both axes, a ring of diameter 200 inset by a quarter. The centre
     * is (200, 200) and the background fills 0 to 400.
     */
    public final void updateRects() {
        radius = getWidth() / 2;
        barRect = new RectF();
        barRect.top = getWidth() / 4;
        barRect.left = getWidth() / 4;
        barRect.right = getWidth() / 4 + radius;
        barRect.bottom = getWidth() / 4 + radius;
        centerX = getWidth() / 2;
        centerY = getWidth() / 2;
        backgroundRect = new RectF();
        backgroundRect.top = 0;
        backgroundRect.left = 0;
        backgroundRect.right = getWidth();
        backgroundRect.bottom = getWidth();

    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        backgroundColor = attributes.getColor(
                R.styleable.ArcProgressBar_background_color, Color.argb(155, 0, 255, 0));
        barColor = attributes.getColor(
                R.styleable.ArcProgressBar_bar_color, Color.WHITE);
        progressColor = attributes.getColor(
                R.styleable.ArcProgressBar_progress_color, Color.BLUE);
        progressTextColor = attributes.getColor(
                R.styleable.ArcProgressBar_progress_text_color, Color.WHITE);
        progressTextSize = attributes.getDimension(R.styleable.ArcProgressBar_progress_text_size, dpToPx(2));
        totalAngle = attributes.getInteger(R.styleable.ArcProgressBar_total_angle, 270);
        strokeWidth = attributes.getDimension(R.styleable.ArcProgressBar_bar_width, dpToPx(2));
        progressWidth = attributes.getDimension(R.styleable.ArcProgressBar_progress_width, dpToPx(2));
        showProgress = attributes.getBoolean(R.styleable.ArcProgressBar_is_show_progress, false);
        progress = attributes.getInteger(R.styleable.ArcProgressBar_progress, 0);
        maxValue = attributes.getInteger(R.styleable.ArcProgressBar_max_value, 60);
        startAngle = attributes.getInt(R.styleable.ArcProgressBar_start_angle, 270);

        // setProgress runs after maxValue and totalAngle are read, so clamping and the sweep use
        // the XML values; setMaxValue alone never recomputes the sweep.
        setProgress(progress);
        setMaxValue(maxValue);

        attributes.recycle();
    }

    public final void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setColor(barColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new Paint();
        textPaint.setTextSize(progressTextSize);
        textPaint.setColor(progressTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateRects();

        // Order matters: background first, then the full track, then the progress arc over the
        // same rectangle and start angle so it covers part of the track.
        canvas.drawArc(backgroundRect, 0, 360, false, backgroundPaint);
        canvas.drawArc(barRect, startAngle, totalAngle, false, barPaint);
        canvas.drawArc(barRect, startAngle, progressSweep, false, progressPaint);
        if (showProgress) {
            // The CENTER alignment centres the text horizontally; adding a third of the text size
            // lowers the baseline so the digits sit roughly in the vertical middle.
            canvas.drawText(String.valueOf(progress), centerX, centerY + progressTextSize / 3, textPaint);
        }
    }

    // 原裝置容器大小改變，必要時呼叫
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateRects();
    }

    public void setProgress(int progress) {
        if (progress > maxValue)
            progress = maxValue;
        if (progress < 0)
            progress = 0;
        this.progress = progress;
        // Example: progress 30 with maxValue 60 and totalAngle 270 gives a sweep of 135 degrees;
        // values above maxValue or below 0 are clamped first.
        this.progressSweep = (float) progress / maxValue * totalAngle;
        invalidate();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }
}
