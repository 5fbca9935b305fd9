/*
 * Handles a button on an answering-machine dialog, with the action chosen by the kind fixed at
 * construction. Kind 0 submits the off-duty message through the fragment's static helper. Every
 * other kind pops the back stack of the parent fragment manager and then dismisses the dialog.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.util.CommonUtils2;
import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

public final class AnsweringMachineDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AnsweringMachineFragment holder;

    public AnsweringMachineDialogListener(AnsweringMachineFragment holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // This branch does not call dismiss on the dialog.
                AnsweringMachineFragment.submitOffDutyMessage(this.holder);
                return;
            default:
                CommonUtils2.popBackStack(this.holder.getParentFragmentManager());
                dialog.dismiss();
                return;
        }
    }
}
