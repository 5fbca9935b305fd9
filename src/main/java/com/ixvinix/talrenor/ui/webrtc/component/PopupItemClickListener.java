/*
 * Handles a click on one popup row: it reports the row's fixed index to the item listener held by
 * the adapter's popup, if one is set, and then dismisses the underlying PopupWindow.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.view.View;
import android.widget.PopupWindow;

import app.ui.PopupItemAdapter;

public final class PopupItemClickListener implements View.OnClickListener {
    public final int itemIndex;
    public final PopupItemAdapter popupAnchor;

    public PopupItemClickListener(PopupItemAdapter adapter, int index) {
        this.popupAnchor = adapter;
        this.itemIndex = index;
    }

    @Override
    public final void onClick(View view) {
        PopupItemAdapter adapter = this.popupAnchor;
        ListPopupWindow.OnItemClickListener listener = adapter.popupWindow.itemClickListener;
        if (listener != null) {
            listener.onItemClick(this.itemIndex);
        }
        // Dismissal follows the callback, so the listener runs before the popup is closed.
        PopupWindow window = adapter.popupWindow.popupWindow;
        if (window != null) {
            window.dismiss();
        }
    }
}
