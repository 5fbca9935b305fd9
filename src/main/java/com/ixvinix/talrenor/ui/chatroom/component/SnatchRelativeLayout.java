/*
 * A RelativeLayout that can take all touch events away from its children. While touchSnatch is
 * true, onInterceptTouchEvent returns true, so each event goes to this layout's own onTouchEvent.
 * When it is false, the normal RelativeLayout interception applies.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SnatchRelativeLayout extends RelativeLayout {
    public boolean touchSnatch = false;
    public SnatchRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on each event, so turning it on or off takes effect from the next touch
        // event.
        if(touchSnatch){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchSnatch(boolean enable){
        touchSnatch = enable;
    }

    public SnatchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnatchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
