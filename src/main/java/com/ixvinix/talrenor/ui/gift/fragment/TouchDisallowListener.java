/*
 * Stops the touched view's parent from intercepting its touches, then returns false so the view
 * still handles them.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDisallowListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
