package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Connects ViewDragHelper to a SwipeLayout. Only the content view can be dragged, and swipeMode
 * decides which action side is exposed: 1 for right, 2 for left, 3 for both.
 */
public final class SwipeLayoutDragCallback extends ViewDragHelper.Callback {
    public final SwipeLayout swipeLayout;

    public SwipeLayoutDragCallback(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int clampViewPositionHorizontal(View view, int i, int i2) {
        SwipeLayout swipeLayout = this.swipeLayout;
        if (swipeLayout.swipeEnabled) {
            int i3 = swipeLayout.swipeMode;
            if (i3 == 1) {
                return SwipeLayout.clampForRightAction(swipeLayout, i);
            }
            if (i3 == 2) {
                return SwipeLayout.clampForLeftAction(swipeLayout, i);
            }
            if (i3 == 3) {
                return SwipeLayout.clampForBothActions(swipeLayout, i, i2);
            }
        }
        // When swiping is disabled or the mode is unknown, the content stays pinned at 0.
        return 0;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int getViewHorizontalDragRange(View view) {
        return this.swipeLayout.dragRange;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewDragStateChanged(int i) {
        SwipeLayout swipeLayout = this.swipeLayout;
        int i2 = swipeLayout.dragState;
        if (i == i2) {
            return;
        }
        // onSwipeSettled fires only when the state moves from dragging or settling to idle, and
        // only once for each gesture.
        if ((i2 == 1 || i2 == 2) && i == 0) {
            swipeLayout.onSwipeSettled();
        }
        swipeLayout.dragState = i;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewPositionChanged(View view, int i, int i2, int i3, int i4) {
        SwipeLayout swipeLayout = this.swipeLayout;
        // i3 is the horizontal change since the last call. Passing it on keeps the action views
        // moving together with the content.
        swipeLayout.dragOffset = i;
        if (swipeLayout.moveActionsWithContent) {
            int i5 = swipeLayout.swipeMode;
            if (i5 == 1) {
                swipeLayout.rightActionView.offsetLeftAndRight(i3);
                return;
            }
            if (i5 == 2) {
                swipeLayout.leftActionView.offsetLeftAndRight(i3);
                return;
            } else {
                if (i5 == 3) {
                    swipeLayout.leftActionView.offsetLeftAndRight(i3);
                    swipeLayout.rightActionView.offsetLeftAndRight(i3);
                    return;
                }
                return;
            }
        }
        // In fade mode the action view fades in up to half opacity while the drag is shorter than
        // its width. Beyond that it becomes fully opaque, and the haptic fires once per crossing.
        int i6 = swipeLayout.swipeMode;
        int width = 0;
        if (i6 == 1) {
            if (Math.abs(i) < swipeLayout.rightActionView.getWidth()) {
                swipeLayout.rightActionView.setAlpha((Math.abs(i) * 0.5f) / swipeLayout.rightActionView.getWidth());
                // Resetting the flag here lets the haptic fire again if the user drags back under
                // the threshold and then out again.
                swipeLayout.hapticFired = false;
            } else {
                if (!swipeLayout.hapticFired) {
                    swipeLayout.hapticFired = true;
                    swipeLayout.contentView.performHapticFeedback(0);
                }
                swipeLayout.rightActionView.setAlpha(1.0f);
            }
        } else if (i6 == 2) {
            if (Math.abs(i) < swipeLayout.leftActionView.getWidth()) {
                swipeLayout.leftActionView.setAlpha((Math.abs(i) * 0.5f) / swipeLayout.leftActionView.getWidth());
                swipeLayout.hapticFired = false;
            } else {
                if (!swipeLayout.hapticFired) {
                    swipeLayout.hapticFired = true;
                    swipeLayout.contentView.performHapticFeedback(0);
                }
                swipeLayout.leftActionView.setAlpha(1.0f);
            }
        }
        int i7 = swipeLayout.swipeMode;
        if (i7 == 1) {
            width = swipeLayout.rightActionView.getWidth();
        } else if (i7 == 2) {
            width = swipeLayout.leftActionView.getWidth();
        }
        // Past the action width, the right action view may shift only between dragRange - 1.5 *
        // width and dragRange - width. The left action view may shift only between 0 and width /
        // 2. A move that would overshoot is snapped to the nearer bound.
        if (Math.abs(i) > width) {
            int i8 = swipeLayout.swipeMode;
            if (i8 == 1) {
                if (swipeLayout.rightActionView.getLeft() + i3 <= (swipeLayout.dragRange - (swipeLayout.rightActionView.getWidth() * 1.5d)) + 1.0d || swipeLayout.rightActionView.getLeft() + i3 >= (swipeLayout.dragRange - swipeLayout.rightActionView.getWidth()) + 1) {
                    if (swipeLayout.rightActionView.getLeft() + i3 < swipeLayout.dragRange - (swipeLayout.rightActionView.getWidth() * 1.5d)) {
                        swipeLayout.rightActionView.offsetLeftAndRight((int) ((swipeLayout.dragRange - (swipeLayout.rightActionView.getWidth() * 1.5d)) - swipeLayout.rightActionView.getLeft()));
                        return;
                    } else if (swipeLayout.rightActionView.getLeft() + i3 > (swipeLayout.dragRange - swipeLayout.rightActionView.getWidth()) + 1) {
                        swipeLayout.rightActionView.offsetLeftAndRight((swipeLayout.dragRange - swipeLayout.rightActionView.getWidth()) - swipeLayout.rightActionView.getLeft());
                        return;
                    } else {
                        return;
                    }
                }
                swipeLayout.rightActionView.offsetLeftAndRight(i3);
                return;
            }
            if (i8 == 2) {
                if (swipeLayout.leftActionView.getLeft() + i3 <= 0 || swipeLayout.leftActionView.getLeft() + i3 >= swipeLayout.leftActionView.getWidth() / 2) {
                    if (swipeLayout.leftActionView.getLeft() + i3 < 0) {
                        swipeLayout.leftActionView.offsetLeftAndRight(-swipeLayout.leftActionView.getLeft());
                        return;
                    } else {
                        if (swipeLayout.leftActionView.getLeft() + i3 > swipeLayout.leftActionView.getWidth() / 2) {
                            swipeLayout.leftActionView.offsetLeftAndRight((swipeLayout.leftActionView.getWidth() / 2) - swipeLayout.leftActionView.getLeft());
                            return;
                        }
                        return;
                    }
                }
                swipeLayout.leftActionView.offsetLeftAndRight(i3);
            }
        }
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewReleased(View view, float f, float f2) {
        SwipeLayout swipeLayout = this.swipeLayout;
        int i = swipeLayout.swipeMode;
        // Mode 3 returns -1 when neither side decides the final position, and that case falls back
        // to the default position.
        int finalLeft = i == 1 ? SwipeLayout.settleLeftForRightAction(swipeLayout, f) : i == 2 ? SwipeLayout.settleLeftForLeftAction(swipeLayout, f) : i == 3 ? SwipeLayout.settleLeftForBothActions(swipeLayout, f) : 0;
        if (i == 3 && finalLeft == -1) {
            finalLeft = SwipeLayout.defaultSettleLeft(swipeLayout);
        }
        // In fade mode the actions are made transparent again when the finger is released.
        if (!swipeLayout.moveActionsWithContent) {
            View view2 = swipeLayout.rightActionView;
            if (view2 != null) {
                view2.setAlpha(0.0f);
            }
            View view3 = swipeLayout.leftActionView;
            if (view3 != null) {
                view3.setAlpha(0.0f);
            }
        }
        // A true result means a settle animation is running, so another frame must be requested to
        // continue it.
        if (swipeLayout.dragHelper.settleCapturedViewAt(finalLeft, swipeLayout.contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(swipeLayout);
        }
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final boolean tryCaptureView(View view, int i) {
        return view.getId() == this.swipeLayout.contentView.getId();
    }
}
