/*
 * A text view that shows a message on a toast-style background and clears both after a delay. A
 * java.util.Timer fires on its own thread, so it posts message 1 to a Handler, which blanks the
 * text and background on the handler's thread. The handler is a static nested class that holds the
 * view weakly, so queued messages do not keep the view alive. After release the handler is null,
 * so any timer still running posts nothing.
 */
package com.ixvinix.talrenor.ui.friend.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrenor.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ToastTextView extends TextView {
    /**
     * The Handler uses the looper of the thread that constructs the view, and handleMessage
     * touches the view on that thread.
     */
    private ToastTextHandler handler = new ToastTextHandler(this);
    private Timer timer;

    private static class ToastTextHandler extends Handler {
        private WeakReference<ToastTextView> viewRef;

        ToastTextHandler(ToastTextView v) {
            viewRef = new WeakReference<ToastTextView>(v);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            TextView view = viewRef.get();
            if (view == null)
                return;

            // 1 is the only message code, and only the timer in showToastText sends it.
            if (msg.what == 1) {
                view.setText("");
                view.setBackgroundResource(0);
            }
        }
    }

    public ToastTextView(Context context) {
        super(context);
    }

    public ToastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void showToastText(String textString, long sec) {

        // Cancelling the old timer and removing an already-queued 1 lets a new call replace the
        // current toast, so the old timer cannot clear the new text early.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (handler != null) {
                handler.removeMessages(1);
            }
        }

        // Null or empty text clears the view at once and starts no timer.
        if (TextUtils.isEmpty(textString)) {
            this.setText(textString);
            this.setBackgroundResource(0);
        } else {

            this.setText(textString);
            this.setBackgroundResource(R.drawable.toast_textview_bg);

            timer = new Timer();
            // The delay goes to Timer.schedule, which counts milliseconds, so sec = 2000 clears
            // the text after two seconds.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }, sec);
        }
    }
}
