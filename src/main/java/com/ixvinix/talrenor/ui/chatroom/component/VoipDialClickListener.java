/*
 * Handles the dial button of a call bottom bar: it tells the bar's listener, if one is set, that a
 * dial was requested, and then dismisses the bar.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

public final class VoipDialClickListener implements View.OnClickListener {
    public final VoipDialBottomBar bottomBar;

    public VoipDialClickListener(VoipDialBottomBar voipDialBottomBar) {
        this.bottomBar = voipDialBottomBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VoipDialBottomBar voipDialBottomBar = this.bottomBar;
        VoipDialBottomBar.OnVoipButtonClickListener onVoipButtonClickListener = voipDialBottomBar.clickListener;
        if (onVoipButtonClickListener != null) {
            onVoipButtonClickListener.onDial();
        }
        // The bar is dismissed even when there is no listener, and only after onDial has returned.
        voipDialBottomBar.dismiss();
    }
}
