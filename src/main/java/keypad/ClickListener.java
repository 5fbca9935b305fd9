/*
 * Handles taps for a keypad window, with one class serving two buttons through action. Action 0
 * closes the window's popup. Any other action reports the tap to the window's event listener as a
 * "more" click, passing the clicked view. Either step does nothing if its target is null.
 */
package keypad;

import android.view.View;
import android.widget.PopupWindow;

import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;
import com.ixvinix.talrenor.ui.keypad.OnKeyPadEventListener;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final KeyPadWindow window;

    public ClickListener(KeyPadWindow window, int action) {
        this.action = action;
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                PopupWindow popupWindow = window.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            }
            default: {
                OnKeyPadEventListener listener = window.eventListener;
                if (listener != null) {
                    listener.onMoreButtonClick(window, v);
                }
                break;
            }
        }
    }
}
