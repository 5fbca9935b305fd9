package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView with a pull-down header that refreshes and a pull-up footer that loads more. The state
 * is 0 idle, 1 dragging the header, 2 dragging the footer and 3 updating.
 */
public class RefreshableListView extends ListView {

    public static final int STATE_NONE = 0;
    public static final int STATE_PULL_DOWN = 1;
    public static final int STATE_PULL_UP = 2;
    public static final int STATE_UPDATING = 3;

    public interface OnUpdateTask {
        /** On the UI thread, when the update starts. */
        void onUpdateStart();

        /** On a worker thread. */
        void updateBackground();

        /** On the UI thread, once the header or footer has closed. */
        void updateUI();
    }

    /** The update task of the pull-up footer. */
    public interface OnPullUpUpdateTask extends OnUpdateTask {
    }

    public interface OnHeaderViewChangedListener {
        /** The content now shows whole (releaseToRefresh) or no longer does. */
        void onViewChanged(View view, boolean releaseToRefresh);

        void onViewUpdateFinish(View view);

        void onViewUpdating(View view);
    }

    public interface OnBottomViewChangedListener extends OnHeaderViewChangedListener {
    }

    protected ListHeaderView mListHeaderView;
    protected ListBottomView mListBottomView;

    public OnUpdateTask headerUpdateTask;
    public OnUpdateTask bottomUpdateTask;

    private int state = STATE_NONE;
    private float lastY;
    private final int touchSlop;

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListHeaderView = new ListHeaderView(context, this);
        addHeaderView(mListHeaderView, null, false);
        mListBottomView = new ListBottomView(context, this);
        addFooterView(mListBottomView, null, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The content of the pull-down header. */
    public void setContentView(int layoutId) {
        mListHeaderView.addView(LayoutInflater.from(getContext()).inflate(layoutId, mListHeaderView, false));
    }

    /** The content of the pull-up footer. */
    public void setBottomContentView(int layoutId) {
        mListBottomView.addView(LayoutInflater.from(getContext()).inflate(layoutId, mListBottomView, false));
    }

    public void setOnHeaderViewChangedListener(OnHeaderViewChangedListener listener) {
        mListHeaderView.onViewChangedListener = listener;
    }

    public void setOnBottomViewChangedListener(OnBottomViewChangedListener listener) {
        mListBottomView.onViewChangedListener = listener;
    }

    public void setOnUpdateTask(OnUpdateTask task) {
        headerUpdateTask = task;
    }

    public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
        bottomUpdateTask = task;
    }

    /** Starts the header's update: the refresh. */
    public void startHeaderUpdate() {
        if (headerUpdateTask != null) {
            headerUpdateTask.onUpdateStart();
        }
        mListHeaderView.startUpdate(new HeaderRefreshTask(this));
    }

    /** Starts the footer's update: loading more. */
    public void startBottomUpdate() {
        if (bottomUpdateTask != null) {
            bottomUpdateTask.onUpdateStart();
        }
        mListBottomView.startUpdate(new BottomRefreshTask(this, 0));
    }

    private boolean atTop() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
    }

    private boolean atBottom() {
        int count = getChildCount();
        return count > 0 && getLastVisiblePosition() == getCount() - 1
                && getChildAt(count - 1).getBottom() <= getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (state == STATE_UPDATING) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                int deltaY = (int) (y - lastY);
                if (state == STATE_NONE && Math.abs(deltaY) > touchSlop) {
                    if (deltaY > 0 && atTop() && mListHeaderView.getChildView() != null) {
                        state = STATE_PULL_DOWN;
                    } else if (deltaY < 0 && atBottom() && mListBottomView.getChildView() != null) {
                        state = STATE_PULL_UP;
                    }
                    if (state != STATE_NONE) {
                        lastY = y;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
                    lastY = y;
                    // The header or footer follows the finger at 5/9 of its speed.
                    int step = deltaY * 5 / 9;
                    if (state == STATE_PULL_DOWN) {
                        mListHeaderView.setHeaderHeight(mListHeaderView.headerHeight + step);
                    } else {
                        mListBottomView.setBottomHeight(mListBottomView.headerHeight - step);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULL_DOWN) {
                    state = STATE_NONE;
                    if (mListHeaderView.isUpdateNeeded()) {
                        startHeaderUpdate();
                    } else {
                        mListHeaderView.close(0);
                    }
                    return true;
                }
                if (state == STATE_PULL_UP) {
                    state = STATE_NONE;
                    if (mListBottomView.isUpdateNeeded()) {
                        startBottomUpdate();
                    } else {
                        mListBottomView.close(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
