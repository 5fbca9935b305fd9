package app.callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker callback: kind 0 sets the end time, any other kind the start time.
 */
public final class AnsweringTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final AnsweringMachineFragment holder;

    public AnsweringTimeSetListener(AnsweringMachineFragment holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onTimeSet(TimePicker p1, int p2, int p3) {
        AnsweringTimeSetListener listener = this;
        AnsweringMachineFragment fragment = listener.holder;
        switch (listener.kind) {
            case 0:
                // Starts from the current time unless an end time exists, so the existing date is
                // kept and only the clock time changes.
                Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
                if (fragment.endDateTime != 0) {
                    calendar.setTime(new Date(listener.holder.endDateTime));
                }
                // Fields 11 to 14 are hour of day, minute, second and millisecond; e.g. 18:30
                // picked gives 18:30:00.000 on that date.
                calendar.set(11, p2);
                calendar.set(12, p3);
                calendar.set(13, 0);
                calendar.set(14, 0);
                fragment.endDateTime = calendar.getTimeInMillis();
                fragment.initEndDateTime();
                SimpleDateFormat format = LogUtil.dateFormat;
                return;
            default:
                // Same as kind 0 for the start time; zero means unset and falls back to now.
                Calendar calendar2 = Calendar.getInstance(Locale.TAIWAN);
                if (fragment.startDateTime != 0) {
                    calendar2.setTime(new Date(listener.holder.startDateTime));
                }
                calendar2.set(11, p2);
                calendar2.set(12, p3);
                calendar2.set(13, 0);
                calendar2.set(14, 0);
                fragment.startDateTime = calendar2.getTimeInMillis();
                fragment.initStartDateTime();
                SimpleDateFormat format2 = LogUtil.dateFormat;
                return;
        }
    }
}
