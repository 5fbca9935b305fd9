/*
 * Draws a live, scrolling waveform of the recorder's level as a white stroked path. Each onDraw
 * builds a new path with buildWavePath, which maps every pixel column to a time in a window ending
 * at the seconds elapsed since AudioRecorderThread.startTime. getValue reads the level at that
 * time by interpolating the shared frameQueue times against sampleQueue values. setSize must run
 * before drawing, because width, height and the step are set only there.
 */
package com.ixvinix.talrenor.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.audio.AudioRecorderThread;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;

import crypto.StringUtils;

public class AudioMeterView extends View {
    
    /**
     * Number of sine cycles across the window: 10 when the device score is below 700000, otherwise
     * 25, and also 25 if reading the score throws.
     */
    public final float ratio;
    public float width = 0, height = 0, pointStep = 0, midY, windowSize, scale, x = 0, t = 0;
    public double angleFactor;
    public Paint paint;
    public RectF bounds;
    public CornerPathEffect cornerEffect;
    public Path path;
    public int color;
    
    public AudioMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float ratio;
        try {
            ratio = StringUtils.getDeviceScore() < 700000 ? 10 : 25;
        } catch (Exception e) {
            ratio = 25;
        }
        this.ratio = ratio;
        init();
    }
    
    public AudioMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float ratio;
        try {
            ratio = StringUtils.getDeviceScore() < 700000 ? 10 : 25;
        } catch (Exception e) {
            ratio = 25;
        }
        this.ratio = ratio;
        init();
    }
    
    public final void init() {
        
        try {
            
            cornerEffect = new CornerPathEffect(10);
            color = Color.WHITE;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(cornerEffect);
            paint.setColor(color);
            
            bounds = new RectF();
            
            x = t = 0;
            
        } catch (Exception e) {
            
            
        }
        
    }
    
    public final void setSize(float w, float h) {
        
        try {
            
            width = w;
            height = h;
            // A step of a third of the width makes windowSize 3 for any nonzero width; a width of
            // 0 gives NaN rather than an exception.
            pointStep = width / 3;
            windowSize = width / pointStep;
            midY = height / 2;
            scale = 640;
            
            // Reduces to ratio*2π/3, so the sine completes ratio cycles over the three-unit
            // window; ratio 25 gives about 52.36.
            angleFactor = pointStep / width * ratio * 2 * Math.PI;
            
        } catch (Exception e) {
            
            
        }
        
    }
    
    public final Path buildWavePath() {
        
        Path resultPath = new Path();
        
        try {
            
            if (!(AudioRecorderThread.frameQueue.size() == 0)) {
                
                resultPath.moveTo((int) width, height / 2);
                
                // Walking right to left puts the newest time at the right edge; the loop also
                // stops as soon as recording ends.
                for (int x = (int) width - 1; x >= 0 && DynamicData.isRecording; x--) {
                    
                    this.x = x / pointStep;
                    
                    float diffT = (float) ((float) (System.currentTimeMillis() - AudioRecorderThread.startTime) / 1000.0);
                    
                    // Example: width 300 gives step 100; 1.5 s after start, column 299 maps to t =
                    // 2.99 - 3 + 1.5 = 1.49 and column 150 maps to 0, so every column left of 150
                    // is skipped.
                    t = this.x - (windowSize - diffT);
                    
                    if (t < 0)
                        continue;
                    
                    float y;
                    // Centres the level on 2760 and scales by 640, so a level of 3400 becomes 1.0
                    // before the sine is applied.
                    y = (getValue(t) - 2760) / scale;
                    y = (float) (y * Math.sin(t * angleFactor));
                    if (y < -1)
                        continue;
                    // Maps -1 to the bottom edge and 1 to the top edge; values above 1 fall above
                    // the view.
                    y = midY - (y * midY);
                    // 前 0.45 秒維持在中線
                    y = t < 0.45 ? midY : y;
                    resultPath.lineTo(x, y);
                    
                }
                
            }
            
        } catch (RuntimeException e) {
            
            
        } catch (OutOfMemoryError e) {
            
            LogUtil.logError(e);
            
        } catch (Exception e) {
            
            
        }
        
        return resultPath;
        
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        
        try {
            
            path = buildWavePath();
            path.computeBounds(bounds, false);
            canvas.drawPath(path, paint);
            
            // Requesting another draw keeps the animation running until the flag clears.
            if (DynamicData.isRecording)
                invalidate();
            
        } catch (Exception e) {
            
            
        }
        
    }
    
    public static float getValue(float getT) {
        
        float value = 0;
        
        try {
            
            int len = 0, queueSize = 0;
            double x1 = 0, x2 = 0;
            float v1 = 0, v2 = 0;
            
            queueSize = AudioRecorderThread.frameQueue.size();
            len = AudioRecorderThread.sampleQueue.size();
            
            // Finds the first frame time at or after getT, treating the two queues as
            // index-aligned lists.
            for (int i = 0; i < queueSize; i++)
                
                if (getT <= AudioRecorderThread.frameQueue.get(i)) {
                    
                    if (i == 0) {
                        
                        value = AudioRecorderThread.sampleQueue.get(i);
                        
                        break;
                        
                    }
                    
                    x1 = AudioRecorderThread.frameQueue.get(i - 1);
                    
                    x2 = AudioRecorderThread.frameQueue.get(i);
                    
                    v1 = AudioRecorderThread.sampleQueue.get(i - 1);
                    
                    v2 = AudioRecorderThread.sampleQueue.get(i);
                    
                    // Frames 1.0 and 2.0 with samples 3000 and 3400 give 3200 at t 1.5.
                    value = (float) ((getT - x1) / (x2 - x1) * (v2 - v1) + v1);
                    
                    break;
                    
                }
            
            // If no frame is late enough, or the result is exactly 0, the newest sample is used;
            // an empty sampleQueue makes get(-1) throw, so 0 is returned.
            if (value == 0)
                value = AudioRecorderThread.sampleQueue.get(len - 1);
            
        } catch (IndexOutOfBoundsException e) {
            
            e.toString();
            
        } catch (RuntimeException e) {
            
            
        } catch (OutOfMemoryError e) {
            
            LogUtil.logError(e);
            
        } catch (Exception e) {
            
            
        }
        
        return value;
        
    }
    
}
