/*
 * Applies a picked date to the answering machine fragment's stored end time (mode 0) or start time
 * (any other mode), then has the fragment refresh that value. The stored hour and minute are kept,
 * or the current ones when the stored value is 0. Year, month and day are replaced, and seconds
 * and milliseconds are zeroed.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AnsweringMachineDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final AnsweringMachineFragment fragment;
    public final int mode;

    public AnsweringMachineDateSetListener(AnsweringMachineFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        switch (mode) {
            case 0 -> {
                Calendar instance = Calendar.getInstance(Locale.TAIWAN);
                if (fragment.endDateTime != 0L) {
                    instance.setTime(new Date(fragment.endDateTime));
                }
                instance.set(Calendar.YEAR, year);
                instance.set(Calendar.MONTH, month);
                instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.MILLISECOND, 0);
                // The millis are written before initEndDateTime runs, so the refresh sees the new
                // value; the start branch keeps the same order.
                fragment.endDateTime = instance.getTimeInMillis();
                fragment.initEndDateTime();
            }
            default -> {
                Calendar instance = Calendar.getInstance(Locale.getDefault());
                if (fragment.startDateTime != 0L) {
                    instance.setTime(new Date(fragment.startDateTime));
                }
                instance.set(Calendar.YEAR, year);
                instance.set(Calendar.MONTH, month);
                instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.MILLISECOND, 0);
                fragment.startDateTime = instance.getTimeInMillis();
                fragment.initStartDateTime();
            }
        }
    }
}
