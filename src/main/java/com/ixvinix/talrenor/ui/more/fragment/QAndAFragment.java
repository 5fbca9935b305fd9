/*
 * Shows a titled web page in an AdvanceWebView, with a progress bar and a back button. The URL and
 * title come from the fragment arguments under BUNDLE_URL and BUNDLE_TITLE; onCreate reads them
 * once and onViewCreated applies them. The fragment implements Progressable and is passed to the
 * web view through setFragment. Its onProgress method moves the bar and hides it at 100.
 * onDestroyView destroys the web view and drops the widget references.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import app.listener.DialogClickListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;
import com.ixvinix.talrenor.ui.chatroom.component.Progressable;
import com.ixvinix.talrenor.ui.gift.fragment.FragmentWebViewClient;

import util.ListUtils;

import app.util.ActivityUtils;

public class QAndAFragment extends Fragment implements Progressable {

    private static final String TAG = "QAndAFragment";
    public static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    public static final String BUNDLE_URL = "BUNDLE_URL";
    public Activity hostActivity;

    public Button backButton;
    public TextView titleTextView;
    public AdvanceWebView webView;
    public String urlArgument;
    public String titleArgument;
    public ProgressBar progressBar;

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.d(TAG, "onAttach");
        super.onAttach(context);
        this.hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // With no arguments bundle, or with a missing key, the field stays null; a null title
        // shows as empty text.
        this.urlArgument = (bundle != null) ? bundle.getString(BUNDLE_URL) : null;
        this.titleArgument = (bundle != null) ? bundle.getString(BUNDLE_TITLE) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_qanda, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (this.webView != null) {
            this.webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView");
        if (this.webView != null) {
            // destroy releases the web view's resources before the reference is dropped; nulling
            // the widget fields makes any later onProgress call a no-op.
            this.webView.destroy();
            this.webView = null;
        }
        this.progressBar = null;
        this.backButton = null;
        this.titleTextView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onProgress(int progress) {
        // The null check covers progress reports that arrive before onViewCreated or after
        // onDestroyView.
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
            // Only a value of exactly 100 hides the bar, and nothing in this class shows it again,
            // so it stays hidden for the rest of this view's life.
            if (progress == 100) {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
        ActivityUtils.hideBottomNav(this.hostActivity);
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Back is handled by the shared DialogClickListener with index 9.
     */
    public final DialogClickListener backListener = new DialogClickListener(this, 9);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        this.backButton = view.findViewById(R.id.backButton);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.titleTextView = view.findViewById(R.id.titleTextView);
        this.backButton.setOnClickListener(backListener);
        this.titleTextView.setText(this.titleArgument);

        this.webView = view.findViewById(R.id.webView);
        this.webView.getSettings().setSupportZoom(false);
        // Passing true also clears disk cache files, so each time the view is created the page is
        // fetched again rather than served from cache.
        this.webView.clearCache(true);
        this.webView.setFragment(this);
        // The web view client is built with this fragment and index 2.
        this.webView.setWebViewClient(new FragmentWebViewClient(this, 2));
        // The URL is loaded last, after the fragment and client are set, so the first load already
        // runs through both.
        this.webView.loadUrl(this.urlArgument);

        ViewGroup rootView = (ViewGroup) view;
        ListUtils.adjustView(rootView, false);
    }
}
