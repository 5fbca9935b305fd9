/*
 * Writes a time picked in a TimePickerDialog into the answering-machine fragment, stored as epoch
 * milliseconds. Kind 0 sets the end time and any other kind sets the start time. The date part of
 * an existing stored value is kept and only the hour and minute are replaced. The fragment's
 * matching init method is called after the field is written, so it sees the new value.
 */
package app.callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AnsweringTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final AnsweringMachineFragment holder;

    public AnsweringTimeSetListener(AnsweringMachineFragment holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        AnsweringTimeSetListener listener = this;
        AnsweringMachineFragment fragment = listener.holder;
        switch (listener.kind) {
            case 0:
                // Locale.TAIWAN sets only the calendar's locale; the time zone stays the device
                // default, so the millis encode the picked wall-clock time in that zone.
                Calendar endCalendar = Calendar.getInstance(Locale.TAIWAN);
                // Zero means no end time has been stored yet, so the calendar keeps the current
                // date from getInstance. For example, picking 09:15 while endDateTime is 0 stores
                // today at 09:15.
                if (fragment.endDateTime != 0) {
                    endCalendar.setTime(new Date(listener.holder.endDateTime));
                }
                // E.g. 18:30 picked gives 18:30:00.000 on that date.
                endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endCalendar.set(Calendar.MINUTE, minute);
                endCalendar.set(Calendar.SECOND, 0);
                // Clearing seconds and milliseconds keeps every stored time on a whole minute.
                endCalendar.set(Calendar.MILLISECOND, 0);
                fragment.endDateTime = endCalendar.getTimeInMillis();
                fragment.initEndDateTime();
                return;
            default:
                Calendar startCalendar = Calendar.getInstance(Locale.TAIWAN);
                if (fragment.startDateTime != 0) {
                    startCalendar.setTime(new Date(listener.holder.startDateTime));
                }
                // These are the same steps as the end-time branch, applied to startDateTime.
                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCalendar.set(Calendar.MINUTE, minute);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);
                fragment.startDateTime = startCalendar.getTimeInMillis();
                fragment.initStartDateTime();
                return;
        }
    }
}
