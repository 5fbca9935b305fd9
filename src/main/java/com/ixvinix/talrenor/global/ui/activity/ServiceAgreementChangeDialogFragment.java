/*
 * Shows a dialog that loads the terms-of-service page in a web view and stays open until the user
 * accepts. onAttach keeps the host activity, onCreate reads the agreement URL from the arguments,
 * onCreateDialog builds the dialog and wires the views, and onStart loads the page for the current
 * language. Tapping agree starts EulaAgreeTask, which records acceptance through ApiProcessor off
 * the main thread, saves the URL on success and dismisses the fragment; on failure it shows an
 * error alert whose button also dismisses. One progress bar serves both page loading and the task.
 */
package com.ixvinix.talrenor.global.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

import java.lang.ref.WeakReference;


public class ServiceAgreementChangeDialogFragment extends DialogFragment {
	/**
	 * onCreate reads this key with getArguments(), so the fragment must be created with an
	 * arguments bundle.
	 */
	public static final String BUNDLE_KEY_EULA = "bundle_key_eula";

	private AdvanceWebView webView;
	private TextView agreeButton;
	private ProgressBar progressBar;
	private String eulaUrl;
	/**
	 * Set in onAttach and used as the context for inflation, alerts, network checks and SSL
	 * handling.
	 */
	private Activity activity;	

	/**
	 * Must run after setContentView because it looks the views up in the dialog; the blank page
	 * and cleared cache keep earlier content from showing before onStart loads the terms.
	 */
	private void setupViews(Dialog dialog) {
		webView = (AdvanceWebView) dialog.findViewById(R.id.webView);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		agreeButton = (TextView) dialog.findViewById(R.id.agreeButton);
		agreeButton.setOnClickListener(agreeClickListener);
		
		webView.loadUrl("about:blank");
		webView.clearCache(true);

		webView.setWebViewClient(new AgreementWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}

	private class AgreementWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading here keeps every link inside this view instead of
			// handing it to another app.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.requestFocus(View.FOCUS_DOWN);
			// Also fires for about:blank, so the bar hides after that initial load too.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView webView,
				SslErrorHandler sslErrorHandler, SslError sslError) {

			// Passes the handler to FragmentNavigator, so this client itself calls neither proceed
			// nor cancel.
			FragmentNavigator.handleSslError(activity, sslErrorHandler);
		}

	}

	@Override
	public void onAttach(Context context) {
		AppLogger.debug("ServiceAgreementChange", "onAttach");
		super.onAttach(context);

		// The cast requires an Activity host; any other context throws ClassCastException.
		this.activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.debug("ServiceAgreementChange", "onCreate");
		super.onCreate(savedInstanceState);
		eulaUrl = getArguments().getString(BUNDLE_KEY_EULA);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AppLogger.debug("ServiceAgreementChange", "onCreateDialog");

		View dialog_view = LayoutInflater.from(activity).inflate(R.layout.fragment_dialog_service_agreement_change, null);
		Dialog dialog = new Dialog(activity, R.style.UserInfoDialog);
		dialog.setContentView(dialog_view);
		// With back press and outside touches disabled, the dialog closes only through the task's
		// dismissal calls.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		setupViews(dialog);

		return dialog;
	}

	@Override
	public void onDestroy() {
		AppLogger.debug("ServiceAgreementChange", "onDestroy");
		super.onDestroy();
		// webView is assigned only in onCreateDialog, so the check covers destruction before the
		// dialog was built.
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onPause() {		
		AppLogger.debug("ServiceAgreementChange", "onPause");		
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		AppLogger.debug("ServiceAgreementChange", "onResume");		
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onStart() {
		AppLogger.debug("ServiceAgreementChange", "onStart");
		super.onStart();
		
		// Rebuilt on every start, so returning to the fragment reloads the page with the language
		// setting current at that time.
		String url = ServerUrls.buildUrl(ServerUrls.memberUrls, "MemoPage/TOS") + "?language=" + AppPreferences2.getLanguage();
		webView.loadUrl(url);
	}
	
	@Override
	public void onStop() {
		AppLogger.debug("ServiceAgreementChange", "onStop");		
		super.onStop();
	}

	/**
	 * Exceptions from the network check, the task or the alert are logged instead of crashing the
	 * click.
	 */
	View.OnClickListener agreeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (NetworkUtils.isNetworkAvailable(activity)) {
					new EulaAgreeTask(
							activity,
							progressBar,
							ServiceAgreementChangeDialogFragment.this
					).execute(eulaUrl);
				} else {
					// When offline, this alert leaves the agreement dialog open so the user can
					// tap agree again.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setCancelable(false);
					builder.setTitle(R.string.MessagePlusMessage);
					builder.setMessage(R.string.noNetwork);
					builder.setPositiveButton(R.string.confirm, null);
					builder.create();
					builder.show();
				}
			} catch (Exception e) {
				AppLogger.logException(e);
			}
		}
	};

	/**
	 * Static, so it holds no implicit outer reference; the activity and progress bar are weak
	 * references so a closed screen can be collected, while the fragment is held strongly for
	 * dismissal.
	 */
	static class EulaAgreeTask extends AsyncTask<String, Void, Boolean> {
		private WeakReference<Activity> activityRef;
		private WeakReference<ProgressBar> progressBarRef;
		private ServiceAgreementChangeDialogFragment fragment;
		
		EulaAgreeTask(Activity activity, ProgressBar progressBar, ServiceAgreementChangeDialogFragment fragment) {
			activityRef = new WeakReference<>(activity);
			progressBarRef = new WeakReference<>(progressBar);
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {

			ProgressBar p = progressBarRef.get();

			if (p != null) {
				p.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = Boolean.FALSE;
			// params[0]: requestUrl
			String requestUrl = params[0];

			Context context = activityRef.get();

			// When the activity is gone, false is returned without a request, and onPostExecute
			// then stops at its null-activity check.
			if (context == null) {
				return result;
			} else {
				// Only a status of 0 counts as success, and only then is the URL saved as
				// accepted.
				result = ApiProcessor.eulaRecord(context, requestUrl) == 0;
				if (result) {
					AppPreferences2.saveEula(requestUrl);
				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			ProgressBar p = progressBarRef.get();

			if (p != null) {
				p.setVisibility(View.GONE);
			}

			if (result != null && result) {
				// Allows state loss because the result can arrive after the host has saved its
				// state.
				fragment.dismissAllowingStateLoss();
			} else {

				Activity activity = activityRef.get();

				if (activity == null) {
					return;
				}
				// No alert is shown while the activity is finishing.
				if (activity.isFinishing()) {
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setTitle(R.string.MessagePlusMessage);
				builder.setMessage(R.string.generalApiError);
				// Even after a failure, confirming the alert dismisses the agreement dialog.
				builder.setPositiveButton(R.string.confirm, (dialog, which) -> fragment.dismissAllowingStateLoss());
				builder.create();
				builder.show();
			}
		}
	}

}
