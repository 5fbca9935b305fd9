/*
 * Shows the record screen's popup window at the top-left of the parent's window.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class ShowPopupRunnable implements Runnable {
    public final ViewGroup parent;
    public final AudioRecordScreen screen;

    public ShowPopupRunnable(AudioRecordScreen audioRecordScreen, ViewGroup viewGroup) {
        this.screen = audioRecordScreen;
        this.parent = viewGroup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // BadTokenException means the parent's window token is not valid, and the popup is
            // then simply not shown.
            this.screen.popupWindow.showAtLocation(this.parent, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
