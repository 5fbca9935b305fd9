/*
 * Animator update listener that copies each animated float into the given view's rotation.
 * OrientationTracker.animateRotation uses it to turn views.
 */
package app.ui.coroutine;

import android.animation.ValueAnimator;
import android.view.View;

public final class RotationAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public RotationAnimListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.setRotation(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
