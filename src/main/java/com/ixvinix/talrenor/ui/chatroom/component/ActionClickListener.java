/*
 * Routes a view click to one of two targets chosen by an int tag fixed at construction: a recorder
 * view whose mute status area is closed, or a dial bottom bar that is dismissed.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

import com.ixvinix.talrenor.global.component.LogUtil;

public final class ActionClickListener implements View.OnClickListener {
    // 0: target is an AudioRecorderView, otherwise a VoipDialBottomBar
    public final int type;
    public final Object target;

    public ActionClickListener(Object clickTarget, int targetType) {
        this.type = targetType;
        this.target = clickTarget;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int targetType = this.type;
        Object clickTarget = this.target;
        // The cast must match the tag. The dismiss branch is not inside a try, so a target of the
        // wrong type there throws ClassCastException to the click dispatcher.
        switch (targetType) {
            case 0:
                try {
                    ((AudioRecorderView) clickTarget).closeAudioMuteStatusArea();
                } catch (RuntimeException e) {
                } catch (OutOfMemoryError error) {
                    // OutOfMemoryError is logged, while other exceptions from closing the area end
                    // the click silently.
                    LogUtil.logError(error);
                } catch (Exception e) {
                }
                return;
            default:
                ((VoipDialBottomBar) clickTarget).dismiss();
                return;
        }
    }
}
