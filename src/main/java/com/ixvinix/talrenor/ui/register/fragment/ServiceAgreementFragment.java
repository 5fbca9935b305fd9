/*
 * Shows the terms-of-service page in a WebView with a loading dialog and closes on the back
 * button. onViewCreated configures the WebView and clears its cache. onStart loads a URL built
 * from the member server base and the stored language. AgreementWebViewClient shows the dialog
 * when a page starts and dismisses it when one finishes, onStop dismisses any dialog left open,
 * and onDestroy destroys the WebView.
 */
package com.ixvinix.talrenor.ui.register.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.util.CommonUtil;


public class ServiceAgreementFragment extends Fragment {
	public static final Float VERSION_25 = 2.5f;
	public static final Float VERSION_29 = 2.9f;
	/**
	 * Host activity set in onAttach, used for the dialog, strings and SSL handling.
	 */
	private Activity activity;
	private WebView webView;
	private Button closeButton;
	/**
	 * Created in onViewCreated, then shown and hidden by the web client on each page load.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onAttach(Context context) {
		LogUtil.debug("ServiceAgreementFragment", "onAttach");
		super.onAttach(context);
		activity = (Activity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("ServiceAgreementFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.debug("ServiceAgreementFragment", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_service_agreement, null);
		if (view == null) {
			return null;
		}
		return view;
	}

	@Override
	public void onDestroy() {
		LogUtil.debug("ServiceAgreementFragment", "onDestroy");
		super.onDestroy();
		// Frees the WebView's resources; it must not be used after this.
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug("ServiceAgreementFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.debug("ServiceAgreementFragment", "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.debug("ServiceAgreementFragment", "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		LogUtil.debug("ServiceAgreementFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.debug("ServiceAgreementFragment", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtil.debug("ServiceAgreementFragment", "onStart");
		super.onStart();
		// Loads on every onStart, so returning to the page reloads the terms.
		String url = buildUrl();
		webView.loadUrl(url);
	}

	@Override
	public void onStop() {
		LogUtil.debug("ServiceAgreementFragment", "onStop");
		// Dismissed here so the dialog does not stay over a page that is no longer visible.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onStop();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.debug("ServiceAgreementFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		closeButton = (Button)view.findViewById(R.id.backButton);
		webView = (WebView)view.findViewById(R.id.agreementWebView);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.loading));
		progressDialog.setCancelable(true);
		
		closeButton.setOnClickListener(closeClickListener);
		// JavaScript and zoom settings apply to every page loaded here, including followed links.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		//清除 cache 準備
		webView.loadUrl("about:blank");
		// The blank load and the cache clear run before any real page, so the terms are fetched
		// fresh.
		webView.clearCache(true);
		webView.setWebViewClient(new AgreementWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}
	
	private String buildUrl() {
		// Adds the stored language as the only query parameter, producing the member base plus
		// "MemoPage/TOS?language=" followed by the value from AppPreferences2.
		String url = ServerUrls.buildUrl(ServerUrls.memberUrls, "MemoPage/TOS") 
				+ "?" + "language=" + AppPreferences2.getLanguage();
		return url;
	}
	
	private class AgreementWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Moves focus into the loaded page, then hides the dialog opened in onPageStarted.
			view.requestFocus(View.FOCUS_DOWN);
			progressDialog.dismiss();
			super.onPageFinished(view, url);
		}
		
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			progressDialog.show(); 
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// The decision on an SSL error is delegated to CommonUtil.handleSslError, which
			// receives this activity and the platform's handler.
			CommonUtil.handleSslError(activity, handler);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Follows every link inside this WebView; returning true tells it the load was handled
			// here.
			view.loadUrl(url);
			return true;
		}
	}
	
	// listener
	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A click while no activity is attached does nothing.
				if (activity == null) {
					return;
				} 
				getFragmentManager().popBackStackImmediate();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};
	
}
