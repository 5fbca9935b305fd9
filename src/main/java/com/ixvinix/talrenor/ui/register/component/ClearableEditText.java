/*
 * An EditText that shows a close icon on its right edge while it holds text; touching that icon
 * clears the text and hides the keyboard. The cursor stays hidden until the first touch, and the
 * setCursorVisible override ties cursor visibility to focus. Pressing Enter also hides the
 * keyboard.
 */
package com.ixvinix.talrenor.ui.register.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;

public class ClearableEditText extends EditText {
    private Drawable clearIcon;
	private Context context;
	private boolean cursorVisible = false;
    /**
     * This is set only by init, which the three-argument constructor does not call, so density,
     * context and the listeners stay unset on that path.
     */
    float density = 0.0f;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void finalize() throws Throwable {
    	this.clearIcon = null;
    	super.finalize();
	}

    private void init(Context context) {
    	this.context = context;
    	density = getResources().getDisplayMetrics().density;
		// Ten dp rounded to whole pixels; at density 2.0 this gives 20.5, truncated to 20 px.
		int padding = (int) (10 * density + 0.5f);
        setPadding(padding, padding, padding, padding);
        setHintTextColor(context.getResources().getColor(R.color.register_hint_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setSingleLine(true);
        // This goes through the override below, so it also clears focus.
        setCursorVisible(false);
        setOnKeyListener(keyListener);
        addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int count) {
				try {
					// Non-empty text shows the icon and empty text removes it; each non-empty
					// change loads the drawable again.
					if (arg0.length() > 0) {
						updateClearIcon(true);
					} else if (arg0.length() == 0) {
						updateClearIcon(false);
					}
				} catch (Exception e) {
					AppLogger.logError(e);
				}
			}
		});
    }
    
    private void updateClearIcon(boolean visible) {
		if (visible) {
			clearIcon = ContextCompat.getDrawable(context, R.drawable.std_icon_close);
		} else {
			clearIcon = null;
		}
		// The intrinsic-bounds call gives the icon bounds starting at (0,0) and passes it on to
		// setCompoundDrawables, where the override records it.
		super.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
	}

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
    	super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch shows the cursor, which through the override also requests focus.
		if (!cursorVisible) {
			setCursorVisible(true);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (clearIcon != null) {
				Rect bounds = clearIcon.getBounds();
				int padding = (int) (15 * density + 0.5f);
				// The touch is mapped into the icon's bounds by measuring from the right edge less
				// padding; with width 600 and density 2 (padding 30), x 560 becomes 600 - 590 =
				// 10, and x 590 gives -20, which is raised back to 10.
				x = getWidth() - (x + padding);
				y -= padding;
				if (x <= 0) {
					x += padding;
				}
				// If subtracting the padding leaves y at or above the top, the raw y is used
				// instead.
				if (y <= 0) {
					y = (int) event.getY();
				}
				if (bounds.contains(x, y)) {
					FragmentNavigator.hideKeyboard(context, this);
					setText("");
					updateClearIcon(false);
					// The event is cancelled and false is returned, so the clear tap does not also
					// move the cursor or open the keyboard.
					event.setAction(MotionEvent.ACTION_CANCEL);
					return false;
				} else {
					return super.onTouchEvent(event);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A right drawable supplied any other way also becomes the clear target; a null one leaves
		// the field unchanged.
		if (right != null) {
			clearIcon = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
	
	@Override
	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
		if (visible) {
			requestFocus();
		} else {
			clearFocus();
		}
		super.setCursorVisible(visible);
	}
	
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				FragmentNavigator.hideKeyboard(context, ClearableEditText.this);
			}
			// Returning false lets the Enter key go on to its normal handling after the keyboard
			// is hidden.
			return false;
		}
	};
}
