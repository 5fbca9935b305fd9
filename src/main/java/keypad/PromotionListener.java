/*
 * Turns promotion-sticker events into messages on the keypad's handler: a download error becomes
 * code 5 and "ready to show" becomes code 4. KeyPadHandler on the main thread acts on them. If the
 * window has no handler yet, the event is dropped.
 */
package keypad;

import android.os.Handler;

import com.ixvinix.talrenor.ui.chatroom.component.PromotionStickerHelper;
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;

public final class PromotionListener implements PromotionStickerHelper.OnPromotionStickerEventListener {
    public final KeyPadWindow keyPad;

    public PromotionListener(KeyPadWindow keyPad) {
        this.keyPad = keyPad;
    }

    @Override
    public final void showPromotionDownloadError() {
        Handler handler = keyPad.handler;
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public final void showPromotionKeyPadWindow() {
        Handler handler = keyPad.handler;
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }
}
