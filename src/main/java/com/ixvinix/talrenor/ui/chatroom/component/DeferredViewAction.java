/*
 * Runnable that does one of three deferred view jobs chosen by type, casting target to match. Type
 * 0 resets a PullDownListView header, type 1 shows a HighlightWindow once its anchor is attached,
 * and any other value moves SwipeLayout action views off-screen. A target whose class does not
 * match the type throws ClassCastException in run. The highlight job reposts this same instance,
 * so its retries share one target and one type.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.Gravity;
import android.view.View;

public final class DeferredViewAction implements Runnable {
    public final int type;
    public final Object target;

    public DeferredViewAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                // Scrolls to the first item at the top edge, moves the header to its update
                // height, then releases the header.
                PullDownListView pullDownListView = (PullDownListView) target;
                int state_none = PullDownListView.STATE_NONE;
                pullDownListView.setSelectionFromTop(0, 0);
                pullDownListView.mListHeaderView.moveToUpdateHeight();
                pullDownListView.releaseHeader();
                return;
            case 1:
                HighlightWindow highlightWindow = (HighlightWindow) target;
                if (highlightWindow.anchorView != null) {
                    // A shownTime of zero or less means no attempt yet, so it is set on the first
                    // try and later retries measure from it.
                    if (highlightWindow.shownTime <= 0) {
                        highlightWindow.shownTime = System.currentTimeMillis();
                    }
                    // A non-null window token means the anchor is attached to a window, which
                    // showAtLocation needs.
                    if (highlightWindow.anchorView.getWindowToken() != null) {
                        highlightWindow.popupWindow.showAtLocation(highlightWindow.anchorView, Gravity.NO_GRAVITY, 0, 0);
                        return;
                    }
                    // Retry until the anchor is attached, giving up after 5 seconds
                    if (System.currentTimeMillis() - highlightWindow.shownTime < 5000) {
                        // For example, a first try at 0 ms reposts every 200 ms; a try at 5000 ms
                        // or later fails the check and dismisses instead.
                        highlightWindow.anchorView.postDelayed(this, 200);
                        return;
                    }
                    highlightWindow.dismiss();
                    return;
                } else {
                    return;
                }
            default:
                SwipeLayout swipeLayout = (SwipeLayout) target;
                // Mode 1 puts the right view at x equal to the layout width, mode 2 puts the left
                // view at minus its own width, and mode 3 does both. A layout 400 wide puts the
                // right view at x 400. Other modes leave both views where they are.
                if (swipeLayout.swipeMode == 1) {
                    swipeLayout.rightActionView.setX((float) swipeLayout.getWidth());
                    return;
                } else if (swipeLayout.swipeMode == 2) {
                    View view = swipeLayout.leftActionView;
                    view.setX((float) (-view.getWidth()));
                    return;
                } else if (swipeLayout.swipeMode == 3) {
                    swipeLayout.rightActionView.setX((float) swipeLayout.getWidth());
                    View leftView = swipeLayout.leftActionView;
                    leftView.setX((float) (-leftView.getWidth()));
                    return;
                } else {
                    return;
                }
        }
    }
}
