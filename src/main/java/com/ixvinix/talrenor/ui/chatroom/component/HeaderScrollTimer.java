/*
 * Count-down timer that animates a pull-down header's height from startHeight down by
 * scrollDistance, ticking every 15 ms. Each tick turns the time since startTime into a fraction of
 * the duration, passes it through the header's shared interpolator and sets the height. onFinish
 * sets the end height, applies any pending list state and starts the header's finish runnable on a
 * new thread. The constructor leaves startTime at 0, so the caller must set it before starting.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.os.CountDownTimer;
import android.view.animation.AnimationUtils;

public final class HeaderScrollTimer extends CountDownTimer {
    public final PullDownListHeaderView headerView;
    public final float ratio;
    public long startTime;

    public HeaderScrollTimer(PullDownListHeaderView headerView, long durationMillis) {
        super(durationMillis, 15);
        this.headerView = headerView;
        // Reciprocal of the duration: with 300 ms it is 1/300, so 150 ms elapsed gives progress
        // 0.5.
        this.ratio = 1.0f / ((float) durationMillis);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        float currentAnimationTimeMillis = this.ratio * ((float) (((int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime))));
        float interpolation = PullDownListHeaderView.interpolator.getInterpolation(currentAnimationTimeMillis);
        PullDownListHeaderView pullDownListHeaderView = this.headerView;
        // With startHeight 200, scrollDistance 120 and interpolation 0.5, the height becomes 140.
        pullDownListHeaderView.setHeaderHeight((int) (((float) pullDownListHeaderView.startHeight) - (((float) this.headerView.scrollDistance) * interpolation)));
    }

    @Override
    public final void onFinish() {
        PullDownListHeaderView pullDownListHeaderView = this.headerView;
        int state = pullDownListHeaderView.pendingState;
        // -1 means no pending state, and the reset makes each pending state apply once.
        if (state != -1) {
            pullDownListHeaderView.mListView.setState(state);
            this.headerView.pendingState = -1;
        }
        // Sets the final height of startHeight minus the full scrollDistance, because the last
        // tick may stop short of progress 1.
        this.headerView.setHeaderHeight((int) (((float) this.headerView.startHeight) - (((float) this.headerView.scrollDistance) * 1.0f)));
        PullDownListHeaderView listHeaderView = this.headerView;
        Runnable runnable = listHeaderView.finishRunnable;
        if (runnable != null) {
            new Thread(runnable).start();
            listHeaderView.finishRunnable = null;
        }
    }
}
