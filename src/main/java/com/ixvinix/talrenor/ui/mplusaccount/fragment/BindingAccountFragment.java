/*
 * Screen where a user links an email account to their user id. It validates the email, password
 * and repeated password, then runs BindAccountTask, which sends a bind request with the stored
 * user id and encrypted password and handles the server result on the main thread. The activity
 * comes from onAttach and the views from onViewCreated, and the listeners read both. Other
 * listeners go back, toggle password masking, open ForgetPasswordFragment and show the terms page
 * in a WebView dialog. onDestroyView hides the keyboard and cancels a running task, whose weak
 * fragment reference lets each callback stop if the fragment is gone.
 */
package com.ixvinix.talrenor.ui.mplusaccount.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 綁定帳號頁
 */
public class BindingAccountFragment extends Fragment {
	/**
	 * Host activity cast from the Context in onAttach; used for strings, messages, dialogs and
	 * screen metrics.
	 */
	private Activity activity;
	
	private Button submitButton;
	private EditText accountEditText;
	private EditText passwordEditText;
	private EditText repeatPasswordEditText;
	private TextView passwordVisibleTextView;
	private TextView forgetPasswordTextView;
	private TextView clauseTextView;
	private Button bindButton;
	/**
	 * Last task started by bindListener, held so onDestroyView can cancel it.
	 */
	private BindAccountTask bindTask;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Guards against a click that arrives before onAttach has set the activity.
				if (activity == null) {
					return;
				}
				FragmentNavigator.goBack(getFragmentManager());
			} catch (Exception ex) {
				AppLogger.logException(ex);
			}
		}
	};
	
	private View.OnClickListener togglePasswordListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 切換明碼or暗碼
			TransformationMethod method = passwordEditText.getTransformationMethod();
			// Masking is decided by the password field alone and applied to both fields together,
			// so the repeat field always follows it. The identity check works because
			// onViewCreated installs this same shared instance, so the first tap reveals the text.
			if (PasswordTransformationMethod.getInstance() == method) {
				// change to display password
				passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				repeatPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordVisibleTextView.setText(R.string.password_invisible_text);
			} else {
				// change to encrypted password
				passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				repeatPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordVisibleTextView.setText(R.string.password_visible_text);
			}
		}
	};
	
	
	private View.OnClickListener forgetPasswordListener = new View.OnClickListener() {
		public void onClick(View v) {
			FragmentNavigator.replaceFragment(getFragmentManager(), ForgetPasswordFragment.class, R.id.fragmentArea, null);
		}
	};
	
	private View.OnClickListener clauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The terms dialog needs a network connection, so this is checked before the dialog is
			// built.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.noNetwork));
				return;
			}
			
			Dialog dialog = MPlusAccountUtil.getMPlusAccountClauseDialog(activity);
			WebView webView = (WebView)dialog.findViewById(R.id.mplusPrivacyWebView);
			// Clears the WebView cache, disk files included, so the terms page is fetched again.
			webView.clearCache(true);
			String locale = AppPreferences2.getLanguage();
			String url = null;
			// With a stored language such as en, the URL becomes the base URL followed by
			// info?lang=en; with no language it is the base URL followed by plain info.
			if (locale != null) {
				url = ServerUrls.getBaseUrl() + "info?lang=" + locale;
			} else {
				url = ServerUrls.getBaseUrl() + "info";
			}
			webView.loadUrl(url);

			dialog.show();
		}
	};
	
	private View.OnClickListener bindListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.noNetwork));
				return;
			}
			// All three inputs are trimmed, so surrounding spaces are neither validated nor sent.
			String mPlusAccount = accountEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			String repeatPassword = repeatPasswordEditText.getText().toString().trim();
			
			// Checks run in order and stop at the first failure: empty email, bad email format,
			// empty password, bad password format, then a mismatched repeat. Each failure shows a
			// message and calls setCursorVisible(true) on the field at fault.
			if (mPlusAccount.length() <= 0) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.aler_no_enter_email));
				accountEditText.setCursorVisible(true);
				return;
			} else if (!MPlusAccountUtil.isValidEmail(mPlusAccount)) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.aler_email_format_err));
				accountEditText.setCursorVisible(true);
				return;
			} else if (password.length() <= 0) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.aler_no_enter_pwd));
				passwordEditText.setCursorVisible(true);
				return;
			} else if (!MPlusAccountUtil.isValidPassword(password)) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.alert_format_8_12_pwd));
				passwordEditText.setCursorVisible(true);
				return;
			} else if (!password.equals(repeatPassword)) {
				ActivityUtils.showMessage(activity, activity.getString(R.string.please_enter_same_password));
				repeatPasswordEditText.setCursorVisible(true);
				return;
			}
			// Each valid tap starts a new task and overwrites bindTask.
			bindTask = new BindAccountTask(BindingAccountFragment.this);
			// Argument order matters: doInBackground reads the account at index 0 and the password
			// at index 1.
			bindTask.execute(mPlusAccount, password);
		}
	};
	
	
	
	
	@Override
	public void onAttach(Context act) {
		AppLogger.debug("BindingAccountFragment", "onAttach");
		super.onAttach(act);
		this.activity = (Activity)act;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ActivityUtils.onActivityResumed(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout attributes on the XML root are not applied by
		// a container.
		View layout = inflater.inflate(R.layout.fragment_binding_mplus_account, null);
		return layout;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// submitButton is bound to the backBtn view and is wired to backListener below.
		submitButton = (Button)view.findViewById(R.id.backBtn);
		accountEditText = (EditText)view.findViewById(R.id.mplusAccountEditText);
		passwordEditText = (EditText)view.findViewById(R.id.passwordEditText);
		repeatPasswordEditText = (EditText)view.findViewById(R.id.repeatPasswordEditText);
		passwordVisibleTextView = (TextView)view.findViewById(R.id.passwordVisibleTextView);
		forgetPasswordTextView = (TextView)view.findViewById(R.id.forgetPasswordTextView);
		clauseTextView = (TextView)view.findViewById(R.id.clauseTextView);
		bindButton = (Button)view.findViewById(R.id.bindButton);
		
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both labels get 30% of the screen width, e.g. 324 px on a display 1080 px wide.
		int width = (int)((double)dm.widthPixels * 0.3);
		passwordVisibleTextView.setWidth(width);
		forgetPasswordTextView.setWidth(width);
		
		// Both password fields start masked with the shared PasswordTransformationMethod instance
		// that togglePasswordListener compares against.
		passwordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		repeatPasswordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		repeatPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		submitButton.setOnClickListener(backListener);
		passwordVisibleTextView.setOnClickListener(togglePasswordListener);
		forgetPasswordTextView.setOnClickListener(forgetPasswordListener);
		clauseTextView.setOnClickListener(clauseListener);
		bindButton.setOnClickListener(bindListener);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		FragmentNavigator.hideSoftKeyboard(activity, accountEditText);
		// The keyboard is hidden for both the email and password fields before the views go away.
		FragmentNavigator.hideSoftKeyboard(activity, passwordEditText);
		
		if (null != bindTask) {
			// Only a running task is cancelled; AsyncTask then calls onCancelled instead of
			// onPostExecute, and onCancelled dismisses the progress dialog.
			if (AsyncTask.Status.RUNNING.equals(bindTask.getStatus())) {
				bindTask.cancel(true);
			}
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 
	 * 連線實作
	 * 
	 */
	private static class BindAccountTask extends AsyncTask<String, Void, Map<String,String>> {
		
		/**
		 * Weak, so a pending request does not keep a destroyed fragment reachable; each callback
		 * reads it again and stops when it is null.
		 */
		private WeakReference<BindingAccountFragment> fragmentRef;
		/**
		 * Created on the first onPreExecute and dismissed in onCancelled or onPostExecute.
		 */
		private Dialog progressDialog;
		
		BindAccountTask(BindingAccountFragment fragment) {
			this.fragmentRef = new WeakReference<BindingAccountFragment>(fragment);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BindingAccountFragment fragment = fragmentRef.get();
			// With the fragment gone, no dialog is created or shown.
			if (null == fragment) {
				return;
			}
			
			if (progressDialog == null) {
				progressDialog = MPlusAccountUtil.getProgressDialog(
					fragment.activity, 
					fragment.activity.getString(R.string.proccessing), 
					fragment.activity.getString(R.string.system_descrip)
				);
			}
			progressDialog.show();
		}
		
		@Override
		protected Map<String,String> doInBackground(String... account) {
			// A null return here, whether the fragment is gone or the API gives null, makes
			// onPostExecute show serverError if the fragment still exists by then.
			BindingAccountFragment fragment = fragmentRef.get();
			if (null == fragment) {
				return null;
			}
			Map<String,String> params = new HashMap<String,String>();
			
			// The request binds rather than unbinds. The user id and password pass through
			// NetworkUtils.encrypt, while the account and language are sent as they are.
			params.put("action", "bind");
			params.put("userId", NetworkUtils.encrypt(1, AppPreferences2.getUserId()));
			params.put("account", account[0]);
			params.put("password", NetworkUtils.encrypt(1, account[1]));
			params.put("lang", AppPreferences2.getLanguage());
			
			Map<String,String> mplusAccountResult = ApiProcessor.setBindingAccount(fragment.activity, params);
			
			return mplusAccountResult;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(Map<String,String> result) {
			// Dismissed only if the dialog exists and is still showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onCancelled(result);
		}
		
		@Override
		protected void onPostExecute(Map<String,String> result) {
			super.onPostExecute(result);
			BindingAccountFragment fragment = fragmentRef.get();
			if (null == fragment) {
				return;
			}
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result == null) {
				ActivityUtils.showMessage(fragment.activity, fragment.activity.getString(R.string.serverError));
			} else {
				// Result codes arrive as strings, and "0" is success.
				String retVal = result.get("result");
				String text = result.get("text");
				if ("0".equals(retVal)) {
					// The bound account is read again from the email field, trimmed, rather than
					// taken from the request; the preferences are then updated and the screen is
					// popped.
					AccountManager2.getInstance().setAccount(fragment.accountEditText.getText().toString().trim());
					AppPreferences2.onAccountBound();
					FragmentNavigator.goBack(fragment.getFragmentManager());
					
				} else if ("624".equals(retVal)) {
					// For result 624, a dialog that cannot be cancelled shows the server text;
					// Confirm just closes it, and the negative button opens
					// ForgetPasswordFragment.
					AlertDialog dialog = new AlertDialog.Builder(fragment.activity)//
							.setCancelable(false) //
							.setTitle(R.string.app_name) //
							.setMessage(text) //
							.setPositiveButton(fragment.activity.getString(R.string.confirm), null) //
							.setNegativeButton(fragment.activity.getString(R.string.login_forgetpw), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									FragmentNavigator.replaceFragment(fragment.getFragmentManager(), ForgetPasswordFragment.class, R.id.fragmentArea, null);
								}
							}).create();
					dialog.show();
					
				} else {
					// Any other code shows the server's text as a plain message.
					ActivityUtils.showMessage(fragment.activity, text);
				}
			}
		}
	}
}
