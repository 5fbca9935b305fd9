/*
 * Search text field holding a left search icon and a right close icon. A tap inside the close icon
 * calls the DrawableClickListener with CLOSE, empties the field, removes the icon and swallows the
 * touch. Showing the cursor also requests focus and hiding it clears focus, and the first touch
 * shows it.
 */
package com.ixvinix.talrenor.ui.friend.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import app.friend.sync.SearchEditorEnterKeyListener;

import com.talrenor.R;

public class SearchEditor extends AppCompatEditText {
	public DrawableClickListener drawableClickListener;
	public Drawable closeDrawable;
	public Drawable searchDrawable;
	/**
	 * Last ACTION_DOWN position in view pixels, used for the close-icon hit test.
	 */
	public int downX, downY;
	public boolean cursorVisibleFlag = false;
	public float density = 0;
	public boolean searchClosed = false;

	public SearchEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		SearchEditorEnterKeyListener keyListener = new SearchEditorEnterKeyListener(this);

		// A non-null listener is required by the close-icon hit test, so this no-op one lets a tap
		// still clear the text.
		DrawableClickListener clickListener = new EmptyDrawableClickListener();
		this.density = getResources().getDisplayMetrics().density;

		// Converts dp to pixels with rounding: at density 2.0, 5dp gives (int) 10.5 = 10 and 10dp
		// gives 20.
		int padding = (int) ((5.0f) * this.density + 0.5f);
		int paddingLR = (int) ((10.0f) * this.density + 0.5f);
		setPadding(paddingLR, padding, paddingLR, padding);
		setCursorVisible(false);
		setOnKeyListener(keyListener);
		setDrawableClickListener(clickListener);
	}

	public SearchEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		new SearchEditorEnterKeyListener(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Non-focusable fields ignore touches and report them as unhandled.
		if (!isFocusable()) {
			return false;
		}
		if (!this.cursorVisibleFlag) {
			setCursorVisible(true);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.downX = (int) event.getX();
			this.downY = (int) event.getY();

			if (this.closeDrawable != null) {
				Rect bounds = this.closeDrawable.getBounds();

				// The touch is mapped to a distance from the right edge, less a 15dp margin, and
				// tested against the close icon's bounds. At density 2.0 on a 300px-wide field,
				// downX 280 gives 300 - 310 = -10, which is raised by 30 to 20.
				int padding = (int) ((15.0f) * this.density + 0.5f);
				int clickX = getWidth() - (this.downX + padding);
				int clickY = this.downY - padding;

				if (clickX <= 0) {
					clickX += padding;
				}
				// Touches within 15dp of the top fall back to the raw y.
				if (clickY <= 0) {
					clickY = this.downY;
				}
				if ((bounds.contains(clickX, clickY))
						&& (this.drawableClickListener != null)) {
					this.drawableClickListener.onClick(0);
					setText("");
					drawbleCloseVisible(false);
					// Returning false without calling super keeps the tap from reaching the
					// EditText's own touch handling.
					event.setAction(MotionEvent.ACTION_CANCEL);

					return false;
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void finalize() throws Throwable {
		this.closeDrawable = null;
		this.searchDrawable = null;
		super.finalize();
	}

	@Override
	public void setCursorVisible(boolean visible) {
		// onTouchEvent reads this flag to decide whether a touch must first show the cursor.
		this.cursorVisibleFlag = visible;
		if (visible)
			requestFocus();
		else
			clearFocus();
		super.setCursorVisible(visible);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Null arguments leave the stored icons untouched, so only a non-null drawable replaces
		// closeDrawable or searchDrawable.
		if (right != null) {
			this.closeDrawable = right;
		}
		if (left != null) {
			this.searchDrawable = left;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.drawableClickListener = listener;
	}

	//顯示或隱藏X
	public void drawbleCloseVisible(boolean visible) {

		// Clearing closeDrawable also turns off the close-icon hit test in onTouchEvent. The left
		// icon is dropped while searchClosed is set. Otherwise the stored search drawable is used,
		// or the default search icon when none is stored.
		if (visible) {
			closeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.std_icon_close, getContext().getTheme());
		} else {
			this.closeDrawable = null;
		}

		Drawable leftDrawable = null;

		if (!this.searchClosed) {
			leftDrawable = this.searchDrawable;
			if (leftDrawable == null) {
				leftDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.std_btn_search,getContext().getTheme());

			}
		}
		super.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, this.closeDrawable, null);
	}

	public void closeSearch(boolean flag) {
		// Read only by drawbleCloseVisible, so a change takes effect on its next call.
		this.searchClosed = flag;
	}

	public static abstract interface DrawableClickListener {
		/**
		 * The value passed to onClick when the close icon is tapped.
		 */
		public static final int CLOSE = 0;

		public abstract void onClick(int drawableResId);
	}
}
