package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView with a pull-down header. State 0 is idle, 1 is at the top and ready to drag, 2 is
 * dragging, and 3 is updating.
 */
public class PullDownListView extends ListView {

	protected PullDownListHeaderView mListHeaderView;
	
	public int state;
	
	public int activePointerId;
	public float lastY;
	
	public int touchSlop;
	public int dragThreshold;

	public void setState(int state) {
		this.state = state;
	}
	
	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {
		// Add pull-down header view.
		Context context = getContext();
		mListHeaderView = new PullDownListHeaderView(context, this);
		addHeaderView(mListHeaderView, null, false);

		state = STATE_NONE;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The drag threshold is the square root of the touch slop, so a slop of 16 gives a
		// threshold of 4 pixels per move event.
		dragThreshold = (int) Math.sqrt(touchSlop);
	}

	/**
	 * Add custom view to the pull-down header.
	 * 
	 * @param layoutId Layout resource.
	 */
	public void addPullDownView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(layoutId, mListHeaderView, false);
		mListHeaderView.addView(view);
	}

	/**
	 * Add custom view to the pull-down header.
	 * 
	 * @param view To be added.
	 */
	public void addPullDownView(View view) {
		mListHeaderView.addView(view);
	}

	@Override
	public boolean awakenScrollBars() {
		return super.awakenScrollBars();
	}

	/**
	 * Check whether the list is scrolled to its top.
	 */
	public final void markAtTop() {
		if (getChildCount() == 0) {
			// The ListView not ready yet.
			return;
		}

		int startIndex = getFirstVisiblePosition();
		View startChild = getChildAt(0);
		// A drag can begin only when the first item is fully visible at the top edge.
		if (startChild.getTop() == 0 && startIndex == 0) {
			// Ready to drag.
			state = 1;
		}
	}

	/**
	 * Release the header, starting an update when needed.
	 */
	public final void releaseHeader() {
		if (mListHeaderView.isUpdateNeeded()) {
			if (null != updateTask) {
				updateTask.onUpdateStart();
			}
			mListHeaderView.startUpdate(new BackgroundUpdateRunnable(this));
			// Updating.
			state = 3;
		} else {
			// Update condition not met, close the header.
			mListHeaderView.close(0);
		}
	}

	/**
	 * Set pull-down header view visible height.
	 * 
	 * @param height Visible height.
	 */
	private void setHeaderHeight(int height) {
		mListHeaderView.setHeaderHeight(height);
	}

	/**
	 * Post a delayed update of the header view.
	 */
	public void forceUpdateImmediate() {
		// Runs after a delay of about one 30 fps frame, 33 ms.
		postDelayed(new DeferredViewAction(this, 0), 33);
	}

	/**
	 * Start the header view update immediately.
	 */
	public void startUpdateImmediate() {
		// Avoids starting a second update while one is already running.
		if (state == 3) {
			// Update already started.
			return;
		}
		
		setSelectionFromTop(0, 0);
		mListHeaderView.moveToUpdateHeight();
		releaseHeader();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// While updating, every touch goes to the list unchanged.
			if (state == 3) {
				// Do nothing for updating...
				return super.dispatchTouchEvent(ev);
			}
	
			int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				activePointerId = -1;
				if (state == 2) {
					releaseHeader();
				}
			}
			break;
	
			case MotionEvent.ACTION_DOWN: {
				activePointerId = ev.getPointerId(0);
				lastY = ev.getY();
				markAtTop();
			}
			break;
	
			case MotionEvent.ACTION_MOVE: {
				if (activePointerId == -1) {
					break;
				}
	
				if (state == STATE_NONE) {
					markAtTop();
				}
	
				// Get pointer y coordinate.
				float eventY = ev.getY();
				int deltaY = (int) (eventY - lastY);
				lastY = eventY;
	
				if (state == 1) {
					// The first move after reaching the top decides: a downward step above the
					// threshold starts a drag, and anything else returns to idle.
					if (deltaY > dragThreshold && !(Math.abs(eventY) < touchSlop)) {
						// User pulled down the ListView.
						state = 2;
	
						// Dispatch cancel event.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
					} else {
						state = STATE_NONE;
					}
				}
	
				if (state == 2) {
					// Set header visible height.
					int height = mListHeaderView.getHeight();
					int deltaHeight = deltaY;
					deltaHeight *= 5; // The header move 5/9 speed of finger.
					deltaHeight /= 9;
					height += deltaHeight;
					setHeaderHeight(height);
	
					// The move is consumed so the list does not scroll while the header is being
					// pulled.
					return true;
				}
			}
			break;
	
			default:
				break;
			}
	
			return super.dispatchTouchEvent(ev);
		} catch(Exception ex) {		
			ex.printStackTrace();
			// On an error the event is reported as handled.
			return true;
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception ex) {
		}
	}
	
	public boolean isHeaderVisible() {
		return (state != STATE_NONE);
	}

	public static final int STATE_NONE = 0;

	public interface OnUpdateTask {
		public void onUpdateStart();
		public void updateUI();
		public void updateBackground();
	}
	
	public OnUpdateTask updateTask;
	
	public void setOnUpdateTask(OnUpdateTask task) {
		updateTask = task;
	}
	
	public interface OnPullDownStateChangedListener {
		public void onViewChanged(View view, boolean full);
		public void onViewAppear(View view);
		public void onViewDisappear(View view);
	}
	
	public void setOnHeaderViewChangedListener(OnPullDownStateChangedListener l) {
		mListHeaderView.onPullDownStateChangedListener = l;
	}
	
	public void setPullDownViewDisappear() {
		post(new UpdateUiRunnable(this));
	}
	
	public PullDownListHeaderView getListHeaderView() {
		return mListHeaderView;
	}
}
