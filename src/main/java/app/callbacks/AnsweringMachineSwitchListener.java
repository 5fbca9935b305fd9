package app.callbacks;

import android.widget.CompoundButton;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

/**
 * The answering machine's on/off switch. Turning it on shows the content and save button; turning
 * off a machine the server has on asks first and then sends the off request (OffDutyDialogListener);
 * cancelling puts the switch back.
 */
public final class AnsweringMachineSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AnsweringMachineFragment fragment;

    public AnsweringMachineSwitchListener(AnsweringMachineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // updateSwitchViews sets the switch to the current state; that is no change.
        if (isChecked == fragment.enabled) {
            return;
        }
        boolean storedEnabled = MenuPreferences.getInstance(fragment.requireContext()).preferences
            .getBoolean("IS_ENABLE_ANSWER_MACHIME", false);
        if (!isChecked && storedEnabled) {
            fragment.showConfirmDialog(fragment.getString(R.string.answering_machine_save_tip),
                new OffDutyDialogListener(this, 0), new OffDutyDialogListener(this, 1));
            return;
        }
        fragment.enabled = isChecked;
        fragment.updateSwitchViews();
    }
}
