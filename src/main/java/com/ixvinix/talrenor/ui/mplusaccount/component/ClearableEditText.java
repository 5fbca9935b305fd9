/*
 * Extends EditText into a single-line field that shows a close icon at its right edge while it
 * holds text, and empties itself when that icon is tapped. The text watcher installed by init adds
 * or removes the icon on every edit, and onTouchEvent tests each touch against the icon's bounds.
 * setCursorVisible is tied to focus, so init starts the field with no cursor and no focus, and the
 * first touch turns the cursor on and requests focus. Pressing Enter only hides the soft keyboard;
 * init runs from the two-argument constructor.
 */
package com.ixvinix.talrenor.ui.mplusaccount.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;

/**
 * 自訂EditText 當焦點為用時, 可清除內容
 * 
 *
 */
public class ClearableEditText extends EditText {
	/**
	 * Current right-hand drawable; while it is null, onTouchEvent skips the icon test and passes
	 * every touch straight to EditText.
	 */
	private Drawable closeIcon;
	private Context context;
	/**
	 * Display density captured in init and used to turn dp sizes into pixels; it stays 0 if init
	 * has not run.
	 */
	float density = 0;
	/**
	 * Mirrors the last value passed to setCursorVisible, so onTouchEvent only has to enable the
	 * cursor once.
	 */
	private boolean cursorVisible = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
    public ClearableEditText(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context); // context from parent activity
	    }

	  public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	  
    private void init(Context ctx) {
    	context = ctx;
    	// set padding
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	density = dm.density;
    	// 10dp rounded to whole pixels, e.g. density 2.0 gives 20 px on every side.
    	int pd = (int)(10 * density + .5f);
    	setPadding(pd, pd, pd, pd);
    	// set hint text
    	setHintTextColor(Color.argb(100, 71, 71, 71));
    	// set text size
    	setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	// set 1 line
    	setSingleLine(true);
    	// Goes through the override below, so the field also drops focus until it is first
    	// touched.
    	setCursorVisible(false);
    	setOnKeyListener(keyListener); // set key event listener
    	
    	addTextChangedListener(new TextWatcher() {
	        public void afterTextChanged(Editable s) {}
	        public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
	        public void onTextChanged(CharSequence s, int start,int before, int count) {
	        	try {
		            // The icon shows while the field holds text.
		            if (s.length() > 0) {
		            	updateClearIcon(true);
		            } else {
		            	
		            	// An empty field hides the icon.
		            	updateClearIcon(false);
		            }
	        	} catch (Exception ex) {
	        		AppLogger.logException(ex);
	        	}
	            
	        }
	    });
    }
    
    /**
     * 設定叉型icon是否要顯示
     * @param show
     */
    private void updateClearIcon(boolean show) {
    	if (show) {
        	// The drawable is reloaded from resources on each call, which happens on every text
        	// change while text is present.
        	closeIcon = ContextCompat.getDrawable(context, R.drawable.std_icon_close);
        	
        } else {
        	closeIcon = null;
        }
    	// Calls the superclass directly with the intrinsic-size variant, which gives the icon
    	// bounds starting at 0,0; the hit test in onTouchEvent relies on that origin.
    	super.setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null);
    }
    
    @Override
    protected void finalize() throws Throwable {
    	closeIcon = null;
    	super.finalize();
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch, on the icon or not, turns the cursor on and focuses the field.
    	if (!cursorVisible) {
    		setCursorVisible(true);
    	}
    	
    	if (event.getAction() == MotionEvent.ACTION_DOWN && null != closeIcon) {
    		int x = (int) event.getX();
    		int y = (int) event.getY();

    		Rect bounds = closeIcon.getBounds();
    		// 15dp margin converted to pixels and rounded.
    		int m = (int)(15 * density + .5f);
    		
    		// Maps the touch into icon-local coordinates measured from the right and top margins.
    		// With a width of 300, density 2 (so m=30) and a tap at x=250, y=60: rl=280, rr=20 and
    		// rb=30, which a 48x48 icon contains.
    		int rl = x+m;
    		int rr = ClearableEditText.this.getWidth() - rl;
    		// A tap inside the right margin gives rr<=0, and adding m back moves it into the
    		// icon's range.
    		if (rr <= 0) {
    			rr += m;
    		}
    		
    		int rt = y-m;
    		int rb = rt;
    		// A tap above the top margin gives rb<=0, so the raw y is used instead.
    		if (rb <= 0) {
    			rb = y;
    		}
    		
    		if(bounds.contains(rr, rb)) {
                // 點擊
    			FragmentNavigator.hideSoftKeyboard(this.context, this);
    			setText("");
    			updateClearIcon(false);
    			// Rewriting the action to CANCEL and returning false without calling super keeps
    			// EditText from handling the tap as a text touch.
    			event.setAction(MotionEvent.ACTION_CANCEL);
    			return false;
    		} else {
    			return super.onTouchEvent(event);
    		}
        } else {
        	return super.onTouchEvent(event);
        }
    }
    
    public void setCompoundDrawables (Drawable left, Drawable top, Drawable right, Drawable bottom) {
	    // A null right drawable leaves closeIcon unchanged, so only a non-null drawable replaces
	    // the tracked icon.
	    if (right != null) {
	    	this.closeIcon = right;
	    }
	    super.setCompoundDrawables(left, top, right, bottom);
    }
    
    @Override
    public void setCursorVisible(boolean visible) {
    	cursorVisible = visible;
    	// Showing the cursor requests focus and hiding it clears focus, so every caller that sets
    	// cursor visibility also moves focus.
    	if (visible){
			requestFocus();
		} else {
			clearFocus();
		}
    	super.setCursorVisible(visible);
    }
    
    View.OnKeyListener keyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				FragmentNavigator.hideSoftKeyboard(ClearableEditText.this.context, ClearableEditText.this);
				
			}
			// Returning false lets the Enter key continue to the default handling after the
			// keyboard is hidden.
			return false;
		}
	};
	
	

    
}
