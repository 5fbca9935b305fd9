/*
 * Animates a header view's height from startHeight toward startHeight minus heightDelta, ticking
 * every 15 ms through an easing curve; on finish it sets the end height, applies any queued list
 * state and starts any queued task on a new thread.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.os.CountDownTimer;
import android.view.animation.AnimationUtils;

public final class HeaderAnimationTimer extends CountDownTimer {

    /**
     * Must hold the animation clock time when the timer starts, since onTick measures elapsed time
     * from it.
     */
    public long startTime;
    public final float inverseDuration;
    public final ListHeaderView view;

    public HeaderAnimationTimer(ListHeaderView view, long duration) {
        super(duration, 15L);
        this.view = view;
        inverseDuration = 1.0f / duration;
    }

    @Override
    public final void onFinish() {
        if (view.pendingState != -1) {
            view.mListView.setState(view.pendingState);
            view.pendingState = -1;
        }
        view.setHeaderHeight((int) (view.startHeight - view.heightDelta * (1.0f)));

        if (view.pendingTask != null) {
            new Thread(view.pendingTask).start();
            view.pendingTask = null;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long elaspedTime = AnimationUtils.currentAnimationTimeMillis() - startTime;
        // Progress is elapsed over duration, e.g. 150 of 300 ms gives 0.5.
        float value = inverseDuration * (int) elaspedTime;
        value = ListHeaderView.animationInterpolator.getInterpolation(value);
        view.setHeaderHeight((int) (view.startHeight - view.heightDelta * value));
    }
}
