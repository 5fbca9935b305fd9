/*
 * Lets the user turn an automatic off-duty reply on or off, choose its start and end date and
 * time, and edit its message. onViewCreated wires the shared listener objects to the views, loads
 * the stored state from MenuPreferences into fields and fills the views. validateInput checks the
 * fields and submitOffDutyMessage sends them; the server reply arrives in onSuccess or onError.
 * onSuccess writes the accepted values back to preferences and leaves the screen. onBackPressed
 * compares the fields and edit text with the stored values and asks before discarding changes.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import callbacks.PermissionRequester;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.callbacks.AnsweringMachineClickListener;
import app.callbacks.AnsweringMachineDateSetListener;
import app.callbacks.AnsweringMachineDialogListener;
import app.callbacks.AnsweringMachineSaveClickListener;
import app.callbacks.AnsweringMachineSwitchListener;
import app.callbacks.AnsweringTimeSetListener;
import app.callbacks.FocusClearingDatePickerDialog;
import app.callbacks.TimePickerDialogWrapper;
import app.chatroom.history.ApiCallback;
import app.ui.callbacks.DialogButtonListener;

import com.talrenor.R;
import com.talrenor.databinding.FragmentAnsweringMachineBinding;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.api.PersonalApiProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;

import util.ListUtils;

import backpress.BackPressHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util.ActivityUtils;
import app.util.AppUtils;
import app.util.CommonUtils2;
import app.dialog.DialogHelper;

// 自動回覆機
public class AnsweringMachineFragment extends MemoryDumpFragment implements ApiCallback, BackPressHandler {

    /**
     * Set in onCreateView and cleared in onDestroyView. Server callbacks can arrive after that, so
     * they test it for null.
     */
    public FragmentAnsweringMachineBinding binding;
    /**
     * Epoch milliseconds. 0 means no value, which validateInput rejects and the init methods
     * replace with a default.
     */
    public long startDateTime, endDateTime;
    /**
     * The switch state on screen, which can differ from the stored flag until a save succeeds.
     */
    public boolean enabled;

    public String content;

    /**
     * Listeners are created once with the fragment and attached again to each new binding in
     * onViewCreated. The same listener classes serve several views and are told apart by their int
     * argument.
     */
    public final AnsweringMachineClickListener backClickListener = new AnsweringMachineClickListener(this, 1);
    public final AnsweringMachineSaveClickListener saveClickListener = new AnsweringMachineSaveClickListener(this);
    public final AnsweringMachineSwitchListener switchChangeListener = new AnsweringMachineSwitchListener(this);
    public final AnsweringMachineClickListener startDateClickListener = new AnsweringMachineClickListener(this, 2);
    public final AnsweringMachineClickListener startTimeClickListener = new AnsweringMachineClickListener(this, 3);
    public final AnsweringMachineDateSetListener startDateSetListener = new AnsweringMachineDateSetListener(this, 1);
    public final AnsweringTimeSetListener startTimeSetListener = new AnsweringTimeSetListener(this, 1);

    public final AnsweringMachineClickListener endDateClickListener = new AnsweringMachineClickListener(this, 4);
    public final AnsweringMachineClickListener endTimeClickListener = new AnsweringMachineClickListener(this, 0);
    public final AnsweringMachineDateSetListener endDateSetListener = new AnsweringMachineDateSetListener(this, 0);
    public final AnsweringTimeSetListener endTimeSetListener = new AnsweringTimeSetListener(this, 0);

    public FocusClearingDatePickerDialog startDatePicker;
    public TimePickerDialogWrapper endDatePicker;
    public FocusClearingDatePickerDialog startTimePicker;
    public TimePickerDialogWrapper endTimePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("AnsweringMachineFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        LogUtil.debug("AnsweringMachineFragment", "onCreateView");
        binding = FragmentAnsweringMachineBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.debug("AnsweringMachineFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        binding.backBtn.setOnClickListener(backClickListener);
        binding.saveBtn.setOnClickListener(saveClickListener);
        binding.switchBtn.setOnCheckedChangeListener(switchChangeListener);
        binding.startDateTxt.setOnClickListener(startDateClickListener);
        binding.startTimeTxt.setOnClickListener(startTimeClickListener);
        binding.endDateTxt.setOnClickListener(endDateClickListener);
        binding.endTimeTxt.setOnClickListener(endTimeClickListener);

        // These preference keys are spelled as stored. onSuccess and onBackPressed read and write
        // the same keys, so all three places must match.
        startDateTime = MenuPreferences.getInstance(requireContext()).preferences
            .getLong("ANSWER_MACHIME_START_DATETIME", 0L);
        endDateTime = MenuPreferences.getInstance(requireContext()).preferences
            .getLong("ANSWER_MACHIME_END_DATETIME", 0L);
        enabled = MenuPreferences.getInstance(requireContext()).preferences
            .getBoolean("IS_ENABLE_ANSWER_MACHIME", false);
        content = MenuPreferences.getInstance(requireContext()).preferences
            .getString("ANSWER_MACHIME_CONTENT", "");
        // The loaded values must be in the fields before the three view updates below, because
        // those updates read them.
        binding.contentEditText.setText(content);

        updateSwitchViews();
        initStartDateTime();
        initEndDateTime();

        ListUtils.setEnabledRecursive(binding.getRoot(), false);
    }

    /** The turn-off question was cancelled: the switch goes back to the current state. */
    public final void onDialogCancelled() {
        updateSwitchViews();
    }

    public final void updateSwitchViews() {
        // Guards against calls from onError or a dialog after the view is gone.
        if (binding == null) {
            return;
        }
        binding.switchBtn.setChecked(enabled);
        // The message field and the save button are shown only while the switch is on.
        if (enabled) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.saveBtn.setVisibility(View.VISIBLE);
        } else {
            binding.contentLayout.setVisibility(View.GONE);
            binding.saveBtn.setVisibility(View.GONE);
        }
    }

    public final void initStartDateTime() {
        Date date = null;
        // Worked default: at 14:37:22.500 with nothing stored, start becomes today at
        // 14:00:00.000. The default goes into the field only, not into preferences.
        if (startDateTime != 0) {
            date = new Date(startDateTime);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = calendar.getTime();
            startDateTime = date.getTime();
        }

        binding.startDateTxt.setText(PermissionRequester.formatDate(date, "yyyy/MM/dd"));
        binding.startTimeTxt.setText(PermissionRequester.formatDate(date, "HH:mm"));
    }

    public final void initEndDateTime() {
        Date date = null;
        if (endDateTime != 0) {
            date = new Date(endDateTime);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Same top-of-hour rounding as the start, one day later: 14:37 today gives 14:00
            // tomorrow. A fresh default range therefore spans 24 hours and passes the
            // start-before-end check.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = calendar.getTime();
            endDateTime = date.getTime();
        }
        binding.endDateTxt.setText(PermissionRequester.formatDate(date, "yyyy/MM/dd"));
        binding.endTimeTxt.setText(PermissionRequester.formatDate(date, "HH:mm"));
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("AnsweringMachineFragment", "onDestroyView");
        super.onDestroyView();
        // Clearing the binding lets later callbacks see that no views exist.
        binding = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("AnsweringMachineFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        LogUtil.debug("AnsweringMachineFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.debug("AnsweringMachineFragment", "onResume");
        super.onResume();
        //隱藏下方 Navigation item
        ActivityUtils.hideBottomNav(requireActivity());
    }

    @Override
    public void onPause() {
        LogUtil.debug("AnsweringMachineFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.debug("AnsweringMachineFragment", "onStop");
        super.onStop();
    }

    public final void showMessage(String message) {
        DialogHelper.showWithNegativeButton(new AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(message), R.string.confirm, null);
    }

    public final void showConfirmDialog(String message, DialogInterface.OnClickListener okListener,
        DialogInterface.OnClickListener cancelListener) {
        // Not cancelable, so the user must pick one of the two buttons.
        DialogHelper.showWithNegativeButton(new AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, okListener), R.string.cancel, cancelListener);
    }

    /**
     * Checks run in this order and stop at the first failure, each showing its own message: a
     * missing time, start not before end, end not after now, blank text, then more than 300
     * characters. For example, start == end fails the second check even when both lie in the
     * future; 300 characters pass and 301 fail. As a side effect, it copies the editor text into
     * content.
     */
    public static boolean validateInput(AnsweringMachineFragment fragment) {
        if (fragment.startDateTime == 0 || fragment.endDateTime == 0) {
            fragment.showMessage(
                fragment.getString(R.string.answering_machine_DateTime_empty_tip));
            return false;
        }
        if (fragment.startDateTime >= fragment.endDateTime) {
            fragment.showMessage(
                fragment.getString(R.string.answering_machine_end_after_start_tip));
            return false;
        }
        //檢查 endDate 是否早於現在
        long now = System.currentTimeMillis();
        // A past end time gets a two-button dialog instead; its confirm button runs
        // AnsweringMachineDialogListener with code 0.
        if (fragment.endDateTime <= now) {
            DialogHelper.showWithNegativeButton(new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.app_name)
                .setMessage(fragment.getString(R.string.answering_machine_DateTime_before_now))
                .setPositiveButton(R.string.confirm, new AnsweringMachineDialogListener(fragment, 0)),
                R.string.cancel, null);
            return false;
        }
        //檢查回覆訊息
        fragment.content = fragment.binding.contentEditText.getText().toString();
        if (TextUtils.isEmpty(fragment.content.trim())) {
            fragment.showMessage(fragment.getString(R.string.answering_machine_content_empty_tip));
            return false;
        }
        // Length counts the untrimmed text, so leading and trailing spaces count toward the 300
        // limit.
        if (fragment.content.length() > 300) {
            fragment.showMessage(fragment.getString(R.string.answering_machine_content_too_long));
            return false;
        }
        return true;
    }

    public static void submitOffDutyMessage(AnsweringMachineFragment fragment) {
        String content = fragment.binding.contentEditText.getText()
            .toString();
        // Any '+' left in the encoded text becomes %20, so spaces go out percent-encoded.
        content = AppUtils.urlEncode(content).replace("+", "%20");
        // The request carries the content, start, end and the flag Y joined by commas, for example
        // "Hi%20there,1000,2000,Y". "offDutyMessage" is the name that both callbacks compare
        // against response.get(0).
        new ApiCoroutineTask(
            PersonalApiProcessor.class,
            fragment.getString(R.string.proccessing),
            fragment,
            true,
            content + "," + fragment.startDateTime + "," + fragment.endDateTime + ",Y").execute(fragment, "offDutyMessage");
    }

    @Override
    public void doInBackground(int id, @NonNull ArrayList<String> response) {
        LogUtil.debug("AnsweringMachineFragment", "doInBackground");
    }

    @Override
    public void onError(int id, @NonNull ArrayList<String> response) {
        LogUtil.debug("AnsweringMachineFragment", "onError");
        if (binding == null) {
            return;
        }

        // The switch is reset to the fragment's current enabled value before any dialog appears.
        updateSwitchViews();
        // Only the offDutyMessage request gets a dialog; for other ids, only the switch is
        // refreshed.
        if (response.get(0)
            .equals("offDutyMessage")) {
            String errorMsg = null;

            if (response.size() > 1) {
                errorMsg = response.get(1);
            }
            // Fallback chain: missing or empty text becomes the generic server error, and the code
            // "4" becomes the content-too-long text. Any other text is shown as received.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.serverError);
            }
            if ("4".equals(errorMsg)) {
                errorMsg = getString(R.string.answering_machine_content_too_long);
            }
            //produce dialog mMessage
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setCancelable(false);
            builder.setTitle(R.string.MessagePlusMessage);
            builder.setMessage(errorMsg);
            builder.setPositiveButton(getString(R.string.confirm), null);
            builder.create();
            builder.show();
        }
    }

    @Override
    public void onSuccess(@NonNull ArrayList<String> response) {
        LogUtil.debug("AnsweringMachineFragment", "onSuccess");
        if (binding == null) {
            return;
        }
        // Any exception, such as a missing list element or a non-numeric time, is swallowed. The
        // steps after it, including the back-stack pop, are skipped and the screen stays, while
        // any preferences already written are kept.
        try {
            if (response.get(0)
                .equals("offDutyMessage")) {
                // response.get(1) holds content, start and end separated by commas, and
                // response.get(2) holds the flag. With Y, the decoded content and both times are
                // stored; otherwise only the enabled flag is turned off.
                String result = response.get(1);
                String flag = response.get(2);
                String output[] = result.split(",");

                if (flag.equals("Y")) {
                    MenuPreferences.getInstance(requireContext())
                        .setAnswerMachineEnabled(true);
                    MenuPreferences contentPreferences = MenuPreferences.getInstance(requireContext());
                    String decodedContent = AppUtils.urlDecode(output[0]);
                    SharedPreferences.Editor contentEditor = contentPreferences.preferences.edit();
                    contentEditor.putString("ANSWER_MACHIME_CONTENT", decodedContent);
                    contentEditor.apply();
                    MenuPreferences startPreferences = MenuPreferences.getInstance(requireContext());
                    long start = Long.parseLong(output[1]);
                    SharedPreferences.Editor startEditor = startPreferences.preferences.edit();
                    startEditor.putLong("ANSWER_MACHIME_START_DATETIME", start);
                    startEditor.apply();
                    MenuPreferences endPreferences = MenuPreferences.getInstance(requireContext());
                    long end = Long.parseLong(output[2]);
                    SharedPreferences.Editor endEditor = endPreferences.preferences.edit();
                    endEditor.putLong("ANSWER_MACHIME_END_DATETIME", end);
                    endEditor.apply();
                } else {
                    MenuPreferences.getInstance(requireContext())
                        .setAnswerMachineEnabled(false);
                }

                CommonUtils2.popBackStack(getParentFragmentManager());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // There are unsaved changes when the switch differs from the stored flag, or when the
        // switch is on and a time or the text differs. Example: stored off with the switch off
        // skips every other test and leaves at once, while stored on with edited text asks first.
        // With the switch on, a default start or end computed by the init methods also differs
        // from a stored 0.
        boolean isRestore = enabled != MenuPreferences.getInstance(requireContext()).preferences
                .getBoolean("IS_ENABLE_ANSWER_MACHIME", false) || enabled && (startDateTime != MenuPreferences.getInstance(requireContext()).preferences
                .getLong("ANSWER_MACHIME_START_DATETIME", 0L) || endDateTime != MenuPreferences.getInstance(requireContext()).preferences
                .getLong("ANSWER_MACHIME_END_DATETIME", 0L) || !binding.contentEditText.getText()
                .toString()
                .equals(MenuPreferences.getInstance(requireContext()).preferences
                        .getString("ANSWER_MACHIME_CONTENT", "")));

        if (isRestore) {
            showConfirmDialog(getString(R.string.answering_machine_not_save_exit),
                    new AnsweringMachineDialogListener(this, 1),
                    new DialogButtonListener(7));
        } else {
            CommonUtils2.popBackStack(getParentFragmentManager());
        }

        // Always true, so the back press is handled here in both branches.
        return true;
    }

}
