package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AbsListView;

/**
 * The pull-down header of a RefreshableListView. Its visible height follows the drag and its content
 * (the view added to it) shows from the top; pulled to the content's full height, a release starts
 * the update, and the header stays open at that height until it is closed.
 */
public class ListHeaderView extends ViewGroup {

    /** How long closing takes when close is given no duration, in ms. */
    public static final int CLOSE_DURATION = 250;

    public static final Interpolator animationInterpolator = new DecelerateCubicInterpolator(0);

    public final RefreshableListView mListView;

    /** Told when the content shows whole or not, when the update starts and when it ends. */
    public RefreshableListView.OnHeaderViewChangedListener onViewChangedListener;

    /** The current visible height; 0 is closed. */
    public int headerHeight;

    // The close animation: from startHeight down by heightDelta, then the list takes pendingState
    // (-1: none) and pendingTask runs.
    public int startHeight;
    public int heightDelta;
    public int pendingState = -1;
    public Runnable pendingTask;

    private boolean updateNeeded;
    private HeaderAnimationTimer timer;

    public ListHeaderView(Context context, RefreshableListView listView) {
        super(context);
        this.mListView = listView;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public View getChildView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The height at which the content shows whole: the update height. */
    public int getUpdateHeight() {
        View view = getChildView();
        if (view == null) {
            return 0;
        }
        if (view.getMeasuredHeight() == 0) {
            int width = mListView.getWidth();
            view.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View view = getChildView();
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, headerHeight);
    }

    /** The content is pinned to the top of the header, so it shows from the top as the header opens. */
    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        View view = getChildView();
        if (view == null) return;
        int childTop = 0;
        view.layout(0, childTop, view.getMeasuredWidth(), childTop + view.getMeasuredHeight());
    }

    /**
     * Sets the visible height (never below 0); the listener hears when the content comes to show
     * whole or stops doing so.
     */
    public void setHeaderHeight(final int height) {
        headerHeight = Math.max(height, 0);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = headerHeight;
            setLayoutParams(params);
        }
        requestLayout();
        if (mListView.getState() == RefreshableListView.STATE_UPDATING) {
            return;
        }
        boolean needed = isUpdateNeeded();
        if (needed != updateNeeded) {
            updateNeeded = needed;
            View view = getChildView();
            if (onViewChangedListener != null && view != null) {
                onViewChangedListener.onViewChanged(view, needed);
            }
        }
    }

    /** True when the header is pulled open to at least its content's height. */
    public boolean isUpdateNeeded() {
        int updateHeight = getUpdateHeight();
        return updateHeight > 0 && headerHeight >= updateHeight;
    }

    /** Holds the header open at its content's height and runs task, the update's background work. */
    public void startUpdate(Runnable task) {
        setHeaderHeight(getUpdateHeight());
        mListView.setState(RefreshableListView.STATE_UPDATING);
        View view = getChildView();
        if (onViewChangedListener != null && view != null) {
            onViewChangedListener.onViewUpdating(view);
        }
        new Thread(task).start();
    }

    /**
     * Closes the header over duration ms (CLOSE_DURATION when 0), leaving the list idle; returns
     * how long the closing takes.
     */
    public int close(int duration) {
        int time = duration > 0 ? duration : CLOSE_DURATION;
        if (timer != null) {
            timer.cancel();
        }
        boolean wasUpdating = mListView.getState() == RefreshableListView.STATE_UPDATING;
        View view = getChildView();
        if (wasUpdating && onViewChangedListener != null && view != null) {
            onViewChangedListener.onViewUpdateFinish(view);
        }
        updateNeeded = false;
        startHeight = headerHeight;
        heightDelta = headerHeight;
        pendingState = RefreshableListView.STATE_NONE;
        timer = new HeaderAnimationTimer(this, time);
        timer.startTime = AnimationUtils.currentAnimationTimeMillis();
        timer.start();
        return time;
    }
}
