/*
 * Handles the two buttons of the off-duty confirmation raised from an
 * AnsweringMachineSwitchListener, reaching the fragment through that listener. Kind 0 starts an
 * ApiCoroutineTask on PersonalApiProcessor for "offDutyMessage" and then cancels the dialog. Any
 * other kind cancels the dialog and then calls onDialogCancelled on the fragment.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.api.PersonalApiProcessor;

public final class OffDutyDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AnsweringMachineSwitchListener holder;

    public OffDutyDialogListener(AnsweringMachineSwitchListener holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ApiCoroutineTask task = new ApiCoroutineTask(PersonalApiProcessor.class, this.holder.fragment.getString(R.string.proccessing), this.holder.fragment, true, ",,,N");
                // The task is started before the dialog is cancelled.
                task.execute(this.holder.fragment, "offDutyMessage");
                dialog.cancel();
                return;
            default:
                AnsweringMachineSwitchListener switchListener = this.holder;
                dialog.cancel();
                switchListener.fragment.onDialogCancelled();
                return;
        }
    }
}
