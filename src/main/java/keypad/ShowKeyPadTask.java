/*
 * Opens or reopens the keypad once resource parsing has finished. While
 * DynamicData.isParsingResourceXML is set, the task posts itself again after 500 ms, with no retry
 * limit. When it runs, it dismisses any dialog that is showing. It then shows the keypad if the
 * type is "OnlySticker", or otherwise only if a dialog had been open, which makes it act as a
 * refresh.
 */
package keypad;

import android.content.Context;
import android.view.View;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration;
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;

public final class ShowKeyPadTask implements Runnable {
    public final View anchor;
    public final Context context;
    public final KeyPadConfiguration config;
    public final KeyPadWindow keyPad;
    public final String stickerType;
    public final int mode;
    public final String extra;

    public ShowKeyPadTask(KeyPadWindow keyPad, String stickerType, Context context, View anchor, KeyPadConfiguration config, int mode, String extra) {
        this.keyPad = keyPad;
        this.stickerType = stickerType;
        this.context = context;
        this.anchor = anchor;
        this.config = config;
        this.mode = mode;
        this.extra = extra;
    }

    @Override
    public final void run() {
        boolean isShowing = false;
        if (DynamicData.isParsingResourceXML) {
            // The retry goes through keyPad.handler, which must be non-null by the time this runs.
            keyPad.handler.postDelayed(this, 500L);
            return;
        }
        KeyPadWindow keyPadWindow = keyPad;
        if (keyPadWindow.dialog != null && keyPadWindow.dialog.isShowing()) {
            isShowing = true;
        }
        // The dialog is closed before show is called, so show never runs while the old dialog is
        // still on screen.
        if (isShowing) {
            keyPadWindow.dialog.dismiss();
        }
        String type = stickerType;
        boolean onlySticker = "OnlySticker".equals(type);
        Context context = this.context;
        View view = this.anchor;
        if (onlySticker) {
            keyPadWindow.show(context, view, type, config, mode, this.extra);
        } else if (isShowing) {
            keyPadWindow.show(context, view, type, config, mode, this.extra);
        }
    }
}
