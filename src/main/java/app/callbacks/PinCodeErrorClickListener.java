/*
 * Button handler for the PIN error dialogs raised by PinCodeSaveClickListener. It reaches the
 * lock-setting fragment through that listener's fragment field, moves focus back to the PIN field
 * that needs fixing, and dismisses the dialog. caseId 0 targets the first PIN field; 1 and any
 * other value target the repeat field.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class PinCodeErrorClickListener implements DialogInterface.OnClickListener {
    public final int caseId;
    public final PinCodeSaveClickListener saveClickListener;

    public PinCodeErrorClickListener(PinCodeSaveClickListener saveClickListener, int caseId) {
        this.caseId = caseId;
        this.saveClickListener = saveClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (caseId) {
            case 0:
                {
                    // Case 0 comes from a first PIN that is empty or shorter than four characters.
                    saveClickListener.fragment.getBinding().inputPinCode.requestFocus();
                    dialog.dismiss();
                    return;
                }
            case 1:
                {
                    saveClickListener.fragment.getBinding().repeatInputPinCode.requestFocus();
                    dialog.dismiss();
                    return;
                }
            default:
                {
                    // Case 2 comes from PINs that do not match and, like case 1, focuses the
                    // repeat field.
                    saveClickListener.fragment.getBinding().repeatInputPinCode.requestFocus();
                    dialog.dismiss();
                    return;
                }
        }
    }
}
