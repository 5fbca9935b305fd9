package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.talrenor.R;

/**
 * A chat row whose content (app:draggedItem) can be dragged sideways to uncover an action view:
 * app:leftItem is uncovered by a drag to the right, app:rightItem by a drag to the left
 * (swipeMode 2, 1, or 3 for both). A drag released past the action's width opens the action
 * (SwipeActionsListener.onOpen) and the content settles back. SwipeLayoutDragCallback drives the
 * drag.
 */
public class SwipeLayout extends FrameLayout {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    public interface SwipeActionsListener {
        void onOpen(int direction, boolean isContinuous);

        void onClose();
    }

    public final ViewDragHelper dragHelper;
    public View contentView;
    public View leftActionView;
    public View rightActionView;
    public boolean swipeEnabled = true;
    /** 1: right action only, 2: left action only, 3: both, 0: none. */
    public int swipeMode;
    public int dragRange;
    public int dragState;
    public int dragOffset;
    /** true: the actions slide with the content; false: they fade in where they stand. */
    public boolean moveActionsWithContent;
    public boolean hapticFired;
    private final int leftItemId;
    private final int rightItemId;
    private final int draggedItemId;
    /** The action the last release opened (DIRECTION_*), reported once the content has settled. */
    private int openedDirection;
    private SwipeActionsListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        leftItemId = a.getResourceId(R.styleable.SwipeLayout_leftItem, View.NO_ID);
        rightItemId = a.getResourceId(R.styleable.SwipeLayout_rightItem, View.NO_ID);
        draggedItemId = a.getResourceId(R.styleable.SwipeLayout_draggedItem, View.NO_ID);
        swipeEnabled = a.getBoolean(R.styleable.SwipeLayout_isEnabledSwipe, true);
        moveActionsWithContent = a.getBoolean(R.styleable.SwipeLayout_isTogether, false);
        a.recycle();
        dragHelper = ViewDragHelper.create(this, 1.0f, new SwipeLayoutDragCallback(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(draggedItemId);
        leftActionView = leftItemId == View.NO_ID ? null : findViewById(leftItemId);
        rightActionView = rightItemId == View.NO_ID ? null : findViewById(rightItemId);
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(getChildCount() - 1);
        }
        swipeMode = (rightActionView != null ? 1 : 0) | (leftActionView != null ? 2 : 0);
        if (!moveActionsWithContent) {
            if (leftActionView != null) leftActionView.setAlpha(0.0f);
            if (rightActionView != null) rightActionView.setAlpha(0.0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        dragRange = getWidth();
        if (contentView != null && dragOffset != 0) {
            contentView.offsetLeftAndRight(dragOffset);
        }
    }

    public void setOnActionsListener(SwipeActionsListener listener) {
        this.listener = listener;
    }

    public void setEnabledSwipe(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /** Returns the content to its place; animated when asked. */
    public void close(boolean animated) {
        if (contentView == null) return;
        if (animated) {
            if (dragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            contentView.offsetLeftAndRight(-contentView.getLeft());
            dragOffset = 0;
        }
        if (listener != null) listener.onClose();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || swipeMode == 0) return super.onInterceptTouchEvent(ev);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || swipeMode == 0) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Reports the action opened by the gesture that just ended. */
    public void onSwipeSettled() {
        int direction = openedDirection;
        openedDirection = 0;
        if (direction != 0 && listener != null) {
            listener.onOpen(direction, false);
        }
    }

    private static int actionWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }

    /** The content may go left up to one and a half widths of the right action. */
    public static int clampForRightAction(SwipeLayout layout, int left) {
        int limit = (int) (actionWidth(layout.rightActionView) * 1.5f);
        return Math.max(-limit, Math.min(left, 0));
    }

    public static int clampForLeftAction(SwipeLayout layout, int left) {
        int limit = (int) (actionWidth(layout.leftActionView) * 1.5f);
        return Math.min(limit, Math.max(left, 0));
    }

    public static int clampForBothActions(SwipeLayout layout, int left, int dx) {
        return left >= 0 ? clampForLeftAction(layout, left) : clampForRightAction(layout, left);
    }

    /** Past the right action's width the action opens; the content always settles back to 0. */
    public static int settleLeftForRightAction(SwipeLayout layout, float xVelocity) {
        View action = layout.rightActionView;
        if (action != null && -layout.dragOffset >= action.getWidth()) {
            layout.openedDirection = DIRECTION_RIGHT;
        }
        return 0;
    }

    public static int settleLeftForLeftAction(SwipeLayout layout, float xVelocity) {
        View action = layout.leftActionView;
        if (action != null && layout.dragOffset >= action.getWidth()) {
            layout.openedDirection = DIRECTION_LEFT;
        }
        return 0;
    }

    /** -1 when the content was not dragged to either side. */
    public static int settleLeftForBothActions(SwipeLayout layout, float xVelocity) {
        if (layout.dragOffset > 0) return settleLeftForLeftAction(layout, xVelocity);
        if (layout.dragOffset < 0) return settleLeftForRightAction(layout, xVelocity);
        return -1;
    }

    public static int defaultSettleLeft(SwipeLayout layout) {
        return 0;
    }
}
