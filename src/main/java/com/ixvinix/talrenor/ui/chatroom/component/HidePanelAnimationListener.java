/*
 * Animation listener for the celebrity function panel that sets the helper's grid view to GONE
 * when the animation ends and ignores start and repeat events.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;
import android.view.animation.Animation;

public final class HidePanelAnimationListener implements Animation.AnimationListener {
    public final CelebrityFunctionPanelHelper helper;

    public HidePanelAnimationListener(CelebrityFunctionPanelHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Because this runs at the end, the grid stays visible while the animation plays.
        helper.gridView.setVisibility(View.GONE);
    }
}
