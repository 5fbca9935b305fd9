package app.callbacks;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

// mode -> 选择onClick前要清除焦点的Dialog (the date pickers' twin of TimePickerDialogWrapper)
public final class FocusClearingDatePickerDialog extends DatePickerDialog {
    public final int mode;
    public final View.OnClickListener listener;

    public FocusClearingDatePickerDialog(final View.OnClickListener listener, Context context,
        DatePickerDialog.OnDateSetListener listener2, int year, int month, int dayOfMonth, int mode) {
        super(context, listener2, year, month, dayOfMonth);
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The listener is the AnsweringMachineClickListener that made this dialog. Mode 0 is the
        // start date (startDatePicker), any other mode the end date (kept in startTimePicker).
        final AnsweringMachineFragment fragment = ((AnsweringMachineClickListener) listener).fragment;
        DatePickerDialog dialog = mode == 0 ? fragment.startDatePicker : fragment.startTimePicker;
        if (dialog != null && dialog.getCurrentFocus() != null) {
            dialog.getCurrentFocus().clearFocus();
        }
        super.onClick(dialogInterface, which);
    }
}
