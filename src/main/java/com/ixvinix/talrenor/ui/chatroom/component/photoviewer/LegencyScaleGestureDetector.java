/*
 * Detects two-finger pinch gestures from MotionEvents and reports begin, scale and end to an
 * OnScaleGestureListener. A second pointer going down starts a gesture, unless a pointer lies
 * within the edge slop of the display; edgeMode then waits until both pointers have moved clear.
 * During a gesture each move recomputes spans, focus and pressure from copies of the previous and
 * current events, and the getters derive span and scale factor lazily. A cancel or a pointer going
 * up ends the gesture and recycles the stored events.
 */
package com.ixvinix.talrenor.ui.chatroom.component.photoviewer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class LegencyScaleGestureDetector {
    public final Context context;
    public final OnScaleGestureListener listener;

    /**
     * Midpoint of pointers 0 and 1, or the remaining pointer's position in edge mode; -1 when both
     * pointers are on the edge.
     */
    public float focusX;
    public float focusY;
    public float prevSpanX;
    public float prevSpanY;
    public float currSpanX;
    public float currSpanY;
    /**
     * -1 marks the spans and scaleFactor as not yet computed since the last updatePointers; the
     * getters fill them on first use.
     */
    public float prevSpan;
    public float currSpan;
    public float scaleFactor;
    public float currPressure;
    public float prevPressure;
    public long timeDelta;

    /**
     * Distance in pixels from each display edge inside which a pointer puts the detector in edge
     * mode.
     */
    public final float edgeSlop;
    public float maxX;
    public float maxY;

    /**
     * inProgress runs from a true onScaleBegin to the end of the gesture; edgeMode holds a pending
     * start while a pointer is on the edge.
     */
    public boolean inProgress;
    public boolean edgeMode;

    /**
     * Copies made with MotionEvent.obtain, owned by this detector and recycled in reset or when
     * replaced.
     */
    public MotionEvent prevEvent;
    public MotionEvent currEvent;

    public LegencyScaleGestureDetector(Context context, LegencyScaleGestureDetector.OnScaleGestureListener listener) {
        ViewConfiguration configuration;
        this.context = context;
        configuration = ViewConfiguration.get(context);
        this.listener = listener;
        this.edgeSlop = configuration.getScaledEdgeSlop();
    }

    /**
     * Recycles and drops both stored events and returns to the idle state; runs before a new
     * gesture and after one ends.
     */
    public final void reset() {
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }

        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }

        this.edgeMode = false;
        this.inProgress = false;
    }

    /**
     * Requires prevEvent to be set and both events to have at least two pointers. Pointers at x
     * 100 and 300 give currSpanX 200 and focusX 100 + 200 * 0.5 = 200.
     */
    public final void updatePointers(MotionEvent event) {
        if (this.currEvent != null) {
            this.currEvent.recycle();
        }

        this.currEvent = MotionEvent.obtain(event);
        this.currSpan = -1.0F;
        this.prevSpan = -1.0F;
        this.scaleFactor = -1.0F;
        MotionEvent prev = this.prevEvent;
        float prevX0 = prev.getX(0);
        float prevY0 = prev.getY(0);
        float prevX1 = prev.getX(1);
        float prevY1 = prev.getY(1);
        float currX0 = event.getX(0);
        float currY0 = event.getY(0);
        float currX1 = event.getX(1);
        float currY1 = event.getY(1);
        float spanX = currX1 - currX0;
        float spanY = currY1 - currY0;
        this.prevSpanX = prevX1 - prevX0;
        this.prevSpanY = prevY1 - prevY0;
        this.currSpanX = spanX;
        this.currSpanY = spanY;
        this.focusX = currX0 + spanX * 0.5F;
        this.focusY = currY0 + spanY * 0.5F;
        this.timeDelta = event.getEventTime() - prev.getEventTime();
        float pressure = event.getPressure(0);
        this.currPressure = pressure + event.getPressure(1);
        pressure = prev.getPressure(0);
        this.prevPressure = pressure + prev.getPressure(1);
    }

    /**
     * Euclidean distance between pointers 0 and 1, cached until the next updatePointers; spans of
     * 30 and 40 give 50.
     */
    public float getCurrentSpan() {
        if (this.currSpan == -1.0F) {
            float spanX = this.currSpanX;
            float spanY = this.currSpanY;
            this.currSpan = (float)Math.sqrt((double)(spanX * spanX + spanY * spanY));
        }

        return this.currSpan;
    }

    public long getEventTime() {
        return this.currEvent.getEventTime();
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    public float getPreviousSpan() {
        if (this.prevSpan == -1.0F) {
            float spanX = this.prevSpanX;
            float spanY = this.prevSpanY;
            this.prevSpan = (float)Math.sqrt((double)(spanX * spanX + spanY * spanY));
        }

        return this.prevSpan;
    }

    /**
     * Current span over previous span: 150 over 100 gives 1.5, above 1 when the fingers spread and
     * below 1 when they close.
     */
    public float getScaleFactor() {
        if (this.scaleFactor == -1.0F) {
            this.scaleFactor = this.getCurrentSpan() / this.getPreviousSpan();
        }

        return this.scaleFactor;
    }

    public long getTimeDelta() {
        return this.timeDelta;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        if (!this.inProgress) {
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                // Second pointer down: start a gesture unless a pointer lies within the screen edge slop
                DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
                this.maxX = (float)metrics.widthPixels - this.edgeSlop;
                this.maxY = (float)metrics.heightPixels - this.edgeSlop;
                // The new event serves as both the previous and the current event, so the first
                // spans match and the first factor is 1.
                this.reset();
                this.prevEvent = MotionEvent.obtain(event);
                this.timeDelta = 0L;
                this.updatePointers(event);
                float maxX = this.maxX;
                float maxY = this.maxY;
                float edgeSlop = this.edgeSlop;
                float rawX0 = event.getRawX();
                float rawY0 = event.getRawY();
                // getRawX gives only pointer 0's screen position, so pointer 1's is estimated by
                // adding pointer 0's offset between screen and view coordinates; with an offset of
                // 50 and getX(1) of 200, rawX1 is 250.
                float rawX1 = event.getX(1) + (event.getRawX() - event.getX());
                float rawY1 = event.getY(1) + (event.getRawY() - event.getY());
                boolean firstOnEdge = rawX0 < edgeSlop || rawY0 < edgeSlop || rawX0 > maxX || rawY0 > maxY;
                boolean secondOnEdge = rawX1 < edgeSlop || rawY1 < edgeSlop || rawX1 > maxX || rawY1 > maxY;

                // With both pointers on the edge the focus is -1; with one on the edge it is the
                // other pointer's position. In either case onScaleBegin is not called yet.
                if (firstOnEdge && secondOnEdge) {
                    this.focusX = -1.0F;
                    this.focusY = -1.0F;
                    this.edgeMode = true;
                    return true;
                }

                if (firstOnEdge) {
                    this.focusX = event.getX(1);
                    this.focusY = event.getY(1);
                    this.edgeMode = true;
                    return true;
                }

                if (secondOnEdge) {
                    this.focusX = event.getX(0);
                    this.focusY = event.getY(0);
                    this.edgeMode = true;
                    return true;
                }

                // If onScaleBegin returns false, the detector stays idle and ignores moves until
                // another pointer goes down.
                this.inProgress = this.listener.onScaleBegin(this);
                return true;
            }

            if (actionMasked == MotionEvent.ACTION_MOVE) {
                if (this.edgeMode) {
                    // Wait until both pointers have left the edge slop before beginning the gesture
                    float maxX = this.maxX;
                    float maxY = this.maxY;
                    float edgeSlop = this.edgeSlop;
                    float rawX0 = event.getRawX();
                    float rawY0 = event.getRawY();
                    float rawX1 = event.getX(1) + (event.getRawX() - event.getX());
                    float rawY1 = event.getY(1) + (event.getRawY() - event.getY());
                    boolean firstOnEdge = rawX0 < edgeSlop || rawY0 < edgeSlop || rawX0 > maxX || rawY0 > maxY;
                    boolean secondOnEdge = rawX1 < edgeSlop || rawY1 < edgeSlop || rawX1 > maxX || rawY1 > maxY;

                    if (firstOnEdge && secondOnEdge) {
                        this.focusX = -1.0F;
                        this.focusY = -1.0F;
                        return true;
                    }

                    if (firstOnEdge) {
                        this.focusX = event.getX(1);
                        this.focusY = event.getY(1);
                        return true;
                    }

                    if (secondOnEdge) {
                        this.focusX = event.getX(0);
                        this.focusY = event.getY(0);
                        return true;
                    }

                    this.edgeMode = false;
                    this.inProgress = this.listener.onScaleBegin(this);
                    return true;
                }
            } else if (actionMasked == MotionEvent.ACTION_POINTER_UP && this.edgeMode) {
                // Focus on the pointer that stays down
                int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0 ? 1 : 0;
                this.focusX = event.getX(index);
                this.focusY = event.getY(index);
                // With only two pointers the pending start is dropped; with more, edge mode stays
                // on.
                if (event.getPointerCount() <= 2) {
                    this.reset();
                }
                return true;
            }
        } else {
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                this.updatePointers(event);
                // onScale runs only if the pressure sum kept more than 0.67 of its previous value,
                // so 0.6 over 1.0 skips it. prevEvent advances only when onScale returns true;
                // otherwise the next factor is measured against the older event.
                if (this.currPressure / this.prevPressure > 0.67F && this.listener.onScale(this)) {
                    this.prevEvent.recycle();
                    this.prevEvent = MotionEvent.obtain(event);
                }
            } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                if (!this.edgeMode) {
                    this.listener.onScaleEnd(this);
                }

                this.reset();
                return true;
            } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                this.updatePointers(event);
                // The action's pointer index is the lifted pointer's. The focus moves to the other
                // pointer before onScaleEnd reads it.
                int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0 ? 1 : 0;
                this.focusX = event.getX(index);
                this.focusY = event.getY(index);
                if (!this.edgeMode) {
                    this.listener.onScaleEnd(this);
                }

                // Any pointer lift ends the gesture, even when more than one pointer stays down.
                this.reset();
                return true;
            }
        }

        return true;
    }

    /**
     * onScaleBegin's result decides whether the gesture starts; onScale's result decides whether
     * the current event becomes the new baseline.
     */
    public interface OnScaleGestureListener {
        boolean onScale(LegencyScaleGestureDetector detector);

        boolean onScaleBegin(LegencyScaleGestureDetector detector);

        void onScaleEnd(LegencyScaleGestureDetector detector);
    }

    /**
     * Accepts every start, never advances the baseline and ignores the end.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(LegencyScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(LegencyScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(LegencyScaleGestureDetector detector) {
        }
    }
}
