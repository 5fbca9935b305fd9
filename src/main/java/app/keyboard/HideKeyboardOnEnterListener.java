/*
 * Hides the soft keyboard for one ClearableEditText when Enter is pressed in it, without consuming
 * the key.
 */
package app.keyboard;

import android.view.KeyEvent;
import android.view.View;

import com.ixvinix.talrenor.ui.custom.ClearableEditText;

import app.util.CommonUtils2;

public final class HideKeyboardOnEnterListener implements View.OnKeyListener {
    public final ClearableEditText editText;

    public HideKeyboardOnEnterListener(ClearableEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int i = ClearableEditText.$stable;
        // No action check is made, so both the down and the up event of Enter trigger the hide.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            CommonUtils2.hideKeyboardForView(editText.getContext(), editText);
        }
        // Returning false lets the view and other handlers still process the key.
        return false;
    }
}
