/*
 * Stops an automatic chat run from a dialog button by clearing the helper's running flag. The
 * worker loop sees this before its next text and then sends its end message.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.DialogInterface;

public final class StopAutoSendDialogListener implements DialogInterface.OnClickListener {
    public final AutoSendChatHelper helper;

    public StopAutoSendDialogListener(AutoSendChatHelper autoSendChatHelper) {
        this.helper = autoSendChatHelper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.helper.running = false;
    }
}
