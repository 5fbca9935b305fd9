/*
 * 24-hour TimePickerDialog for the answering machine screen that clears focus in one of the
 * fragment's stored dialogs before the normal button handling runs. Mode 0 clears
 * fragment.endTimePicker and any other value clears fragment.endDatePicker. The listener passed in
 * must be an AnsweringMachineClickListener, since the fragment is reached through it; any other
 * type makes a click throw ClassCastException.
 */
package app.callbacks;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

// mode -> 选择onClick前要清除焦点的Dialog
public final class TimePickerDialogWrapper extends TimePickerDialog {
    public final int mode;
    public final View.OnClickListener listener;

    public TimePickerDialogWrapper(final View.OnClickListener listener,
        Context context, TimePickerDialog.OnTimeSetListener listener2, int hourOfDay, int minute, int mode) {
        super(context, listener2, hourOfDay, minute, true);
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final AnsweringMachineFragment fragment = ((AnsweringMachineClickListener) listener).fragment;
        switch (mode) {
            case 0 -> {
                if (fragment.endTimePicker != null && fragment.endTimePicker.getCurrentFocus() != null) {
                    fragment.endTimePicker.getCurrentFocus().clearFocus();
                }
                // super.onClick runs after any focused field has been cleared, so the field has
                // lost focus before the dialog reports the time to its OnTimeSetListener.
                super.onClick(dialogInterface, which);
            }
            default -> {
                if (fragment.endDatePicker != null && fragment.endDatePicker.getCurrentFocus() != null) {
                    fragment.endDatePicker.getCurrentFocus().clearFocus();
                }
                super.onClick(dialogInterface, which);
            }
        }
    }
}
