package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

/**
 * The type decides whether a click reports the selected item or closes the bar.
 */
public final class BottomBarClickListener implements View.OnClickListener {
    // 0: forwards the click to the bar's listener, otherwise dismisses the bar
    public final int type;
    public final BottomFunctionBar bar;

    public BottomBarClickListener(BottomFunctionBar bottomFunctionBar, int i) {
        this.type = i;
        this.bar = bottomFunctionBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BottomFunctionBar bottomFunctionBar = this.bar;
                BottomFunctionBar.OnBottomBarClickListener onBottomBarClickListener = bottomFunctionBar.listener;
                if (onBottomBarClickListener != null) {
                    // The callback receives the bar's function type (1 delete, else forward).
                    onBottomBarClickListener.onClick(bottomFunctionBar.functionType);
                }
                break;
            default:
                this.bar.dismiss();
                break;
        }
    }
}
