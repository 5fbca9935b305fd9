/*
 * Extends MediaController with a show lock and an event listener. While the lock is set, show
 * requests hide a visible controller and hide requests are ignored. Outside the lock, the listener
 * hears of shows, hides and back presses, and release() resets the controller to an empty,
 * unlocked state.
 */
package com.ixvinix.talrenor.ui.video.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * user define MediaController
 *
 */
public class MyMediaController extends MediaController {
    private OnEventListener listener;
    /**
     * True blocks showing: show turns into a hide, and hide calls are ignored.
     */
    private boolean lockShow = false;

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // While locked, a show request hides a visible controller rather than just skipping.
        if (lockShow) {
            if (isShowing()){
                super.hide();
            }
            return;
        }
        super.show();
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void show(int timeout) {
        if (lockShow) {
            if (isShowing()){
                super.hide();
            }
            return;
        }
        // The requested timeout is replaced with 0, which in MediaController keeps the controls up
        // until hide is called. Unlike show(), this path does not notify the listener.
        super.show(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here. The down event is swallowed and only the up event reaches the
        // listener, so one press gives one notification.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onBackPressed();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void hide() {
        if (lockShow) {
            return;
        }
        super.hide();
        if (listener != null) {
            listener.onHide();
        }
    }

    public void release() {
        listener = null;
        lockShow = false;
        // Hides through super.hide and then removes all child views, leaving the controller with
        // no content.
        super.hide();
        removeAllViews();
    }

    // 解鎖,鎖定後不顯示
    public void setLockShow(boolean lockShow) {
        this.lockShow = lockShow;
        if (lockShow) {
            // Locking hides at once through super.hide, which skips the override so onHide is not
            // sent. Unlocking does not show the controls again.
            super.hide();
        }
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public interface OnEventListener {
        void onShow();
        void onBackPressed();
        void onHide();
    }
}
