/*
 * Fragment that reads a transfer id from its arguments and inflates a layout with money and
 * message labels, a list backed by TransferDetailAdapter, a progress bar and a retry layout. Once
 * the views are bound, query shows the progress bar and starts a OneShotTaskThread. A
 * PaymentDetailHandler that reaches the fragment through a weak reference is created in onCreate,
 * and onDestroy clears and drops it.
 */
package com.ixvinix.talrenor.ui.soltarel.transfer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;

import util.ListUtils;

import app.webrtc.listener.OneShotTaskThread;

import java.lang.ref.WeakReference;

import soltarel.transfer.ui.PaymentDetailClickListener;
import soltarel.transfer.ui.TransferDetailAdapter;
import soltarel.transfer.ui.PaymentDetailHandler;

public class PaymentDetailFragment extends MemoryDumpFragment {

    /**
     * Per-instance log tag, built from the class name.
     */
    public final String tag = PaymentDetailFragment.class.getName();

    public static final String BUNDLE_KEY_TRANSFER_ID = "BUNDLE_KEY_TRANSFER_ID";
    public TextView moneyTextView;
    public TextView msgTextView;
    public TransferDetailAdapter adapter;
    public ProgressBar progressBar;
    public FrameLayout networkTryAgainLayout;
    public Activity activity;
    public PaymentDetailHandler handler;

    /**
     * Null when the arguments are missing or lack BUNDLE_KEY_TRANSFER_ID.
     */
    public String transferId;

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log(tag, "onAttach");

        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    @SuppressWarnings("all")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created before any view exists. It reaches the fragment only through a
        // weak reference, so queued messages do not pin the fragment in memory.
        handler = new PaymentDetailHandler();
        handler.fragmentRef = new WeakReference<>(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            transferId = bundle.getString(BUNDLE_KEY_TRANSFER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_detail, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // A null token removes every pending callback and message, so nothing queued runs
            // after destruction. Clearing the field and checking for null keep a repeated call
            // harmless.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The two PaymentDetailClickListener instances differ only by their index argument: 0 for
        // the back view and 1 for the retry button.
        view.findViewById(R.id.back).setOnClickListener(new PaymentDetailClickListener(this, 0));

        moneyTextView = view.findViewById(R.id.moneyTextView);
        msgTextView = view.findViewById(R.id.msgTextView);

        Button btnTryAgain = view.findViewById(R.id.btn_try_again);
        ListView listView = view.findViewById(R.id.detailListView);
        progressBar = view.findViewById(R.id.progressBar);
        networkTryAgainLayout = view.findViewById(R.id.networkTryAgain);

        // Depends on activity, which onAttach has already set by this point in the lifecycle.
        adapter = new TransferDetailAdapter(this, activity);

        listView.setAdapter(adapter);
        btnTryAgain.setOnClickListener(new PaymentDetailClickListener(this, 1));

        // Called only after progressBar and the adapter are bound, because query touches
        // progressBar.
        query();

        ListUtils.setEnabledRecursive((ViewGroup) view, false);
    }

    public void query() {

        // progressBar is null until onViewCreated runs, so query must not be called earlier. Each
        // call starts a new thread.
        progressBar.setVisibility(View.VISIBLE);

        new OneShotTaskThread(this).start();
    }
}
