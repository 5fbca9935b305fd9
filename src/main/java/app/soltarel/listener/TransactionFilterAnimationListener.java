/*
 * Animation callback for the transaction filter panel that hides the panel layout once its
 * animation ends. The start and repeat events do nothing.
 */
package app.soltarel.listener;

import android.view.View;
import android.view.animation.Animation;

import com.ixvinix.talrenor.ui.soltarel.component.TransactionFilterPanel;

public final class TransactionFilterAnimationListener implements Animation.AnimationListener {
    public final TransactionFilterPanel panel;

    public TransactionFilterAnimationListener(TransactionFilterPanel transactionFilterPanel) {
        this.panel = transactionFilterPanel;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // Hiding only at the end lets the animation play on a view that is still visible; a null
        // layout is skipped.
        View view = this.panel.panelLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
