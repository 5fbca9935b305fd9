/*
 * Text watcher for the two PIN fields of the lock-setting screen, with caseId choosing which field
 * it serves. Only onTextChanged acts. When the first field reaches four characters, it moves focus
 * and a visible cursor to the repeat field. When the repeat field reaches four characters, it
 * hides the keyboard through CommonUtils2.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.CommonUtils2;
import com.ixvinix.talrenor.ui.more.fragment.MplusLockSettingFragment;

public final class PinCodeTextWatcher implements TextWatcher {
    // 0 watches the first PIN field, any other value the repeat field.
    public final int caseId;
    public final MplusLockSettingFragment fragment;

    public PinCodeTextWatcher(MplusLockSettingFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    private final void afterInputPinChanged(Editable editable) {}

    private final void afterRepeatPinChanged(Editable editable) {}

    private final void beforeInputPinChanged(CharSequence sequence, int start, int count, int after) {}

    private final void beforeRepeatPinChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        int caseId = this.caseId;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        int caseId = this.caseId;
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (caseId) {
            case 0:
                // The check is for exactly four characters, not at least four. Typing a fifth
                // character, or pasting "12345" in one go, does not move focus.
                if (sequence.length() == 4) {
                    MplusLockSettingFragment fragment = this.fragment;
                    // Clearing focus first leaves only the repeat field focused, and
                    // setCursorVisible(true) turns its caret on in case it was hidden.
                    fragment.getBinding().inputPinCode.clearFocus();
                    fragment.getBinding().repeatInputPinCode.requestFocus();
                    fragment.getBinding().repeatInputPinCode.setCursorVisible(true);
                }
                return;
            default:
                if (sequence.length() == 4) {
                    MplusLockSettingFragment fragment = this.fragment;
                    // The repeat field is the last PIN field, so reaching four characters here
                    // closes the keyboard instead of moving focus on.
                    CommonUtils2.hideKeyboardForView(fragment.getContext(), fragment.getBinding().repeatInputPinCode);
                }
                return;
        }
    }
}
