/*
 * Runs the phone-number step of registration. It picks a country from an IP lookup result, the
 * network's country ISO code, a fixed fallback or the user's choice in a country list, and it
 * keeps the typed number within that country's rules, enabling the next button only when the
 * number passes. On next, it checks the network and the stored country code, starts a version
 * check, asks for the phone-state permission, strips the number, saves it and, after the user
 * consents, starts the verification call whose callback opens the code-input screen. The country
 * code stored in AppPreferences2 is shared between updateCountryDisplay, which writes it, and the
 * next button, which reads it.
 */
package com.ixvinix.talrenor.ui.register.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.RegisterApiProcessor;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.core.analytics.Analytics;
import app.account.ChatRoomManager;
import app.country.CountryCache;
import callbacks.ListRequestListener;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import callbacks.PermissionRequester;
import com.ixvinix.talrenor.ui.RegisterActivity;
import com.ixvinix.talrenor.ui.friend.service.SyncPhoneContactListThread;
import com.ixvinix.talrenor.ui.register.component.Country;
import com.ixvinix.talrenor.ui.register.component.CountryValidateUtil;
import com.ixvinix.talrenor.ui.register.component.OtherCountryValidateUtil;
import com.ixvinix.talrenor.ui.register.component.PhoneTextWatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneNumberInputFragment extends Fragment
		implements TextWatcher, ApiCallback {

	private static final String TAG = "PhoneNumberInputFragment";
	/**
	 * Both are filled from the server by LatestVersionTask; while either is empty, checkAppVersion
	 * starts a fetch instead of comparing.
	 */
	private String minVersionName = null;
	private String minSdkVersion = null;

	/**
	 * Kept so that a pending or running fetch is not started twice, and so that onStop can cancel
	 * it.
	 */
	private LatestVersionTask versionTask;

	private EditText phoneInput;
	private TextView countryView;
	private Button serviceAgreementButton;
	private Button nextButton;

	/**
	 * Stays null until the user picks a country or updateCountryDisplay resolves one;
	 * afterTextChanged skips every rule while it is null.
	 */
	private Country selectedCountry;

	/**
	 * Set in onAttach; the listeners and dialogs use it, so they assume the fragment is still
	 * attached.
	 */
	private FragmentActivity activity;

	private final SelectCountryCodeFragment.OnCountrySelectedListener countrySelectedListener = new SelectCountryCodeFragment.OnCountrySelectedListener() {

		@Override
		public void onCountrySelected(Country country) {
			// Picking the same country again does nothing, so the typed number is not reset to the
			// country prefix.
			if (selectedCountry == null || !selectedCountry.equals(country)) {
				selectedCountry = country;
				updateCountryDisplay();
			}
		}
	};

	private final View.OnClickListener countryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 切換國碼選單時要隱藏軟鍵盤
			FragmentNavigator.hideKeyboard(activity, phoneInput);
			SelectCountryCodeFragment fragment = new SelectCountryCodeFragment();
			// The list writes its choice back into this fragment's selectedCountry through this
			// listener.
			fragment.setOnCountrySelectedListener(countrySelectedListener);
			FragmentNavigator.addFragment(getFragmentManager(),
					PhoneNumberInputFragment.this, fragment,
					R.id.mainFragmentArea, null);
		}
	};

	private final View.OnClickListener serviceAgreementClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 切換選單時要隱藏軟鍵盤
			FragmentNavigator.hideKeyboard(activity, phoneInput);
			FragmentNavigator.replaceFragment(getFragmentManager(),
					ServiceAgreementFragment.class, R.id.mainFragmentArea, null);
		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 切換選單時要隱藏軟鍵盤
			FragmentNavigator.hideKeyboard(activity, phoneInput);
			// The checks run in order, and each failure shows a one-button dialog and returns, so
			// no permission prompt or API call follows.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				AlertDialog.Builder adb = new AlertDialog.Builder(activity);
				adb.setCancelable(false);
				adb.setTitle(R.string.MessagePlusMessage);
				adb.setMessage(R.string.noNetwork);
				adb.setPositiveButton(R.string.confirm, null);
				adb.create();
				adb.show();
				return;
			}

			// Reads the persisted code, not selectedCountry; updateCountryDisplay stores "" when
			// the IP-derived code matches no country, which makes this check stop the flow.
			String countryCode = AppPreferences2.getCountryCode();
			if (TextUtils.isEmpty(countryCode)) {
				AlertDialog.Builder adb = new AlertDialog.Builder(activity);
				adb.setCancelable(false);
				adb.setTitle(R.string.MessagePlusMessage);
				adb.setMessage(R.string.selectCountry);
				adb.setPositiveButton(R.string.confirm, null);
				adb.create();
				adb.show();
				return;
			}

			// Only may show an update dialog; it does not block the permission request below.
			checkAppVersion();

			// 取得READ_PHONE_STATE權限
			PermissionRequester.requestPermissions(activity,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					activity.getString(R.string.permission_phone_tip),
					new ListRequestListener() {
						@Override
						public void onRequestSuccess(List<String> successPermission, boolean oldPermission) {
							String input = phoneInput.getText().toString();
							try {
								String countryCode = AppPreferences2.getCountryCode();
								// Example: with stored code "+886" and typed "0912345678", the
								// zero is dropped to give "912345678", and the code check below
								// leaves it unchanged because it does not start with "+886".
								if (input.startsWith("0")) {
									input = input.substring(1);
								}

								// This works only when the typed text starts with the code exactly
								// as AppPreferences2 stores it, including any "+".
								if (input.startsWith(countryCode)) {
									input = input.substring(countryCode.length());
								}

								// Saved before the consent dialog, so the number is stored even if
								// the user then refuses.
								ChatRoomManager.getInstance().setPhoneNumber(countryCode, input);

                                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                                adb.setCancelable(false);
                                adb.setTitle(activity.getResources().getString(R.string.MessagePlusMessage));
                                adb.setMessage(activity.getResources().getString(R.string.preSendSMS));
                                adb.setPositiveButton(activity.getResources().getString(R.string.agree),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                // Contact sync starts only if the user accepted the
                                                // contact dialog and the permission grant succeeded,
                                                // since only that path sets the flag to true.
                                                if (AccountManager2.getInstance(activity).isContactSyncEnabled()) {
                                                    SyncPhoneContactListThread.startWork(activity);
                                                }

                                                // The result comes back to this fragment's onSuccess
                                                // or onError, which act only when the first element
                                                // equals the same tag passed to execute.
                                                new ApiAsyncTask(activity, RegisterApiProcessor.class,
                                                        activity.getResources().getString(R.string.proccessing),
                                                        PhoneNumberInputFragment.this, true, "N@" + AppPreferences2.getAccountKey())
                                                        .execute(new String[]{"msisdnVerfication"});
                                            }
                                        });
                                adb.setNegativeButton(activity.getResources().getString(R.string.refuse), null);
                                adb.create().show();
							} catch (Exception e) {
								AppLogger.logException(e);
							}
						}

						// When the permission is denied, nothing is saved or sent and the screen
						// stays as it is.
						@Override
						public void onRequestFailed(List<String> permissions) {

						}

						@Override
						public void onGotoSetPermission() {

						}
					});
		}
	};

	private void checkAppVersion() {
		// Without cached limits it fetches them, and the task shows the dialog itself; with them
		// it compares locally, with no network call.
		if (TextUtils.isEmpty(minVersionName) || TextUtils.isEmpty(minSdkVersion)) {
			// A task that is still pending or running is left alone; a cancelled or finished one
			// is replaced, because an AsyncTask instance can execute only once.
			if (versionTask != null && !versionTask.isCancelled()
					&& versionTask.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
			versionTask = new LatestVersionTask(this);
			versionTask.execute();
		} else {
			try {
				String currVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				int currSdkVersion = Build.VERSION.SDK_INT;
				// Version names are compared numerically, component by component.
				// The update is only offered when the device SDK is at least the server minimum.
				if (!TextUtils.isEmpty(currVersionName) &&
						compareVersionNames(currVersionName, minVersionName) < 0 &&
						currSdkVersion >= Integer.parseInt(minSdkVersion)) {
					showUpdateDialog();
				}
			} catch (PackageManager.NameNotFoundException e) {
				AppLogger.logError(TAG, e);
			}
		}
	}

	/**
	 * Static, with a weak reference, so the worker thread does not keep a destroyed fragment
	 * alive; it writes the fetched limits straight into the fragment's fields from that thread.
	 */
	private static class LatestVersionTask extends AsyncTask<Void, Void, Boolean> {

		private final WeakReference<PhoneNumberInputFragment> fragmentRef;

		LatestVersionTask(PhoneNumberInputFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			Boolean retBool = false;
			PhoneNumberInputFragment fragment = fragmentRef.get();
			if (fragment == null) return retBool;

			ArrayList<String> retValues = new ArrayList<>(1);
			ArrayList<String> retMessages = new ArrayList<>(1);
			try {
				// A return of 0 is treated as success; the values list holds the minimum version
				// name first and the minimum SDK level second.
				if (ApiProcessor.getLatestAppVersion(fragment.activity, retValues, retMessages) == 0) {
					if (retValues.size() > 0) {
						fragment.minVersionName = retValues.get(0);
					}

					if (retValues.size() > 1) {
						fragment.minSdkVersion = retValues.get(1);
					}

					String currVersionName = fragment.activity.getPackageManager().getPackageInfo(fragment.activity.getPackageName(), 0).versionName;
					int currSdkVersion = Build.VERSION.SDK_INT;
					// If either value is missing, the comparison or parseInt throws, the exception is
					// caught, and no dialog is shown.
					if (compareVersionNames(currVersionName, fragment.minVersionName) < 0 && currSdkVersion >= Integer.parseInt(fragment.minSdkVersion)) {
						retBool = true;
					}
				} else {
					if (retMessages.size() > 0) {
					}
				}
			} catch (Exception e) {
				AppLogger.logError(TAG, e);
			}

			return retBool;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PhoneNumberInputFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			// The dialog is shown only if the fragment can still be reached; a task cancelled in
			// onStop gets onCancelled instead of this call.
			if (result) fragment.showUpdateDialog();
		}
	}

	/**
	 * Returns a negative, zero or positive result, like compareTo, by comparing the dot-separated
	 * parts in turn. Example: "1.10.2" against "1.9" has equal first parts, then "10" against "9",
	 * and the longer digit string wins, so the result is positive. A missing part counts as "", so
	 * "1.0" equals "1".
	 */
	private static int compareVersionNames(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Cuts each part at its first non-digit and drops its leading zeros, so "3-beta"
			// becomes "3", "07" becomes "7" and "0" becomes "".
			String p = i < x.length ? x[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
			// For digit strings of equal length, string order matches numeric order, and with no
			// parsing, long parts cannot overflow.
			int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (c != 0) return c;
		}
		return 0;
	}

	private void disableNextButton() {
		nextButton.setEnabled(false);
	}

	private void enableNextButton() {
		nextButton.setEnabled(true);
	}

	/**
	 * A country the user chose wins; otherwise the IP lookup result is used, and only when that is
	 * empty the network country, then the fixed fallback.
	 */
	private void updateCountryDisplay() {
		if (selectedCountry != null) {
			String text = selectedCountry.getName() + "("
					+ selectedCountry.getCode() + ")";
			countryView.setText(text);
			// Replaces any typed text with the country's prefix, which runs afterTextChanged on
			// the new text.
			phoneInput.setText(selectedCountry.getCountryValidateUtil()
					.getPrefixPhoneNumber());
			phoneInput.setSelection(phoneInput.getText().length());
			AppPreferences2.setCountryCode(selectedCountry.getCode());
		} else {
			String displayCode = DynamicData.ipQueryResult;
			if (TextUtils.isEmpty(displayCode)) { // 為空時，以網路的國家代碼判斷國碼
				TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					// If neither this code nor the fallback matches a cached country, nothing is
					// set, and the stored country code keeps its earlier value.
					String country = tm.getNetworkCountryIso();
					Country vCountry = CountryCache.getInstance().findByIsoCode(country);
					if (vCountry == null) { // 未取得國碼時，找台灣國碼做為預設
						vCountry = CountryCache.getInstance().findByIsoCode("TW");
					}

					if (vCountry != null) {
						selectedCountry = vCountry;
						String text = vCountry.getName() + "(" + vCountry.getCode() + ")";
						countryView.setText(text);
						phoneInput.setText(vCountry.getCountryValidateUtil().getPrefixPhoneNumber());
						phoneInput.setSelection(phoneInput.getText().length());
						AppPreferences2.setCountryCode(vCountry.getCode());
					}
				}
			} else {
				// check country
				if (displayCode.length() > 3) {
					// The first three characters are taken as the dialing code and the rest as the
					// local number with a leading zero. Example: "886912345678" gives the stored
					// code "+886" and the input "0912345678". A value of three characters or fewer
					// changes nothing.
					String tel = "0" + displayCode.substring(3);
					AppPreferences2.setCountryCode("+" + displayCode.substring(0, 3));

					// Looks up the value just stored; on a miss the stored code is cleared, so the
					// next button asks the user to select a country.
					Country vCountry = CountryCache.getInstance().findByCode(AppPreferences2.getCountryCode());

					if (vCountry != null) {
						selectedCountry = vCountry;
						String text = vCountry.getName() + "("
								+ vCountry.getCode() + ")";
						countryView.setText(text);
						phoneInput.setText(tel);
						phoneInput.setSelection(phoneInput.getText().length());
						AppPreferences2.setCountryCode(vCountry.getCode());
					} else {
						AppPreferences2.setCountryCode("");
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_phone_number_input, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		phoneInput = (EditText) view.findViewById(R.id.phoneInput);
		countryView = (TextView) view.findViewById(R.id.countryTv);
		serviceAgreementButton = (Button) view.findViewById(R.id.btnServiceAgreement);
		nextButton = (Button) view.findViewById(R.id.btnNext);
		// The layout also holds the phone change's form (PhoneChangeInputFragment), unused here.
		for (int id : new int[]{R.id.back, R.id.titleTextView, R.id.tvMobileNumberDesc, R.id.countryTextView,
				R.id.phoneNumberEditText, R.id.serviceAgreementButton, R.id.agreeAndRegisterButton}) view.findViewById(id).setVisibility(View.GONE);

		countryView.setOnClickListener(countryClickListener);
		serviceAgreementButton.setOnClickListener(serviceAgreementClickListener);
		nextButton.setOnClickListener(nextClickListener);

		phoneInput.addTextChangedListener(this);

		// 存取聯絡人授權請求
		requestContactPermission();

		// 取得存取儲存權限
		PermissionRequester.requestPermissions(activity,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				activity.getString(R.string.permission_storage_tip),
				new ListRequestListener() {
					@Override
					public void onRequestSuccess(List<String> successPermission, boolean oldPermission) {}

					@Override
					public void onRequestFailed(List<String> permissions) {}

					@Override
					public void onGotoSetPermission() {}
				});
	}

	@Override
	public void onStart() {
		AppLogger.logDebug(TAG, "onStart");
		super.onStart();

		// Runs each time the fragment starts; once a country is set, this resets the input to that
		// country's prefix, so a number typed before opening another screen is replaced.
		updateCountryDisplay();
	}

	@Override
	public void onAttach(Context context) {
		AppLogger.logDebug(TAG, "onAttach");
		super.onAttach(context);
		activity = (FragmentActivity) context;
	}

	@Override
	public void onResume() {
		AppLogger.logDebug(TAG, "onResume");
		super.onResume();

		RegisterActivity.setPageMode(activity, 2);
		// Checks again on each resume; after the first successful fetch the cached limits make
		// this a local comparison.
		checkAppVersion();

		Analytics.getInstance().track("page", getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		AppLogger.logDebug(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		AppLogger.logDebug(TAG, "onStop");
		super.onStop();

		// Cancels the fetch so its result is not delivered while the screen is stopped; the next
		// onResume starts a new fetch if the limits are still empty.
		if (versionTask != null) versionTask.cancel(true);
	}

	@Override
	public void onDestroyView() {
		AppLogger.logDebug(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		AppLogger.logDebug(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		AppLogger.logDebug(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		AppLogger.logDebug(TAG, "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * The range inserted by the most recent edit, recorded so that afterTextChanged can remove
	 * exactly that text.
	 */
	private int changeStart, changeCount;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		changeStart = start;
		changeCount = count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Without a country there are no rules, so any text is accepted and the button state is
		// left unchanged.
		if (selectedCountry == null) {
			return;
		}
		CountryValidateUtil util = selectedCountry.getCountryValidateUtil();
		String phoneText = s.toString();
		String shortName = selectedCountry.getShortName();
		String prefixValidateResult = phoneInput.getText().toString().trim();
		// Each rule removes the text just inserted. The delete fires afterTextChanged again, so
		// the remaining text is rechecked.
		if (!util.isStartCharValidate(phoneText) && s.length() > 0) {
			PhoneTextWatcher.removeInput(s, changeStart, changeCount);
			return;
		}
		if (!util.isIncludeNonDigitChar(phoneText) && s.length() > 0) {
			PhoneTextWatcher.removeInput(s, changeStart, changeCount);
			return;
		}
		// Text shorter than the minimum is reset to the country prefix, when there is one, and the
		// button is disabled; the reset runs this method again on the prefix.
		if (phoneText.length() < util.getMinLength()) {
			if (!TextUtils.isEmpty(util.getPrefixPhoneNumber())) {
				phoneInput.setText(util.getPrefixPhoneNumber());
				phoneInput.setSelection(phoneInput.getText().length());
			}
			disableNextButton();
		} else if (util instanceof OtherCountryValidateUtil
				|| phoneText.length() == util.getValidateLength()) {
			enableNextButton();
		} else if (phoneText.length() > util.getValidateLength()) {
			// Drops the last character, which runs this method again, so an overlong paste shrinks
			// one character at a time. Example: with a validate length of 10, pasting 12 digits
			// goes 12, 11, 10, and then the button is enabled.
			if (s.length() > 0) {
				s.delete(s.length() - 1, s.length());
			}
		} else {
			disableNextButton();
		}
	}

	@Override
	public void onSuccess(Object object, byte[] resultData) {
		// The call may finish after the user has left this screen; it is then ignored, since
		// getFragmentManager would not be usable.
		if(!isAdded()) {
			return;
		}
		@SuppressWarnings("unchecked")
        ArrayList<String> result = (ArrayList<String>) object;
		String stype = result.get(0);
		if (stype.equals("msisdnVerfication")) {
			Bundle args = new Bundle();
			// The third element of the result list is handed to the code-input screen under this
			// key.
			args.putString("bundle_key_validate_result", result.get(2));
			FragmentNavigator.replaceFragment(getFragmentManager(), ValidateCodeInputFragment.class, R.id.mainFragmentArea, args);
		}
	}

	@Override
	public void onError(int code, Object object) {
		@SuppressWarnings("unchecked")
        ArrayList<String> messages = (ArrayList<String>) object;
		String stype = messages.get(0);
		if (stype.equals("msisdnVerfication")) {
			messages.size();
			String message;
			// The second element is the server's message; an empty one falls back to a generic
			// server-error text.
			if (!TextUtils.isEmpty(messages.get(1))) {
				message = messages.get(1);
			} else {
				message = activity.getString(R.string.serverError);
			}
			AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setCancelable(false);
			adb.setTitle(R.string.MessagePlusMessage);
			adb.setMessage(message);
			adb.setPositiveButton(R.string.confirm, null);
			adb.create();
			adb.show();
		}
	}

	@Override
	public void doInBackground(Integer progress, Object object) {
	}

	/**
	 * Asks in an app dialog before the system prompt; every outcome sets the contact-sync flag,
	 * which the next button reads before starting the verification call.
	 */
	private void requestContactPermission() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.access_contact_title);
		dialog.setMessage(R.string.access_contact_confirm);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取得存取聯絡人權限
				PermissionRequester.requestPermissions(activity,
						new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS},
						activity.getString(R.string.permission_contact_tip),
						new ListRequestListener() {
							@Override
							public void onRequestSuccess(List<String> successPermission, boolean oldPermission) {
								AccountManager2.getInstance(activity).setContactSyncEnabled(true);
							}

							@Override
							public void onRequestFailed(List<String> permissions) {
								AccountManager2.getInstance(activity).setContactSyncEnabled(false);
							}

							@Override
							public void onGotoSetPermission() {

							}
						});
			}
		});
		dialog.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountManager2.getInstance(activity).setContactSyncEnabled(false);
			}
		});
		dialog.create().show();
	}

	private void showUpdateDialog() {
		// The dialog is built with show type 0, passed through unchanged.
		UpdateAppDialogFragment fragment = (UpdateAppDialogFragment) UpdateAppDialogFragment.newInstance();
		Bundle args = new Bundle();
		// The dialog reads this value from its arguments under this key.
		args.putInt("bundle_dialog_show_type", 0);
		FragmentNavigator.showDialog(getFragmentManager(), fragment, args, false);
	}
}
