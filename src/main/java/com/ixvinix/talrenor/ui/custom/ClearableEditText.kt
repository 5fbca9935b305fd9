/*
 * Implements a single-line text field that shows a close icon at its right edge while it holds
 * text, and empties itself when that icon is tapped. A TextWatcher adds or removes the icon after
 * each edit, and the setCompoundDrawables override records any right drawable as clearIcon.
 * onTouchEvent then hit-tests touches against that drawable. The cursor starts hidden with focus
 * cleared, and the first touch shows it.
 */
package com.ixvinix.talrenor.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.talrenor.R
import app.keyboard.HideKeyboardOnEnterListener
import crypto.StringUtils
import app.util.CommonUtils2

class ClearableEditText : AppCompatEditText
{
    // The drawable that onTouchEvent treats as the clear button; while it is null, touches are
    // never checked against it.
    private var clearIcon: Drawable? = null

    private var density = 0f
    val onKeyListener: View.OnKeyListener = HideKeyboardOnEnterListener(this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    fun initView(context: Context) {
        density = resources.displayMetrics.density
        // Converts 10dp to pixels and rounds; e.g. density 2.625 gives 26.25 + 0.5 = 26.75,
        // truncated to 26 px on every side.
        val padding = (10 * density + 0.5f).toInt()
        setPadding(padding, padding, padding, padding)
        setHintTextColor(ContextCompat.getColor(context, R.color.register_hint_text_color))
        // Converts the pixel size to sp through scaledDensity and StringUtils.roundToInt, then
        // keeps at least 18sp; e.g. if 28px at scaledDensity 2 yields 14, 18sp is used.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, maxOf(StringUtils.roundToInt(textSize / resources.displayMetrics.scaledDensity), 18).toFloat())
        setSingleLine(true)
        // This goes through the setCursorVisible override below, so the field also clears its
        // focus at start.
        isCursorVisible = false

        setOnKeyListener(onKeyListener)
        addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                val isFocused = s.isNotEmpty()
                try {
                    val clearDrawable = if (isFocused) ContextCompat.getDrawable(getContext(), R.drawable.std_icon_close) else null
                    // clearIcon is assigned here too because the setCompoundDrawables override
                    // ignores a null right drawable, so a removed icon would otherwise stay
                    // hit-testable.
                    clearIcon = clearDrawable
                    setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null)
                } catch (ex: Exception) {
                    // reads the shared log date format; the error message is discarded
                }
            }
        })
    }


    protected fun finalize() {
        this.clearIcon = null
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean  {
        if (!isCursorVisible) {
            isCursorVisible = true
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            if (clearIcon != null) {
                val bounds = clearIcon!!.bounds

                // The touch is mapped into the icon's bounds, which start at (0,0). E.g. width
                // 1000, padding 30 and a touch at (960, 50) give (10, 20), which is inside a 48x48
                // icon.
                val padding = (15 * density + 0.5f).toInt()
                val startY = y - padding
                val startX = (this.width - (x + padding)).let {
                    if (it > 0) {
                        it
                    } else {
                        it + padding
                    }
                }
                if (bounds.contains(startX, if(startY > 0) startY else y)) {
                    CommonUtils2.hideKeyboardForView(context, this)
                    // Emptying the text fires afterTextChanged, which removes the icon and resets
                    // clearIcon to null.
                    setText("")
                    // The event is marked cancelled and super is skipped, so the tap does not
                    // reach the normal text handling.
                    event.action = MotionEvent.ACTION_CANCEL
                    return false
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        // Only a non-null right drawable replaces clearIcon, so a right drawable set by any caller
        // also becomes the clear target.
        if (right != null) {
            clearIcon = right
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun setCursorVisible(visible: Boolean) {
        if (visible) {
            requestFocus()
        } else {
            clearFocus()
        }
        super.setCursorVisible(visible)
    }
}
