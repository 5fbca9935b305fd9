package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;

/**
 * One listener class serves two targets, and the type decides how the target is cast. A mismatch
 * between them throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    // 0: target is an AudioRecorderView, otherwise a VoipDialBottomBar
    public final int type;
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                try {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    ((AudioRecorderView) obj).closeAudioMuteStatusArea();
                } catch (RuntimeException e) {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    e.getMessage();
                } catch (OutOfMemoryError e2) {
                    LogUtil.logError(e2);
                } catch (Exception e3) {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    e3.getMessage();
                }
                return;
            default:
                ((VoipDialBottomBar) obj).dismiss();
                return;
        }
    }
}
