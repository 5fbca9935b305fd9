/*
 * Lets a caller suppress the link click for one finger-up. While the flag is false, the next
 * ACTION_UP is consumed and the flag resets to true. Every other event goes to the standard link
 * handling.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    public boolean isAutoLink = true;

    public boolean isAutoLink() {
        return isAutoLink;
    }

    public void setAutoLink(boolean flag) {
        isAutoLink = flag;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (isAutoLink()) {

                return super.onTouchEvent(widget, buffer, event);

            } else {

                // set auto link back to true and consume this touch
                setAutoLink(true);

                // Returning true without calling super means no link span is clicked for this one
                // release.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

}
