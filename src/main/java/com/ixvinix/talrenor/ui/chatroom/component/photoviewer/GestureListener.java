/*
 * Adapts the platform GestureDetector callbacks to the delegate's OnTouchListener, forwarding
 * taps, double taps, downs, scrolls and flings with their coordinates or distances. It also keeps
 * the delegate's flinging flag, which TouchDelegate reads when the last finger lifts to choose
 * between onFlingUp and onMoveUp.
 */
package com.ixvinix.talrenor.ui.chatroom.component.photoviewer;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TouchDelegate delegate;

    public GestureListener(TouchDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return this.delegate.touchListener.onSingleTapUp(event);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        Log.d("TouchDelegate", "onDoubleTap");
        return this.delegate.touchListener.onDoubleClick(event, event.getX(), event.getY());
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Each new touch clears the flag, so a fling from an earlier gesture can't turn this
        // gesture's lift into a fling-up.
        this.delegate.flinging = false;
        return this.delegate.touchListener.onDown(event, event.getX(), event.getY());
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return this.delegate.touchListener.onMove(downEvent, distanceX, distanceY);
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        this.delegate.flinging = true;
        return this.delegate.touchListener.onFling(downEvent, moveEvent, velocityX, velocityY);
    }
}
