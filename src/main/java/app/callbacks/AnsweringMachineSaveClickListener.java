/*
 * Handles the save button of the answering-machine screen. It asks the fragment to validate its
 * input, and only when that passes does it show a save-tip confirmation whose positive action is a
 * FragmentDialogClickListener of kind 1 bound to this listener.
 */
package app.callbacks;

import android.view.View;

import app.webrtc.listener.FragmentDialogClickListener;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

public final class AnsweringMachineSaveClickListener implements View.OnClickListener {
    public final AnsweringMachineFragment holder;

    public AnsweringMachineSaveClickListener(AnsweringMachineFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AnsweringMachineFragment fragment = this.holder;
        // Any exception from validation or dialog building is swallowed, so the click then shows
        // nothing.
        try {
            if (AnsweringMachineFragment.validateInput(fragment)) {
                fragment.showConfirmDialog(fragment.getString(R.string.answering_machine_save_tip), new FragmentDialogClickListener(this, 1), null);
            }
        } catch (Exception e) {
        }
    }
}
