/*
 * A RelativeLayout header that fills its top area with color and gives it a curved bottom edge
 * bulging downward, then flattens the curve as the user scrolls. init reads the color and arc
 * height from XML attributes. onSizeChanged places the three curve points from the current size,
 * scroll recomputes them for a scroll offset, and onDraw rebuilds the path from those shared
 * points on each draw. Drawing before the first size change uses the points' initial zero values.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.talrenor.R;

public class ArcScrollHeader extends RelativeLayout {
    /** 開始點座標 */
    public final PointF startPoint = new PointF();
    /** 終點座標 */
    public final PointF endPoint   = new PointF();
    /** 控制點座標 */
    public final PointF controlPoint = new PointF();

    /** 弧線Path */
    public Path   path;
    public Paint  paint;
    /** 弧線高度 */
    public int arcLength = 200;
    /**
     * Only a starting value: init replaces it with the XML color or the red_envelope_title_color
     * resource.
     */
    public int backgroundColor = Color.RED;

    public ArcScrollHeader(Context context) {
        super(context);
        init(context, null);
    }

    public ArcScrollHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArcScrollHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcScrollHeader, 0, 0);
        if (mTypedArray != null) {
            backgroundColor  = mTypedArray.getColor(R.styleable.ArcScrollHeader_ArcBackgroundColor, ContextCompat.getColor(context, R.color.red_envelope_title_color));
            // The fallback here is 0, so when the attribute is absent the arc height becomes 0
            // rather than the field's 200.
            arcLength        = mTypedArray.getDimensionPixelSize(R.styleable.ArcScrollHeader_ArcLength, 0);
            mTypedArray.recycle();
        }
        //初始化Paint畫筆
        paint = new Paint();
        //初始化Path弧線
        path = new Path();
        paint.setStyle(Paint.Style.FILL);// 畫筆樣式 -> 填充
        paint.setStrokeWidth(1);// 畫筆寬度
        paint.setAntiAlias(true);// 抗鋸齒
        paint.setDither(true);// 防抖動
        // The view is drawn in a software layer using this paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);    //關閉硬體加速
        // A layout skips its own drawing unless it has a background; the arc is drawn in onDraw.
        setWillNotDraw(false);
    }

    /**
     * 重設定三個參數Point的值
     * @param arcLength 弧線高度
     */
    public final void updatePoints(final float arcLength) {
        //起始點座標
        startPoint.x = 0;
        // Both ends sit arcLength above the bottom, and the control point sits arcLength below it.
        // With height 300 and arc 50, the ends are at y=250 and the control point at y=350, so the
        // curve dips toward the bottom edge.
        startPoint.y = getHeight() - arcLength;
        //終點座標
        endPoint.x = getWidth();
        endPoint.y = getHeight() - arcLength;
        //控制點座標
        controlPoint.x = (startPoint.x + endPoint.x) / 2;
        controlPoint.y = getHeight() + arcLength;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);

        path.reset();
        //path起始點
        path.moveTo(startPoint.x, startPoint.y);
        //繪製三階貝茲曲線
        path.cubicTo(startPoint.x,startPoint.y, controlPoint.x, controlPoint.y, endPoint.x,endPoint.y);
        path.lineTo(endPoint.x,0);
        path.lineTo(0,0);
        path.lineTo(0,startPoint.y);
        //繪出路徑
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getHeight();
        updatePoints(arcLength);
    }

    /*
        scrollY是一个View/ViewGroup在滑动时，手指滑动的距离
        向上滑动时，scrollY是正的'向下滑动时，scrollY是负的
     */
    public boolean scroll(int scrollY) {
        int viewHeight = getHeight(); // View的高度
        // Example: height 400 and arc 100 give viewAreaHeight 301. scrollY 150 gives a rate of
        // about 0.498 and an arc of about 50.2, and at scrollY 301 the arc reaches 0 and the
        // bottom becomes straight. A negative scrollY gives a rate below 0 and an arc taller than
        // arcLength. Past the area the method returns false and the last shape stays.
        int viewAreaHeight = viewHeight - arcLength + 1;
        if (scrollY <= viewAreaHeight && viewAreaHeight != 0) {
            float rate = scrollY / (float) viewAreaHeight;
            updatePoints(arcLength * (1-rate));

            // postInvalidateDelayed asks for a redraw 10 ms later and may be called from any
            // thread.
            postInvalidateDelayed(10);
            return true;
        }
        return false;
    }
}
