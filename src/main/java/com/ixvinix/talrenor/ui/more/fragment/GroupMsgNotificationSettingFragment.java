/*
 * Runs the settings screen for group message notifications: it reads stored preferences to draw
 * on/off icons and to show or hide the rows that only matter while group alerts are on. The alert
 * and preview switches do not change anything locally; they start asynchronous push API requests,
 * and the callbacks below save the outcome and redraw the views. On API 26 and above, ringtone and
 * vibration open the system channel settings and are read back from the channel in onStart. Below
 * 26, a ringtone picker result is handled in onActivityResult and vibration is stored locally. All
 * members rely on the activity captured in onAttach.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.PushApiProcessor;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.data.backup.ChatHistoryBackup;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Acts as its own ApiCallback: every ApiAsyncTask started by the listeners passes this instance,
 * so results arrive in doInBackground, onSuccess and onError, which tell requests apart by the
 * action name at element 0 of the request list.
 */
public class GroupMsgNotificationSettingFragment extends Fragment implements ApiCallback {

    /**
     * Captured in onAttach and used for strings, dialogs, preferences and system services instead
     * of getActivity(); it is set before onCreateView, so it is ready by the time onViewCreated
     * and the listeners run.
     */
    private Activity activity;

    /**
     * Loaded in onViewCreated; every toggle shows its state by placing one of these two drawables
     * at the right end of its button, so no listener or callback may run before onViewCreated.
     */
    private Drawable iconOn, iconOff;

    private Button tipsButton, alertButton, msgPreviewButton, ringtoneButton, vibrateButton, screenOnButton, sleepButton, inAppRingtoneButton;

    /**
     * settingsLayout is hidden and shown together with the other alert-dependent rows, while
     * inAppRingtoneLayout is only ever hidden, on API 26 and above.
     */
    private RelativeLayout settingsLayout, inAppRingtoneLayout;

    private TextView ringtoneNameText, screenOnModeText, sleepModeText;

    /**
     * Holds the most recent dialog from the alert or mode listeners, so onDestroy can dismiss it;
     * the error dialog built in onError is not stored here.
     */
    private AlertDialog dialog;

    @Override
    public void onAttach(Context context) {
        AppLogger.info(getClass().getSimpleName(), "onAttach");

        super.onAttach(context);

        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.info(getClass().getSimpleName(), "onCreateView");

        View view = inflater.inflate(R.layout.fragment_group_msg_notification_setting,null);
        if(view == null)
            return null;
        else
            return view;
    }

    /********************************************
     * Lifecycle
     * ******************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.info(getClass().getSimpleName(), "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppLogger.info(getClass().getSimpleName(), "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // Both icons must be loaded before the listeners are attached below, because every click
        // handler and API callback draws with them.
        iconOn = ContextCompat.getDrawable(activity,R.drawable.std_btn_set_on);
        iconOff = ContextCompat.getDrawable(activity,R.drawable.std_btn_set_off);

        tipsButton = view.findViewById(R.id.groupMsgNotificationTipButton);
        alertButton = view.findViewById(R.id.groupMsgNotificationAlertButton);
        msgPreviewButton = view.findViewById(R.id.groupMsgNotificationPreviewButton);
        settingsLayout = view.findViewById(R.id.groupMsgNotificationRingSetLayout);
        ringtoneButton = view.findViewById(R.id.groupMsgNotificationRingButton);
        ringtoneNameText = view.findViewById(R.id.groupMsgNotificationRingText);
        vibrateButton = view.findViewById(R.id.groupMsgNotificationVibrateButton);
        screenOnButton = view.findViewById(R.id.groupMsgNotificationScreenOnButton);
        sleepButton = view.findViewById(R.id.groupMsgNotificationSleepButton);
        screenOnModeText = view.findViewById(R.id.groupMsgNotificationScreenOnText);
        // The stored mode is used directly as an index into the string array, so it must lie
        // within the array's bounds; for example, a stored mode of 1 shows the array's second
        // entry.
        screenOnModeText.setText(getResources().getStringArray(R.array.notifyModeScreenOn)[AppPreferences2.getGroupScreenOnNotifyMode()]);
        sleepModeText = view.findViewById(R.id.groupMsgNotificationSleepText);
        sleepModeText.setText(getResources().getStringArray(R.array.notifyModeSleep)[AppPreferences2.getGroupSleepNotifyMode()]);

        inAppRingtoneButton = view.findViewById(R.id.inAppRingtonButton);
        inAppRingtoneLayout = view.findViewById(R.id.inAppRingtonLayout);

        // The screen-on and sleep buttons share changeModeClickListener, which decides which
        // setting to edit from the clicked view's id.
        tipsButton.setOnClickListener(infoClickListener);
        alertButton.setOnClickListener(alertClickListener);
        msgPreviewButton.setOnClickListener(msgPreviewClickListener);
        ringtoneButton.setOnClickListener(ringtoneClickListener);
        vibrateButton.setOnClickListener(vibrateClickListener);
        screenOnButton.setOnClickListener(changeModeClickListener);
        sleepButton.setOnClickListener(changeModeClickListener);

        inAppRingtoneButton.setOnClickListener(inAppRingtoneClickListener);

        // The same seven views are shown or hidden together in onSuccess, so a row added to one
        // list must be added to the others as well.
        if(AppPreferences2.isGroupAlertEnabled()) { //On
            alertButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);

            msgPreviewButton.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
            vibrateButton.setVisibility(View.VISIBLE);
            screenOnButton.setVisibility(View.VISIBLE);
            screenOnModeText.setVisibility(View.VISIBLE);
            sleepButton.setVisibility(View.VISIBLE);
            sleepModeText.setVisibility(View.VISIBLE);
        } else { //Off
            alertButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);

            msgPreviewButton.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            vibrateButton.setVisibility(View.GONE);
            screenOnButton.setVisibility(View.GONE);
            screenOnModeText.setVisibility(View.GONE);
            sleepButton.setVisibility(View.GONE);
            sleepModeText.setVisibility(View.GONE);
        }

        // The preview icon follows its own stored flag even while the button is hidden because
        // alerts are off.
        if(AppPreferences2.isGroupMsgPreviewEnabled()) { //On
            msgPreviewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);
        } else { //Off
            msgPreviewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);
        }

        // Runs last, after the iconOn and iconOff drawables and the in-app ringtone views are set.
        updateInAppRingtoneIcon();
    }


    @Override
    public void onDestroyView() {
        AppLogger.info(getClass().getSimpleName(), "onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLogger.info(getClass().getSimpleName(), "onDestroy");

        // Dismissing the last dialog here keeps it from outliving the fragment and leaking its
        // window.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        AppLogger.info(getClass().getSimpleName(), "onDetach");

        super.onDetach();
    }

    @Override
    public void onStart() {
        AppLogger.info(getClass().getSimpleName(), "onStart");

        super.onStart();

        // Refreshing in onStart picks up changes made on the system channel settings screen, which
        // returns no result to this fragment.
        updateRingtoneName();
        updateVibrateIcon();
    }

    @Override
    public void onResume() {
        AppLogger.info(getClass().getSimpleName(), "onResume");

        super.onResume();

        ActivityUtils.onActivityResumed(activity);
    }

    @Override
    public void onPause() {
        AppLogger.info(getClass().getSimpleName(), "onPause");

        super.onPause();
    }

    @Override
    public void onStop() {
        AppLogger.info(getClass().getSimpleName(), "onStop");

        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLogger.info(getClass().getSimpleName(), "onHiddenChanged "+hidden);

        super.onHiddenChanged(hidden);
    }

    /********************************************
     * Event Handler
     * ******************************************/

    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Failures while showing the tips screen are only logged, so a tap can simply do
                // nothing.
                FragmentNavigator.showNotificationTips(getFragmentManager());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    private View.OnClickListener alertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String message;
                // The prompt is chosen from the current state when the dialog opens, but the
                // confirm handler reads the state again when it runs.
                if (AppPreferences2.isGroupAlertEnabled()) {
                    message = activity.getString(R.string.turn_off_all_group_notification);
                } else {
                    message = activity.getString(R.string.turn_on_all_group_notification);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Turning alerts off sends the action "alertOff" with argument
                            // "group"; turning them on sends "setPNSwitch" with argument "2&Y",
                            // and onSuccess and onError test that argument for "&Y".
                            if (AppPreferences2.isGroupAlertEnabled()) {
                                ApiAsyncTask processor = new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), GroupMsgNotificationSettingFragment.this, true, "group");

                                String param[] = {"alertOff"};
                                // The parameters are wrapped as a two-level array whose single row
                                // starts with the action name; the callbacks read that name back
                                // at element 0.
                                Object object[][] = {param};
                                processor.execute(object);
                            } else {
                                ApiAsyncTask processor = new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), GroupMsgNotificationSettingFragment.this, true, "2&Y");

                                String param[] = {"setPNSwitch"};
                                Object object[][] = {param};
                                processor.execute(object);
                            }


                        } catch (Exception e) {
                            AppLogger.logException(e);
                        } finally {
                            // The dismiss in finally closes the confirm dialog even when creating
                            // or starting the task throws.
                            dialog.dismiss();
                        }
                    }
                });
                // A null listener still closes the dialog on cancel, leaving preferences and views
                // unchanged.
                builder.setNegativeButton(R.string.cancel, null);
                dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    private View.OnClickListener msgPreviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Neither branch changes the preference or icon here; both change only in
                // onSuccess, so a failed request leaves the old state in place and onError reports
                // it.
                if (AppPreferences2.isGroupMsgPreviewEnabled()) { //ON->OFF
                    ApiAsyncTask processor = new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), GroupMsgNotificationSettingFragment.this, true, "group");

                    String param[] = {"msgPreviewOff"};
                    Object object[][] = {param};
                    processor.execute(object);
                } else { //OFF->ON
                    ApiAsyncTask processor = new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), GroupMsgNotificationSettingFragment.this, true, "group");

                    String param[] = {"msgPreviewOn"};
                    Object object[][] = {param};
                    processor.execute(object);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    private View.OnClickListener ringtoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // On API 26 and above the system channel screen edits the sound directly, with no
                // result sent back; the new name appears when onStart calls updateRingtoneName.
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelId = PushPreferences.getInstance(activity).getChannelId();

                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                    startActivity(intent);
                } else {
                    // Below API 26, the system notification ringtone picker is opened with the
                    // current choice preselected; its answer arrives in onActivityResult under
                    // request code 0.
                    Uri defaultUri = NetworkUtils.getDefaultNotificationUri(activity);

                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
                    Uri uri = null;
                    String ringtoneLocation = AppPreferences2.getGroupRingtoneUri();
                    // If the stored value is empty, the default URI is used when one exists;
                    // otherwise the value falls back to "Silent". A stored value is parsed as a
                    // URI, including the literal "Silent" written by onActivityResult.
                    if (NetworkUtils.isEmpty(ringtoneLocation)) {
                        if (defaultUri != null) {
                            uri = defaultUri;
                        } else {
                            ringtoneLocation = "Silent";
                        }
                    } else {
                        uri = Uri.parse(ringtoneLocation);
                    }

                    // This branch takes priority, so a stored "Silent" never reaches the URI
                    // branches even though it was parsed above; no existing URI means the picker
                    // starts on its silent entry.
                    if (ringtoneLocation.equals("Silent")) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                    } else if (defaultUri != null && defaultUri.equals(uri)) {
                        // Passing Settings.System.DEFAULT_NOTIFICATION_URI instead of the concrete
                        // default URI makes the picker mark its "Default" entry, which
                        // EXTRA_RINGTONE_SHOW_DEFAULT adds to the list.
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                    } else {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
                    }

                    // Request code 0 is the only code onActivityResult handles.
                    startActivityForResult(intent, 0);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    private View.OnClickListener vibrateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // As with the ringtone, API 26 and above defer vibration to the channel settings,
                // and updateVibrateIcon reads shouldVibrate back in onStart.
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelId = PushPreferences.getInstance(activity).getChannelId();

                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                    startActivity(intent);
                } else {
                    // Below API 26 the toggle is purely local: the flag is inverted, the icon is
                    // drawn for the new value, and the new value is saved, with no server request.
                    boolean vibrateEnable = !AppPreferences2.isGroupVibrateEnabled();

                    if (vibrateEnable) { //ON
                        vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);
                    } else { //OFF
                        vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);
                    }

                    AppPreferences2.setGroupVibrateEnabled(vibrateEnable);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    private View.OnClickListener changeModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLogger.debug("GroupMsgNotificationSettingFragment", "changeNotifyModeClickListener");

            // Only the screen-on and sleep buttons use this listener, so one of the two cases
            // always replaces the zero defaults.
            AlertDialog.Builder builder = null;
            int checkedItem=0,itemArray=0;

            switch (v.getId()) {
                case R.id.groupMsgNotificationScreenOnButton:
                    AppLogger.debug("GroupMsgNotificationSettingFragment", "screen on");
                    checkedItem = AppPreferences2.getGroupScreenOnNotifyMode();
                    itemArray = R.array.notifyModeScreenOn;
                    break;
                case R.id.groupMsgNotificationSleepButton:
                    AppLogger.debug("GroupMsgNotificationSettingFragment","sleep");
                    checkedItem = AppPreferences2.getGroupSleepNotifyMode();
                    itemArray = R.array.notifyModeSleep;
                    break;
            }

            builder = new AlertDialog.Builder(activity);
            // The stored mode preselects its entry, and which is the position tapped; that
            // position is saved as the new mode and used as the label index, so tapping the third
            // entry saves 2.
            builder.setSingleChoiceItems(getResources().getStringArray(itemArray), checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // v is the button from the enclosing onClick, so the choice is saved to
                    // whichever setting opened the dialog.
                    switch (v.getId()) {
                        case R.id.groupMsgNotificationScreenOnButton:
                            screenOnModeText.setText(getResources().getStringArray(R.array.notifyModeScreenOn)[which]);
                            AppPreferences2.setGroupScreenOnNotifyMode(which);
                            break;
                        case R.id.groupMsgNotificationSleepButton:
                            sleepModeText.setText(getResources().getStringArray(R.array.notifyModeSleep)[which]);
                            AppPreferences2.setGroupSleepNotifyMode(which);
                            break;
                    }
                    // The dialog has no confirm button, so picking an entry saves it and closes
                    // the dialog at once.
                    dialog.dismiss();
                }
            });

            // Kept in the field so onDestroy can close it if the fragment goes away while it is
            // open.
            dialog = builder.create();
            dialog.show();
        }
    };


    private View.OnClickListener inAppRingtoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is inverted in PushPreferences and then read back to choose the icon; the
            // row is visible only below API 26, where updateInAppRingtoneIcon shows it.
            PushPreferences.getInstance(activity).setInAppRingtoneEnabled(!PushPreferences.getInstance(activity).isInAppRingtoneEnabled());
            if (PushPreferences.getInstance(activity).isInAppRingtoneEnabled()) {
                inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);
            } else {
                inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);
            }
        }
    };

    /********************************************
     * Others
     * ******************************************/

    private void updateInAppRingtoneIcon() {
        // on API level 26 and above the in-app ringtone option is hidden
        if (Build.VERSION.SDK_INT >= 26) {
            inAppRingtoneLayout.setVisibility(View.GONE);
        } else {
            // Below API 26 the icon simply mirrors the stored flag in PushPreferences.
            if (PushPreferences.getInstance(activity).isInAppRingtoneEnabled()) {
                inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);
            } else {
                inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);
            }
        }
    }

    /**
     * 更新鈴聲名稱
     */
    private void updateRingtoneName() {
        // From API 26 the sound belongs to the notification channel, so the name is read from the
        // channel instead of from AppPreferences2.
        if (Build.VERSION.SDK_INT >= 26) {
            String ringtoneName = null;
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(PushPreferences.getInstance(activity).getChannelId());
                Uri uri = notificationChannel == null ? null : notificationChannel.getSound();
                // A channel with no sound, or no channel at all, reports a null URI, which is shown as silent.
                if (uri == null) {
                    ringtoneName = activity.getString(R.string.silent);
                } else {
                    // The channel's sound URI is resolved to a Ringtone only to read its display
                    // title.
                    Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
                    ringtoneName = ringtone.getTitle(activity);

                    // A URI containing the numeric id of the bundled raw sound is labelled with
                    // the app's default string instead of the ringtone title.
                    if (uri.toString().contains(String.valueOf(R.raw.a_mplus_default_notify))) {
                        ringtoneName = activity.getString(R.string.default_string);
                    }
                }

                // When the NotificationManager is unavailable, the label keeps whatever it showed
                // before.
                ringtoneNameText.setText(ringtoneName);
            }
        } else {
            String ringtonName = "";

            // With no stored URI, the label depends only on whether the system offers a default
            // notification sound: default if it does, silent if it does not.
            if (NetworkUtils.isEmpty(AppPreferences2.getGroupRingtoneUri())) {
                Uri defaultUri = NetworkUtils.getDefaultNotificationUri(activity);

                if (defaultUri == null) {
                    ringtonName = getResources().getString(R.string.silent);
                } else {
                    try {
                        ringtonName = getResources().getString(R.string.default_string);
                    } catch (Exception e) {
                        ringtonName = getResources().getString(R.string.silent);
                    }
                }

                // Keeps only the text between the first "(" and the first ")"; for example,
                // "Default (Chime)" becomes "Chime".
                if (ringtonName.contains("(") && ringtonName.contains(")")) {
                    ringtonName = ringtonName.substring(ringtonName.indexOf("(") + 1, ringtonName.indexOf(")"));
                }

                // The derived name is saved before the exact text "Default" is swapped for the
                // localized string, so the stored name may be the raw English word.
                AppPreferences2.setGroupRingtoneName(ringtonName);

                if ("Default".equals(ringtonName)) {
                    ringtonName = activity.getString(R.string.default_string);
                }

            } else {
                // With a URI stored, the saved name is shown, and the raw names "Silent" and
                // "Default" are mapped to their localized strings.
                ringtonName = AppPreferences2.getGroupRingtoneName();

                if ("Silent".equals(ringtonName)) {
                    ringtonName = activity.getString(R.string.silent);
                } else if ("Default".equals(ringtonName)) {
                    ringtonName = activity.getString(R.string.default_string);
                }
            }

            ringtoneNameText.setText(ringtonName);
        }
    }

    /**
     * 更新震動ICON
     */
    private void updateVibrateIcon() {
        // Stays false on API 26 and above when the NotificationManager or the channel is missing,
        // so the icon then shows off.
        boolean enableVibrate = false;

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(PushPreferences.getInstance(activity).getChannelId());
                enableVibrate = notificationChannel != null && notificationChannel.shouldVibrate();
            }
        } else {
            enableVibrate = AppPreferences2.isGroupVibrateEnabled();
        }

        AppLogger.debug("GroupMsgNotificationSettingFragment", "shouldVibrate " + enableVibrate);
        if (enableVibrate) { //ON
            vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);
        } else { //OFF
            vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);
        }
    }

    @Override
    public void doInBackground(Integer type, Object response) {
        // Only the alertOff request does work here: element 1 holds the category, and the chat
        // history backup's alert setting is updated with "Y" and with whether that category equals
        // "p2p". The only category this fragment sends is "group". No views are touched.
        ArrayList array = (ArrayList) response;
        if (((String) array.get(0)).equals("alertOff")) {
            String category = (String) array.get(1);
            ChatHistoryBackup.updateAlertSetting(activity, category.equals("p2p"), "Y");
        }
    }

    @Override
    public void onSuccess(Object enumReq, byte[] response) {
        ArrayList array = (ArrayList) enumReq;

        // For setPNSwitch, an argument containing "&Y" marks a switch-on request: the alert
        // preference is saved as on and the dependent rows are shown; anything else saves it as
        // off and hides them.
        if(((String)array.get(0)).equals("setPNSwitch")) {
            if(((String) array.get(1)).contains("&Y")) {
                AppPreferences2.setGroupAlertEnabled(true);
                alertButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);

                msgPreviewButton.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.VISIBLE);
                vibrateButton.setVisibility(View.VISIBLE);
                screenOnButton.setVisibility(View.VISIBLE);
                screenOnModeText.setVisibility(View.VISIBLE);
                sleepButton.setVisibility(View.VISIBLE);
                sleepModeText.setVisibility(View.VISIBLE);
            } else {
                AppPreferences2.setGroupAlertEnabled(false);
                alertButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);

                msgPreviewButton.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                vibrateButton.setVisibility(View.GONE);
                screenOnButton.setVisibility(View.GONE);
                screenOnModeText.setVisibility(View.GONE);
                sleepButton.setVisibility(View.GONE);
                sleepModeText.setVisibility(View.GONE);
            }
            // The in-app ringtone row is not among the toggled views, so it is refreshed
            // separately, which hides it again on API 26 and above.
            updateInAppRingtoneIcon();
        }else if(((String)array.get(0)).equals("alertOff")) {
            // Confirmed alertOff: the alert preference is saved as off and the same seven
            // dependent views are hidden as in the setPNSwitch off branch.
            AppPreferences2.setGroupAlertEnabled(false);
            alertButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);

            msgPreviewButton.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            vibrateButton.setVisibility(View.GONE);
            screenOnButton.setVisibility(View.GONE);
            screenOnModeText.setVisibility(View.GONE);
            sleepButton.setVisibility(View.GONE);
            sleepModeText.setVisibility(View.GONE);
            updateInAppRingtoneIcon();
        }else if(((String)array.get(0)).equals("msgPreviewOn")){
            // The preview preference is saved only after the server accepts the request, then the
            // icon is redrawn to match.
            AppPreferences2.setGroupMsgPreviewEnabled(true);
            msgPreviewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOn, null);
        }else if(((String)array.get(0)).equals("msgPreviewOff")){
            AppPreferences2.setGroupMsgPreviewEnabled(false);
            msgPreviewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconOff, null);
        }
    }

    @Override
    public void onError(int enumResult, Object enumReq) {
        // Any action not matched below leaves the message null, so the dialog shows only its
        // title.
        String message=null;
        ArrayList array = (ArrayList) enumReq;

        // Each action maps to its own failure text, and no preference or icon is changed, so the
        // screen keeps showing the state from before the request.
        if(((String)array.get(0)).equals("alertOff")){
            message = activity.getString(R.string.settingsAlertOffFailed);
        }else if(((String)array.get(0)).equals("msgPreviewOn")){
            message = activity.getString(R.string.settingsMsgPreviewOnFailed);
        }else if(((String)array.get(0)).equals("msgPreviewOff")){
            message = activity.getString(R.string.settingsMsgPreviewOffFailed);
        }else if(((String)array.get(0)).equals("setPNSwitch")){
            // The on request is sent as "2&Y"; as in onSuccess, "&Y" in the parameter marks a
            // switch-on request.
            if(((String) array.get(1)).contains("&Y")) {
                message = activity.getString(R.string.settingsAlertOnFailed);
            }else{
                message = activity.getString(R.string.settingsAlertOffFailed);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The error dialog cannot be dismissed with Back; the user must press confirm.
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.confirm), null);
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info(getClass().getSimpleName(), "onActivityResult "+requestCode+", "+resultCode+", "+data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 0 changes anything; a cancelled picker leaves the stored
        // ringtone and label as they were.
        switch(resultCode){
            case Activity.RESULT_OK:{
                switch(requestCode){
                    case 0:{
                        // The picker returns a null picked URI when the silent entry is chosen.
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (uri != null) {
                            // The picked URI is saved first, then its title is looked up as the
                            // display name.
                            AppPreferences2.setGroupRingtoneUri(uri.toString());

                            Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
                            String ringtoneName = ringtone.getTitle(activity);

                            // As in updateRingtoneName, the bundled raw sound is named with the
                            // app's default string rather than its ringtone title.
                            if (uri.toString().contains(String.valueOf(R.raw.a_mplus_default_notify))) {
                                ringtoneName = activity.getString(R.string.default_string);
                            }

                            AppPreferences2.setGroupRingtoneName(ringtoneName);
                        } else {
                            // Silent is saved as the literal "Silent" in both name and URI, the
                            // values that ringtoneClickListener and updateRingtoneName check for.
                            AppPreferences2.setGroupRingtoneName("Silent");
                            AppPreferences2.setGroupRingtoneUri("Silent");
                        }
                        // Refreshes the label at once rather than waiting for the next onStart.
                        updateRingtoneName();
                        break;
                    }
                }
                break;
            }
            case Activity.RESULT_CANCELED:{
                break;
            }
        }
    }
}
