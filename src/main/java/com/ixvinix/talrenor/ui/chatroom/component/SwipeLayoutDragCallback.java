/*
 * Connects a ViewDragHelper to a swipe row so that only its content view can be dragged sideways.
 * The row's swipe mode selects the right action view (1), the left one (2) or both (3) for
 * clamping, moving and settling. Each move stores the offset and either shifts the action views
 * with the content or fades them in and slides them within fixed limits. On release the content
 * settles at a left position chosen for the mode. When the drag state returns to idle after
 * dragging or settling, onSwipeSettled is called.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public final class SwipeLayoutDragCallback extends ViewDragHelper.Callback {
    public final SwipeLayout swipeLayout;

    public SwipeLayoutDragCallback(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        SwipeLayout swipeLayout = this.swipeLayout;
        // With swiping off or an unknown mode, the returned left is 0, which pins the content in
        // place.
        if (swipeLayout.swipeEnabled) {
            int swipeMode = swipeLayout.swipeMode;
            if (swipeMode == 1) {
                return SwipeLayout.clampForRightAction(swipeLayout, left);
            }
            if (swipeMode == 2) {
                return SwipeLayout.clampForLeftAction(swipeLayout, left);
            }
            if (swipeMode == 3) {
                return SwipeLayout.clampForBothActions(swipeLayout, left, dx);
            }
        }
        return 0;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int getViewHorizontalDragRange(View view) {
        // ViewDragHelper reads this range for its horizontal touch-slop check and for the settle
        // duration.
        return this.swipeLayout.dragRange;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewDragStateChanged(int state) {
        SwipeLayout swipeLayout = this.swipeLayout;
        int previousState = swipeLayout.dragState;
        // A repeat of the current state is ignored.
        if (state == previousState) {
            return;
        }
        // ViewDragHelper states are 0 idle, 1 dragging and 2 settling, so this fires once each
        // time motion comes to rest.
        if ((previousState == 1 || previousState == 2) && state == 0) {
            swipeLayout.onSwipeSettled();
        }
        swipeLayout.dragState = state;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        SwipeLayout swipeLayout = this.swipeLayout;
        // dx is the horizontal change since the last call. Passing it on keeps the action views
        // moving together with the content.
        swipeLayout.dragOffset = left;
        // In this case the action views travel by the same dx as the content, with no fading or
        // clamping.
        if (swipeLayout.moveActionsWithContent) {
            int swipeMode = swipeLayout.swipeMode;
            if (swipeMode == 1) {
                swipeLayout.rightActionView.offsetLeftAndRight(dx);
                return;
            }
            if (swipeMode == 2) {
                swipeLayout.leftActionView.offsetLeftAndRight(dx);
                return;
            } else {
                if (swipeMode == 3) {
                    swipeLayout.leftActionView.offsetLeftAndRight(dx);
                    swipeLayout.rightActionView.offsetLeftAndRight(dx);
                    return;
                }
                return;
            }
        }
        int fadeSwipeMode = swipeLayout.swipeMode;
        int width = 0;
        if (fadeSwipeMode == 1) {
            // Below the action's width the view fades in up to half opacity; for example, width
            // 200 and left -100 give alpha 0.25.
            if (Math.abs(left) < swipeLayout.rightActionView.getWidth()) {
                swipeLayout.rightActionView.setAlpha((Math.abs(left) * 0.5f) / swipeLayout.rightActionView.getWidth());
                // The flag is reset below the width, so crossing the width again fires the haptic
                // again.
                swipeLayout.hapticFired = false;
            } else {
                // The haptic fires once per crossing, not on every move past the width.
                if (!swipeLayout.hapticFired) {
                    swipeLayout.hapticFired = true;
                    swipeLayout.contentView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                swipeLayout.rightActionView.setAlpha(1.0f);
            }
        } else if (fadeSwipeMode == 2) {
            if (Math.abs(left) < swipeLayout.leftActionView.getWidth()) {
                swipeLayout.leftActionView.setAlpha((Math.abs(left) * 0.5f) / swipeLayout.leftActionView.getWidth());
                swipeLayout.hapticFired = false;
            } else {
                if (!swipeLayout.hapticFired) {
                    swipeLayout.hapticFired = true;
                    swipeLayout.contentView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                swipeLayout.leftActionView.setAlpha(1.0f);
            }
        }
        int widthSwipeMode = swipeLayout.swipeMode;
        // Mode 3 leaves width at 0, but the step below acts only for modes 1 and 2.
        if (widthSwipeMode == 1) {
            width = swipeLayout.rightActionView.getWidth();
        } else if (widthSwipeMode == 2) {
            width = swipeLayout.leftActionView.getWidth();
        }
        if (Math.abs(left) > width) {
            int snapSwipeMode = swipeLayout.swipeMode;
            if (snapSwipeMode == 1) {
                // Past the width, the right action follows dx only while its new left stays
                // strictly between dragRange - 1.5w + 1 and dragRange - w + 1. With dragRange 1000
                // and w 200, that means between 701 and 801.
                if (swipeLayout.rightActionView.getLeft() + dx <= (swipeLayout.dragRange - (swipeLayout.rightActionView.getWidth() * 1.5d)) + 1.0d || swipeLayout.rightActionView.getLeft() + dx >= (swipeLayout.dragRange - swipeLayout.rightActionView.getWidth()) + 1) {
                    // With those numbers, a new left below 700 is pinned at 700 and one above 801
                    // at 800. A new left of 700, 701 or 801 leaves the view where it is.
                    if (swipeLayout.rightActionView.getLeft() + dx < swipeLayout.dragRange - (swipeLayout.rightActionView.getWidth() * 1.5d)) {
                        swipeLayout.rightActionView.offsetLeftAndRight((int) ((swipeLayout.dragRange - (swipeLayout.rightActionView.getWidth() * 1.5d)) - swipeLayout.rightActionView.getLeft()));
                        return;
                    } else if (swipeLayout.rightActionView.getLeft() + dx > (swipeLayout.dragRange - swipeLayout.rightActionView.getWidth()) + 1) {
                        swipeLayout.rightActionView.offsetLeftAndRight((swipeLayout.dragRange - swipeLayout.rightActionView.getWidth()) - swipeLayout.rightActionView.getLeft());
                        return;
                    } else {
                        return;
                    }
                }
                swipeLayout.rightActionView.offsetLeftAndRight(dx);
                return;
            }
            if (snapSwipeMode == 2) {
                // The left action follows dx while its new left is strictly between 0 and w/2,
                // which is 0 to 100 for w 200. Below 0 it is pinned at 0, above w/2 at w/2, and
                // exactly 0 or w/2 leaves it unmoved.
                if (swipeLayout.leftActionView.getLeft() + dx <= 0 || swipeLayout.leftActionView.getLeft() + dx >= swipeLayout.leftActionView.getWidth() / 2) {
                    if (swipeLayout.leftActionView.getLeft() + dx < 0) {
                        swipeLayout.leftActionView.offsetLeftAndRight(-swipeLayout.leftActionView.getLeft());
                        return;
                    } else {
                        if (swipeLayout.leftActionView.getLeft() + dx > swipeLayout.leftActionView.getWidth() / 2) {
                            swipeLayout.leftActionView.offsetLeftAndRight((swipeLayout.leftActionView.getWidth() / 2) - swipeLayout.leftActionView.getLeft());
                            return;
                        }
                        return;
                    }
                }
                swipeLayout.leftActionView.offsetLeftAndRight(dx);
            }
        }
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        SwipeLayout swipeLayout = this.swipeLayout;
        int swipeMode = swipeLayout.swipeMode;
        // Each mode derives its own settle target from the release velocity, and any other mode
        // settles back to 0.
        int finalLeft = swipeMode == 1 ? SwipeLayout.settleLeftForRightAction(swipeLayout, xVelocity) : swipeMode == 2 ? SwipeLayout.settleLeftForLeftAction(swipeLayout, xVelocity) : swipeMode == 3 ? SwipeLayout.settleLeftForBothActions(swipeLayout, xVelocity) : 0;
        // For mode 3, -1 means no target was chosen, so the layout's default target is used
        // instead.
        if (swipeMode == 3 && finalLeft == -1) {
            finalLeft = SwipeLayout.defaultSettleLeft(swipeLayout);
        }
        // Faded action views are hidden on release and fade in again on the next drag.
        if (!swipeLayout.moveActionsWithContent) {
            View rightActionView = swipeLayout.rightActionView;
            if (rightActionView != null) {
                rightActionView.setAlpha(0.0f);
            }
            View leftActionView = swipeLayout.leftActionView;
            if (leftActionView != null) {
                leftActionView.setAlpha(0.0f);
            }
        }
        // Keeping the content's current top makes this a horizontal-only settle. A true result
        // means more frames are needed, so the layout is invalidated on the next animation frame.
        if (swipeLayout.dragHelper.settleCapturedViewAt(finalLeft, swipeLayout.contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(swipeLayout);
        }
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final boolean tryCaptureView(View view, int pointerId) {
        // Matching by id lets only the content view be captured, so the action views never move
        // under the finger.
        return view.getId() == this.swipeLayout.contentView.getId();
    }
}
