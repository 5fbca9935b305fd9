/*
 * Handles the second step of picking a meeting start. After a date is chosen it opens a time
 * picker, and only when a time is also set are all five fields passed to the view model's setDate.
 * Cancelling the time picker stores nothing, even though a date was picked.
 */
package app.meet.callbacks;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment;

import java.util.Calendar;

public final class ScheduleDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar scheduleStartTime;
    public final ScheduleMeetFragment fragment;

    public ScheduleDateSetListener(ScheduleMeetFragment scheduleMeetFragment, Calendar calendar) {
        this.fragment = scheduleMeetFragment;
        this.scheduleStartTime = calendar;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The time picker opens at the hour and minute of scheduleStartTime, in 24-hour mode. The
        // month arrives zero-based from DatePicker and is passed on unchanged.
        ScheduleMeetFragment scheduleMeetFragment = this.fragment;
        // The picked time completes the date in the view model's calendar.
        new TimePickerDialog(scheduleMeetFragment.requireContext(), (view, hourOfDay, minute) -> scheduleMeetFragment.getViewModel().setDate(year, month, dayOfMonth, hourOfDay, minute), this.scheduleStartTime.get(Calendar.HOUR_OF_DAY), this.scheduleStartTime.get(Calendar.MINUTE), true).show();
    }
}
