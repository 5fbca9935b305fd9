package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * The pull-down header of a PullDownListView. Its visible height follows the drag; its content (the
 * view added to it) shows from the top. Pulled to the content's full height, a release starts the
 * update and the header stays open at that height until it is closed.
 */
public class PullDownListHeaderView extends ViewGroup {

	public final PullDownListView mListView;

	public PullDownListView.OnPullDownStateChangedListener onPullDownStateChangedListener;

	/** The current visible height; 0 is closed. */
	public int headerHeight;

	public PullDownListHeaderView(Context context, PullDownListView listView) {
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

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View view = getChildView();
		if (view != null) {
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
	}

	/**
	 * Sets the visible height (never below 0) and tells the listener: appear when it opens, a change
	 * with whether the content shows whole, disappear when it closes.
	 */
	public void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		int old = headerHeight;
		headerHeight = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.height = height;
			setLayoutParams(params);
		}
		requestLayout();
		PullDownListView.OnPullDownStateChangedListener listener = onPullDownStateChangedListener;
		if (listener == null || old == height) {
			return;
		}
		if (old == 0) {
			listener.onViewAppear(this);
		}
		if (height == 0) {
			listener.onViewDisappear(this);
		} else {
			listener.onViewChanged(this, isUpdateNeeded());
		}
	}

	/** True when the header is pulled open to at least its content's height. */
	public boolean isUpdateNeeded() {
		int updateHeight = getUpdateHeight();
		return updateHeight > 0 && headerHeight >= updateHeight;
	}

	public void moveToUpdateHeight() {
		setHeaderHeight(getUpdateHeight());
	}

	/** Holds the header open at its content's height and runs the update's background work. */
	public void startUpdate(Runnable backgroundWork) {
		moveToUpdateHeight();
		new Thread(backgroundWork).start();
	}

	/** Closes the header; the list is idle again. */
	public void close(int duration) {
		setHeaderHeight(0);
		mListView.setState(PullDownListView.STATE_NONE);
	}
}
