/*
 * Adds a checked state to an AppCompat button. The state feeds the drawable state set, so
 * selectors can react to state_checked, and it can switch the view's elevation. All three
 * constructors route styled attributes through initAttributes, which fixes both elevations before
 * applying the initial checked value.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

import com.talrenor.R;

public class CheckableButton extends AppCompatButton implements Checkable {
	public static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
	
	public float uncheckedElevation = -1;
	/**
	 * -1 means no checked elevation was configured, and setChecked then leaves elevation
	 * untouched.
	 */
	public float checkedElevation = -1;
	public boolean checked;

	public CheckableButton(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public CheckableButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CheckableButton, defStyleAttr, 0);
		// Read before setChecked runs, so the unchecked value is the view's original elevation
		// even when XML starts the button checked.
		uncheckedElevation = getElevation();
		checkedElevation = attributes.getFloat(R.styleable.CheckableButton_checkedElevation, -1);
		setChecked(attributes.getBoolean(R.styleable.CheckableButton_checked, false));
		attributes.recycle();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room to write state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			if (checkedElevation != -1) {
				setElevation(checked ? checkedElevation : uncheckedElevation);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	public CheckableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}
}
