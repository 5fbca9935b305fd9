/*
 * Static helpers that build a view animation from the caller's parameters and start it on the
 * given view at once. The alpha, scale and translate helpers share one fill rule, and their
 * listener overloads differ only in attaching a callback. Every helper except rotate swallows any
 * exception, so a failure just leaves the view unanimated. rotate instead starts or clears a
 * resource animation depending on a status flag.
 */
package com.ixvinix.talrenor.ui.component;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talrenor.R;

public class MPAnimation {

    /**
     * These are the status values for rotate. Only ROTATE_BEGIN is tested, so any other value,
     * ROTATE_END included, clears the animation.
     */
    public static int ROTATE_BEGIN = 0;
    public static int ROTATE_END = 1;

    /**
     * 播放搖晃動畫
     *
     * @param view
     */
    public static void sharke(View view) {

        try {

            // Horizontal offsets are fractions of the view's own width (from -0.05 to 0.05), and
            // there is no vertical movement. The cycle interpolator makes the motion swing back
            // and forth 5 times within the 600 ms instead of running once.
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.05f,
                    Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setInterpolator(new CycleInterpolator(5f));
            translateAnimation.setDuration(600);

            translateAnimation.setRepeatCount(0);

            // setAnimation followed by startAnimation attaches this animation to the view and
            // starts it immediately.
            view.setAnimation(translateAnimation);
            view.startAnimation(translateAnimation);

        } catch (Exception e) {
        }
    }

    /**
     * 播放透明度動畫
     *
     * @param view
     * @param duration
     * @param repeatCount
     * @param beginAlpha
     * @param endAlpha
     * @param fillEnabled
     * @param flllAfter
     */
    public static void alpha(final View view, final long duration, final int repeatCount, final float beginAlpha,
                             final float endAlpha, final boolean fillEnabled, final boolean flllAfter) {

        try {

            Animation alphaAnimation = new AlphaAnimation(beginAlpha, endAlpha);
            alphaAnimation.setDuration(duration);
            // repeatCount counts the extra runs after the first, so a value of 2 plays three
            // times; Animation.INFINITE repeats without end.
            alphaAnimation.setRepeatCount(repeatCount);
            // Fill is enabled whenever either flag is set, because the platform honours fillBefore
            // only while fill is enabled. For example, fillEnabled=false with fillAfter=true turns
            // fill on with fillBefore false, so the view keeps endAlpha after the run.
            alphaAnimation.setFillEnabled(fillEnabled || flllAfter);
            alphaAnimation.setFillBefore(fillEnabled);
            alphaAnimation.setFillAfter(flllAfter);

            view.setAnimation(alphaAnimation);
            view.startAnimation(alphaAnimation);

        } catch (Exception e) {
        }
    }


    /**
     * 播放透明度動畫
     *
     * @param view
     * @param duration
     * @param repeatCount
     * @param beginAlpha
     * @param endAlpha
     * @param fillEnabled
     * @param flllAfter
     */
    public static void alpha(final View view, final long duration, final int repeatCount, final float beginAlpha,
                             final float endAlpha, final boolean fillEnabled, final boolean flllAfter,
                             final Animation.AnimationListener animationListener) {

        try {
            Animation alphaAnimation = new AlphaAnimation(beginAlpha, endAlpha);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setRepeatCount(repeatCount);
            // The listener is passed through as given, null included; the scale overload attaches
            // one only when it is non-null.
            alphaAnimation.setAnimationListener(animationListener);

            alphaAnimation.setFillEnabled(fillEnabled || flllAfter);
            alphaAnimation.setFillBefore(fillEnabled);
            alphaAnimation.setFillAfter(flllAfter);

            view.setAnimation(alphaAnimation);
            view.startAnimation(alphaAnimation);
        } catch (Exception e) {
        }
    }

    /**
     * 播放縮放動畫
     *
     * @param view
     * @param duration
     * @param repeatCount
     * @param fromX
     * @param toX
     * @param fromY
     * @param toY
     * @param fillEnabled
     * @param flllAfter
     */
    public static void scale(final View view, final long duration, final int repeatCount, final float fromX, final float toX,
                             final float fromY, final float toY, final boolean fillEnabled, final boolean flllAfter) {

        try {

            // Scales about the view's centre, with pivots at half its own width and height. For
            // example, fromX=1 and toX=0 shrink the view horizontally to nothing toward its
            // middle.
            Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimation.setDuration(duration);
            scaleAnimation.setRepeatCount(repeatCount);
            scaleAnimation.setFillEnabled(fillEnabled || flllAfter);
            scaleAnimation.setFillBefore(fillEnabled);
            scaleAnimation.setFillAfter(flllAfter);

            view.setAnimation(scaleAnimation);
            view.startAnimation(scaleAnimation);

        } catch (Exception e) {
        }
    }


    /**
     * 播放縮放動畫
     *
     * @param view
     * @param duration
     * @param repeatCount
     * @param fromX
     * @param toX
     * @param fromY
     * @param toY
     * @param fillEnabled
     * @param flllAfter
     */
    public static void scale(final View view, final long duration, final int repeatCount, final float fromX, final float toX,
                             final float fromY, final float toY, final boolean fillEnabled, final boolean flllAfter,
                             final Animation.AnimationListener animationListener) {

        try {

            Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimation.setDuration(duration);
            scaleAnimation.setRepeatCount(repeatCount);
            scaleAnimation.setFillEnabled(fillEnabled || flllAfter);

            scaleAnimation.setFillBefore(fillEnabled);
            scaleAnimation.setFillAfter(flllAfter);
            if (animationListener != null) {
                scaleAnimation.setAnimationListener(animationListener);
            }
            view.setAnimation(scaleAnimation);
            view.startAnimation(scaleAnimation);

        } catch (Exception e) {
        }
    }

    /**
     * 旋轉動畫
     *
     * @param context
     * @param view
     * @param status
     */
    public static void rotate(Context context, final View view, final int status) {
        if (status == ROTATE_BEGIN) {
            // Loads the rotation from the app's anim resource, and fillAfter keeps its last frame
            // once it ends; clearAnimation in the other branch is what stops it. Unlike the other
            // helpers, this one has no try/catch, so a failure reaches the caller.
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
            rotate.setFillAfter(true);
            view.startAnimation(rotate);
        } else {
            view.clearAnimation();
        }

    }

    /**
     * 播放位移動畫
     *
     * @param view
     * @param duration
     * @param repeatCount
     * @param fromX
     * @param toX
     * @param fromY
     * @param toY
     * @param fillEnabled
     * @param flllAfter
     */
    public static void translate(final View view, final int duration, final int repeatCount, final float fromX, final float toX,
                                 final float fromY, final float toY, final boolean fillEnabled, final boolean flllAfter) {

        try {

            // All four coordinates are fractions of the view's own size, so toX=1.0 slides the
            // view right by one full width. Here duration is an int rather than the long the other
            // helpers take.
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                    Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
            translateAnimation.setDuration(duration);
            translateAnimation.setRepeatCount(repeatCount);
            translateAnimation.setFillEnabled(fillEnabled || flllAfter);
            translateAnimation.setFillBefore(fillEnabled);
            translateAnimation.setFillAfter(flllAfter);

            view.setAnimation(translateAnimation);
            view.startAnimation(translateAnimation);

        } catch (Exception e) {
        }
    }

}
