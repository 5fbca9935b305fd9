/*
 * Forwards a PopupWindow dismissal to the dismiss listener stored on the given ListPopupWindow,
 * and does nothing when that listener is unset.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ListPopupWindow popupWindow;

    public PopupDismissListener(ListPopupWindow listPopupWindow) {
        this.popupWindow = listPopupWindow;
    }

    @Override
    public final void onDismiss() {
        ListPopupWindow.OnDismissListener listener = this.popupWindow.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
