/*
 * One click handler class serves several buttons of the answering machine settings screen, chosen
 * by mode. Mode 0 opens the end-time picker, 1 goes back, 2 opens the start-date picker, 3 the
 * start-time picker, and any other value the end-date picker. Each picker is built once, stored on
 * the fragment and reused. Every click resets it to the fragment's stored start or end millis, or
 * to the current time when that value is 0. Picks come back through the fragment's set listeners,
 * and errors such as a detached fragment are swallowed.
 */
package app.callbacks;

import android.view.View;

import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AnsweringMachineClickListener implements View.OnClickListener {
    public final AnsweringMachineFragment fragment;
    public final int mode;

    public AnsweringMachineClickListener(final AnsweringMachineFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            // End time is read in Locale.TAIWAN. The dialog is a TimePickerDialogWrapper of mode
            // 0, which clears focus in fragment.endTimePicker on a button click.
            case 0 -> {
                try {

                    final Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
                    if (fragment.endDateTime != 0L) {
                        calendar.setTime(new Date(fragment.endDateTime));
                    }

                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    final int minute = calendar.get(Calendar.MINUTE);
                    if (fragment.endTimePicker == null) {
                        fragment.endTimePicker = new TimePickerDialogWrapper(this, fragment.requireContext(),
                                fragment.endTimeSetListener, hour, minute, 0);
                    }

                    // updateTime is needed on reuse because the constructor's hour and minute
                    // apply only when the dialog is first built; a dialog dismissed after
                    // scrolling reopens at the stored value.
                    fragment.endTimePicker.updateTime(hour, minute);
                    fragment.endTimePicker.show();
                } catch (Exception e) {
                }
            }
            case 1 -> {
                try {

                    fragment.onBackPressed();
                } catch (Exception e) {
                }
            }
            // Start date: Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is
            // passed through unchanged.
            case 2 -> {
                try {

                    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    if (fragment.startDateTime != 0L) {
                        calendar.setTime(new Date(fragment.startDateTime));
                    }

                    final int year = calendar.get(Calendar.YEAR);
                    final int month = calendar.get(Calendar.MONTH);
                    final int day = calendar.get(Calendar.DAY_OF_MONTH);
                    if (fragment.startDatePicker == null) {
                        // FocusClearingDatePickerDialog mode 0 is tied to startDateSetListener.
                        fragment.startDatePicker = new FocusClearingDatePickerDialog(this, fragment.requireContext(),
                                fragment.startDateSetListener, year, month, day, 0);
                    }

                    fragment.startDatePicker.updateDate(year, month, day);
                    fragment.startDatePicker.show();
                } catch (Exception e) {
                }
            }
            // The start-time dialog is stored in fragment.endDatePicker and built as
            // TimePickerDialogWrapper mode 1, which clears focus in that same field. It reports
            // through startTimeSetListener.
            case 3 -> {
                try {

                    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    if (fragment.startDateTime != 0L) {
                        calendar.setTime(new Date(fragment.startDateTime));
                    }

                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    final int minute = calendar.get(Calendar.MINUTE);
                    if (fragment.endDatePicker == null) {
                        fragment.endDatePicker = new TimePickerDialogWrapper(this, fragment.requireContext(),
                                fragment.startTimeSetListener, hour, minute, 1);
                    }

                    fragment.endDatePicker.updateTime(hour, minute);
                    fragment.endDatePicker.show();
                } catch (Exception e) {
                }
            }

            // The end-date dialog is stored in fragment.startTimePicker as
            // FocusClearingDatePickerDialog mode 1 and reports through endDateSetListener. Like
            // case 0, it reads endDateTime in Locale.TAIWAN.
            default -> {
                try {

                    final Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
                    if (fragment.endDateTime != 0L) {
                        calendar.setTime(new Date(fragment.endDateTime));
                    }

                    final int year = calendar.get(Calendar.YEAR);
                    final int month = calendar.get(Calendar.MONTH);
                    final int day = calendar.get(Calendar.DAY_OF_MONTH);
                    if (fragment.startTimePicker == null) {
                        fragment.startTimePicker = new FocusClearingDatePickerDialog(this, fragment.requireContext(),
                                fragment.endDateSetListener, year, month, day, 1);
                    }

                    fragment.startTimePicker.updateDate(year, month, day);
                    fragment.startTimePicker.show();
                } catch (Exception e) {
                }
            }
        }
    }
}
