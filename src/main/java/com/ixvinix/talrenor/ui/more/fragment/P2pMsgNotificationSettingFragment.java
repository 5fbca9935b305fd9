/*
 * Shows and edits the p2p message notification settings. The master alert switch and message
 * preview are changed through ApiAsyncTask with this fragment as the ApiCallback: AppPreferences2
 * and the icons change only in onSuccess, and onError shows a dialog. Ringtone, vibrate, screen-on
 * mode, sleep mode and in-app ringtone are written straight to AppPreferences2 or PushPreferences.
 * From Android O, ringtone and vibrate taps open the system settings for the PushPreferences
 * notification channel, and onStart reads that channel again to refresh the labels. The view
 * fields and the on/off drawables are set in onViewCreated, before any listener or refresh method
 * can run.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.api.PushApiProcessor;
import com.ixvinix.talrenor.data.backup.ChatHistoryBackup;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Each ApiAsyncTask started here passes this fragment as its callback, and the callbacks pick
 * their branch by comparing the first element of the received ArrayList with the command names
 * passed to execute.
 */
public class P2pMsgNotificationSettingFragment extends Fragment implements ApiCallback{
	
	/**
	 * Set in onAttach and used for every resource, dialog, system service and preference lookup
	 * below.
	 */
	private Activity activity;
	private Button helpButton;
	private Button allSwitchButton;
	private Button previewButton;
	private RelativeLayout detailLayout;
	private Button ringtoneButton;
	private TextView ringtoneText;
	private Button vibrateButton;
	private Button screenOnModeButton;
	private Button sleepModeButton;
	private TextView screenOnModeText;
	private TextView sleepModeText;
	/**
	 * Holds the last confirmation or mode-choice dialog so onDestroy can dismiss it. Error dialogs
	 * from onError are not kept here.
	 */
	private AlertDialog dialog;
	/**
	 * Loaded once in onViewCreated and shared by every toggle as its right-hand compound drawable,
	 * so all switches show the same on/off images.
	 */
	private Drawable offDrawable;
	private Drawable onDrawable;
	private Button inAppRingtoneButton;
	/**
	 * From Android O, refreshInAppRingtoneIcon hides this layout.
	 */
	private RelativeLayout channelLayout;

	@Override
	public void onAttach(Context context) {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onAttach");
		super.onAttach(context);
		// The cast requires the host context to be an Activity, otherwise a ClassCastException is
		// thrown here.
		activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onCreateView");
		// Inflated without a parent view, so the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_p2p_msg_notification_setting, null);
		if(view == null){
			return null;
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}


	@Override
	public void onDestroyView() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onDestroy");
		// The dialog is dismissed here so it does not stay on screen after the fragment is
		// destroyed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onDetach");
		super.onDetach();
	}

	@Override
	public void onResume() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onResume");
		super.onResume();
		ActivityUtils.onActivityResume(activity);
	}
	
	@Override
	public void onPause() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onPause");
		super.onPause();
	}
	
	@Override
	public void onStart() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onStart");
		super.onStart();
		// Runs on every start, so changes made in the system channel settings screen are picked up
		// when the user returns. That screen is opened with startActivity and reports no result.
		refreshRingtoneSummary();
		refreshVibrateIcon();
	}
	
	@Override
	public void onStop() {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onStop");
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.info("P2pMsgNotificationSettingFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		onDrawable = ContextCompat.getDrawable(activity, R.drawable.std_btn_set_on);
		offDrawable = ContextCompat.getDrawable(activity, R.drawable.std_btn_set_off);
		helpButton = view.findViewById(R.id.helpButton);
		allSwitchButton = view.findViewById(R.id.allSwitchButton);
		previewButton = view.findViewById(R.id.previewButton);
		detailLayout = view.findViewById(R.id.detailLayout);
		ringtoneButton = view.findViewById(R.id.ringtoneButton);
		ringtoneText = view.findViewById(R.id.ringtoneText);
		vibrateButton = view.findViewById(R.id.vibrateButton);
		screenOnModeButton = view.findViewById(R.id.screenOnModeButton);
		sleepModeButton = view.findViewById(R.id.sleepModeButton);
		screenOnModeText = view.findViewById(R.id.screenOnModeText);
		// The stored mode is used directly as an index, so it must lie within the
		// notifyModeScreenOn array. A larger value throws ArrayIndexOutOfBoundsException.
		screenOnModeText.setText(getResources().getStringArray(R.array.notifyModeScreenOn)[AppPreferences2.getP2pScreenOnNotifyMode()]);
		sleepModeText = view.findViewById(R.id.sleepModeText);
		sleepModeText.setText(getResources().getStringArray(R.array.notifyModeSleep)[AppPreferences2.getP2pSleepNotifyMode()]);
		inAppRingtoneButton = view.findViewById(R.id.inAppRingtonButton);
		channelLayout = view.findViewById(R.id.channelLayout);
		helpButton.setOnClickListener(helpClickListener);
		allSwitchButton.setOnClickListener(allSwitchClickListener);
		previewButton.setOnClickListener(previewClickListener);
		ringtoneButton.setOnClickListener(ringtoneClickListener);
		vibrateButton.setOnClickListener(vibrateClickListener);
		screenOnModeButton.setOnClickListener(notifyModeClickListener);
		sleepModeButton.setOnClickListener(notifyModeClickListener);
		inAppRingtoneButton.setOnClickListener(inAppRingtoneClickListener);
		// Same visibility sets as the two branches of onSuccess. A new detail view must be added
		// to all three places so they stay in step.
		if(AppPreferences2.isP2pAlertOn()){
			allSwitchButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
			previewButton.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
			vibrateButton.setVisibility(View.VISIBLE);
			screenOnModeButton.setVisibility(View.VISIBLE);
			screenOnModeText.setVisibility(View.VISIBLE);
			sleepModeButton.setVisibility(View.VISIBLE);
			sleepModeText.setVisibility(View.VISIBLE);
		}
		else{
			allSwitchButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
			previewButton.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			vibrateButton.setVisibility(View.GONE);
			screenOnModeButton.setVisibility(View.GONE);
			screenOnModeText.setVisibility(View.GONE);
			sleepModeButton.setVisibility(View.GONE);
			sleepModeText.setVisibility(View.GONE);
		}
		if(AppPreferences2.isP2pMsgPreviewOn()){
			previewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
		}
		else{
			previewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
		}
		// Called last so that, from Android O, channelLayout is hidden as soon as the view exists.
		refreshInAppRingtoneIcon();
	}
	
	@Override
	@SuppressWarnings("deprecation")
    public void onSuccess(Object e, byte[] data) {
		ArrayList<String> eList = (ArrayList<String>) e;
		// The UI and AppPreferences2 are only changed after the server accepts the change, so a failed
		// request leaves the screen showing the old state.
		if(eList.get(0).equals("setPNSwitch")){
			// Only the "&Y" marker is checked. For example, the "1&Y" sent by
			// allSwitchClickListener turns alerts on, and any value without it turns them off.
			if(eList.get(1).contains("&Y")){
				AppPreferences2.setP2pAlertOn(true);
				allSwitchButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
				previewButton.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.VISIBLE);
				vibrateButton.setVisibility(View.VISIBLE);
				screenOnModeButton.setVisibility(View.VISIBLE);
				screenOnModeText.setVisibility(View.VISIBLE);
				sleepModeButton.setVisibility(View.VISIBLE);
				sleepModeText.setVisibility(View.VISIBLE);
			}
			else{
				AppPreferences2.setP2pAlertOn(false);
				allSwitchButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
				previewButton.setVisibility(View.GONE);
				detailLayout.setVisibility(View.GONE);
				vibrateButton.setVisibility(View.GONE);
				screenOnModeButton.setVisibility(View.GONE);
				screenOnModeText.setVisibility(View.GONE);
				sleepModeButton.setVisibility(View.GONE);
				sleepModeText.setVisibility(View.GONE);
			}
			// Called again because the alert switch changes which views are visible.
			refreshInAppRingtoneIcon();
		}
		else if(eList.get(0).equals("alertOff")){
			AppPreferences2.setP2pAlertOn(false);
			allSwitchButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
			previewButton.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			vibrateButton.setVisibility(View.GONE);
			screenOnModeButton.setVisibility(View.GONE);
			screenOnModeText.setVisibility(View.GONE);
			sleepModeButton.setVisibility(View.GONE);
			sleepModeText.setVisibility(View.GONE);
			refreshInAppRingtoneIcon();
		}
		else if(eList.get(0).equals("msgPreviewOn")){
			AppPreferences2.setP2pMsgPreviewOn(true);
			previewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
		}
		else if(eList.get(0).equals("msgPreviewOff")){
			AppPreferences2.setP2pMsgPreviewOn(false);
			previewButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
		}
	}
	
	@Override
    public void onError(int errType, Object e) {
		ArrayList<String> eList = (ArrayList<String>) e;
		// errMsg stays null for a command not listed below, and the dialog then shows only its
		// title.
		String errMsg = null;
		if(eList.get(0).equals("alertOff")){
			errMsg = activity.getString(R.string.settingsAlertOffFailed);
		}
		else if(eList.get(0).equals("msgPreviewOn")){
			errMsg = activity.getString(R.string.settingsMsgPreviewOnFailed);
		}
		else if(eList.get(0).equals("msgPreviewOff")){
			errMsg = activity.getString(R.string.settingsMsgPreviewOffFailed);
		}
		else if(eList.get(0).equals("setPNSwitch")){
			if(eList.get(1).contains("&Y")){
				errMsg = activity.getString(R.string.settingsAlertOnFailed);
			}
			else{
				errMsg = activity.getString(R.string.settingsAlertOffFailed);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog cannot be cancelled with Back, so the user must press confirm, which has no
		// listener and just closes it.
		builder.setCancelable(false);
		builder.setTitle(R.string.MessagePlusMessage);
		builder.setMessage(errMsg);
		builder.setPositiveButton(activity.getString(R.string.confirm), null);
		builder.create();
		builder.show();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	AppLogger.info("P2pMsgNotificationSettingFragment", "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 is the one used by startActivityForResult in ringtoneClickListener, which
    	// only runs below Android O.
    	if (requestCode == 0) {  // ringtone picker result
    		if (resultCode == Activity.RESULT_OK) {
                // A null picked URI means the user chose the silent entry. The literal "Silent" is
                // then stored as both name and URI, and ringtoneClickListener and
                // refreshRingtoneSummary check for that marker.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if(uri != null) {
                	AppPreferences2.setP2pRingtoneUri(uri.toString());
                	Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
                	String msg = ringtone.getTitle(activity);
                	// If the URI string contains the decimal id of the app's raw notification
                	// sound, the localized default label is stored instead of the ringtone's own
                	// title.
                	AppPreferences2.setP2pRingtoneName(uri.toString().contains(String.valueOf(R.raw.a_mplus_default_notify)) ? activity.getString(R.string.default_string) : msg);
                }
                else {
                	AppPreferences2.setP2pRingtoneName("Silent");
                	AppPreferences2.setP2pRingtoneUri("Silent");
                }
                refreshRingtoneSummary();
            }
    	}
    }
	
	/**
	 * Only alertOff has extra work here. The first argument is true only when the second list
	 * element equals "p2p", the identity passed when alertOff is started.
	 */
	@Override
	public void doInBackground(Integer jobStatus, Object obj) {
		ArrayList<String> eList = (ArrayList<String>) obj;
		if(eList.get(0).equals("alertOff")){
			String identity = eList.get(1);
			ChatHistoryBackup.updateAlertOff(activity, identity.equals("p2p"), "Y");
		}
	}
	
	private OnClickListener helpClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				FragmentNavigator.showHelp(getFragmentManager());
			}catch(Exception e){
				AppLogger.printException(e);
			}
		}
	};
	
	/**
	 * Asks for confirmation first. The message follows the current alert flag, and the flag is
	 * read again when confirm is pressed to choose the command.
	 */
	private OnClickListener allSwitchClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				String msg = null;
				if(AppPreferences2.isP2pAlertOn()){
					msg = activity.getString(R.string.turn_off_all_p2p_notification);
				}
				else{
					msg = activity.getString(R.string.turn_on_all_p2p_notification);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.MessagePlusMessage).
					setMessage(msg);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						try{
							if(AppPreferences2.isP2pAlertOn()){
								// Turning off sends alertOff with "p2p". Turning on sends
								// setPNSwitch with "1&Y". Neither changes AppPreferences2 until
								// onSuccess runs.
								new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), P2pMsgNotificationSettingFragment.this, true, "p2p")
								.execute(new String[] { "alertOff" });
							}
							else{
								new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), P2pMsgNotificationSettingFragment.this, true, "1&Y")
								.execute(new String[] { "setPNSwitch" });
							}
						}catch(Exception e){
							AppLogger.printException(e);
						}finally{
							// In finally, so the confirmation closes even if creating or starting
							// the task throws.
							dialog.dismiss();
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				// Kept in the field so onDestroy can dismiss it if it is still open.
				dialog = builder.create();
				dialog.show();
			}catch(Exception e){
				AppLogger.printException(e);
			}
		}
	};
	
	/**
	 * Unlike the master switch, this toggles with no confirmation. The command is chosen from the
	 * current preview flag, and the icon changes only in onSuccess.
	 */
	private OnClickListener previewClickListener = new OnClickListener(){
		@Override
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			try{
				if(AppPreferences2.isP2pMsgPreviewOn()){
					new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), P2pMsgNotificationSettingFragment.this, true, "p2p")
	    			.execute(new String[] { "msgPreviewOff" });
    			}
				else{
					new ApiAsyncTask(activity, PushApiProcessor.class, activity.getResources().getString(R.string.proccessing), P2pMsgNotificationSettingFragment.this, true, "p2p")
	    			.execute(new String[] { "msgPreviewOn" });
				}
			}catch(Exception e){
				AppLogger.printException(e);
			}
		}
	};
	
	/**
	 * From Android O the sound belongs to the notification channel, so the system channel screen
	 * opens. Below O the system ringtone picker opens, and its result comes back in
	 * onActivityResult.
	 */
	private OnClickListener ringtoneClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					String channelId = PushPreferences.getInstance(activity).getNotificationChannelId();
					Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
					intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
					intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
		            startActivity(intent);
	            } 
				else {
					Uri defaultUri = NetworkUtils.getDefaultNotificationUri(activity);
					Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
					i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
					i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
					i.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
	
					// Works out which entry the picker marks as current. If no URI is stored, the
					// system default is used, or silent if there is none. A stored URI is parsed
					// as it stands.
					String sessionRingtone = AppPreferences2.getP2pRingtoneUri();
					Uri ringtone;
					if (NetworkUtils.isEmpty(sessionRingtone)) {
						if (defaultUri != null) {
							ringtone = defaultUri;
						} else {
							ringtone = null;
							sessionRingtone = "Silent";
						}
					} else {
						ringtone = Uri.parse(sessionRingtone);
					}
					// The "Silent" marker is handled before the parsed URI is used, so the picker
					// shows its silent entry with nothing selected.
					if ("Silent".equals(sessionRingtone)) {
						i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
						i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
					} else {
						// When the current sound equals the system default, the generic default
						// notification URI is passed so the picker marks its Default entry rather
						// than the concrete sound.
						if (defaultUri != null && defaultUri.equals(ringtone)) {
							i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
						} else {
							i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone);
						}
					}
					startActivityForResult(i, 0);
				}
			}catch(Exception e){
				AppLogger.printException(e);
			}
		}
	};
	
	private OnClickListener vibrateClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				// From Android O, vibration is a channel setting, so the tap opens the channel
				// screen and refreshVibrateIcon updates the icon in onStart.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					String channelId = PushPreferences.getInstance(activity).getNotificationChannelId();
					Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
					intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
					intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
					startActivity(intent);
				}
				else{
					// Below O the new state is the inverse of the stored one. The icon is set
					// first and the flag saved after, with no server call.
					boolean turnOn = AppPreferences2.isP2pVibrateOn() ? false : true;
					if(turnOn){
						vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
					}
					else{
						vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
					}
					AppPreferences2.setP2pVibrateOn(turnOn);
				}
			}catch(Exception e){
				AppLogger.printException(e);
			}
		}
	};
	
	/**
	 * Sets ringtoneText from the channel sound from Android O, or from AppPreferences2 below it.
	 * If the notification service is unavailable the text is left unchanged.
	 */
	private void refreshRingtoneSummary() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				String name;
	            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(PushPreferences.getInstance(activity).getNotificationChannelId());
				// A missing channel is treated like a channel with no sound, and both show the
				// silent label.
				Uri sound = notificationChannel == null ? null : notificationChannel.getSound();
				if (sound == null) {
	                name = activity.getString(R.string.silent);
	            } else {
	                Ringtone ringtone = RingtoneManager.getRingtone(activity, sound);
	                name = ringtone.getTitle(activity);
	            	// Same raw-resource check as in onActivityResult: a sound URI containing that
	            	// resource id is shown with the localized default label.
	            	name = sound.toString().contains(String.valueOf(R.raw.a_mplus_default_notify)) ? activity.getString(R.string.default_string) : name;
	            }
	            ringtoneText.setText(name);
	        }
		}
		else{
			String ringtine = AppPreferences2.getP2pRingtoneUri();
			// With no stored URI, the label is derived from whether a system default exists. The
			// derived name is written back to AppPreferences2.
			if(NetworkUtils.isEmpty(ringtine)){
				String ringtoneStr;
				Uri ringtoneUri = NetworkUtils.getDefaultNotificationUri(activity);
				if(ringtoneUri == null){
					ringtoneStr = getResources().getString(R.string.silent);
				}
				else{
					try {
						ringtoneStr = getResources().getString(R.string.default_string);
					} catch (Exception e) {
						ringtoneStr = getResources().getString(R.string.silent);
					}
				}
				// Keeps only the text inside the first parentheses. For example, a label "Default
				// (Chime)" becomes "Chime", while a label with no parentheses is kept whole.
				if(ringtoneStr.contains("(") && ringtoneStr.contains(")")){
					ringtoneStr = ringtoneStr.substring(ringtoneStr.indexOf("(")+1, ringtoneStr.indexOf(")"));
				}
				AppPreferences2.setP2pRingtoneName(ringtoneStr);
				// The name is saved before this mapping, so the stored name keeps the "Default"
				// marker and only the displayed text is localized.
				ringtoneStr = "Default".equals(ringtoneStr) ? activity.getString(R.string.default_string): ringtoneStr;
				ringtoneText.setText(ringtoneStr);
			}
			else{
				// "Silent" and "Default" are stored markers and are shown as localized strings.
				// Any other name is shown as stored.
				String ringtone = AppPreferences2.getP2pRingtoneName();
				if ("Silent".equals(ringtone)) {
					ringtone = activity.getString(R.string.silent);
				} else if ("Default".equals(ringtone)) {
					ringtone = activity.getString(R.string.default_string);
				}
				ringtoneText.setText(ringtone);
			}
		}
	}
	
	/**
	 * Called from onStart, so the icon is refreshed every time the screen becomes visible again.
	 */
	@SuppressWarnings("deprecation")
	private void refreshVibrateIcon(){
		boolean vibrate;
		// From Android O, the icon reflects the channel's vibration setting. It stays off if the
		// notification service or the channel is unavailable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrate = false;
			NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				NotificationChannel notificationChannel = notificationManager.getNotificationChannel(PushPreferences.getInstance(activity).getNotificationChannelId());
				vibrate = notificationChannel != null && notificationChannel.shouldVibrate();
            }
		}
		else{
			vibrate = AppPreferences2.isP2pVibrateOn();
		}
		if(vibrate){
			vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
		}
		else{
			vibrateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
		}
		AppLogger.debug("P2pMsgNotificationSettingFragment", "shouldVibrate " + vibrate);
	}
	
	/**
	 * Shared by the screen-on and sleep buttons. The view id selects the preference and string
	 * array, and the stored mode is the initially checked item.
	 */
	private OnClickListener notifyModeClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			AppLogger.debug("P2pMsgNotificationSettingFragment", "changeNotifyModeClickListener");
			int strRes;
			int mode;
			switch(v.getId()){
				case R.id.screenOnModeButton:
					AppLogger.debug("P2pMsgNotificationSettingFragment", "statusScreenOnButton");
					mode = AppPreferences2.getP2pScreenOnNotifyMode();
					strRes = R.array.notifyModeScreenOn;
					break;
				case R.id.sleepModeButton:
					AppLogger.debug("P2pMsgNotificationSettingFragment", "statusSleepButton");
					mode = AppPreferences2.getP2pSleepNotifyMode();
					strRes = R.array.notifyModeSleep;
					break;
				default:
					mode = 0;
					strRes = 0;
					break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setSingleChoiceItems(
					activity.getResources().getStringArray(strRes), mode, 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// The inner listener reads the id of the captured button again.
							// Picking an item saves the index and updates the text at once, with
							// no server call.
							switch(v.getId()){
								case R.id.screenOnModeButton:
									screenOnModeText.setText(activity.getResources().getStringArray(R.array.notifyModeScreenOn)[which]);
									AppPreferences2.setP2pScreenOnNotifyMode(which);
									break;
								case R.id.sleepModeButton:
									sleepModeText.setText(activity.getResources().getStringArray(R.array.notifyModeSleep)[which]);
									AppPreferences2.setP2pSleepNotifyMode(which);
									break;
							}
							dialog.dismiss();
					}
				}
			);
			// Stored so onDestroy can dismiss the chooser if it is still open.
			dialog = builder.create();
			dialog.show();
		}
	};
	
	private OnClickListener inAppRingtoneClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Toggles the stored flag, then reads it back to choose the icon, so the icon shows
			// what PushPreferences holds.
			PushPreferences.getInstance(activity).setInAppRingtoneEnabled(!PushPreferences.getInstance(activity).isInAppRingtoneEnabled());
			if (PushPreferences.getInstance(activity).isInAppRingtoneEnabled()) {
				inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
            } else {
            	inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
            }
		}
	};
	
	/**
	 * Called from onViewCreated and after each alert switch result. From Android O it only hides
	 * channelLayout and leaves the icon unset. Below O the icon follows PushPreferences.
	 */
	private void refreshInAppRingtoneIcon(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channelLayout.setVisibility(View.GONE);
		}
		else {
			if (PushPreferences.getInstance(activity).isInAppRingtoneEnabled()) {
            	inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onDrawable, null);
            } else {
            	inAppRingtoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, offDrawable, null);
            }
		}
	}
}
