/*
 * Shows a list of transfer records in an expandable list, with receipt and payment toggles, a
 * filter panel, a retry view and an empty-state view. Loading runs off the main thread:
 * loadTransactions switches the screen to its progress state and queues message 1 on a handler
 * bound to a background HandlerThread. The thread and both handlers are created in onCreate, so
 * they live across view recreation. The scroll position is saved in onDestroyView and restored in
 * onViewCreated when an adapter already exists. onDestroy clears both message queues and quits the
 * worker thread.
 */
package com.ixvinix.talrenor.ui.soltarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messaging.MessageDispatchHandler;

import app.pay.FilterPanelClickListener;
import app.pay.TransactionChildClickListener;
import app.pay.TransactionListClickListener;

import app.util.ActivityUtils;

import app.webrtc.listener.DisabledGroupClickListener;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.soltarel.adapter.TransactionListAdapter;
import com.ixvinix.talrenor.ui.soltarel.component.TransactionFilterPanel;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

import util.ListUtils;

import backpress.BackPressHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TransactionListFragment extends MemoryDumpFragment implements BackPressHandler {

    /**
     * Argument key for the starting direction: the value "P" checks the payment toggle, and any
     * other value checks receipt.
     */
    public static final String BUNDLE_KEY_TRANSFER_DIRECTION = "bundle_key_transfer_direction";
    private static final String TAG = "TransactionListFragment";
    public TextView titleView;
    public LinearLayout tryAgainLayout;
    public TextView noRecordsTextView;
    public ImageButton filterButton;
    public CheckableButton receiptButton;
    public CheckableButton paymentButton;
    public RelativeLayout progressContainer;
    public ExpandableListView recordList;
    public Button tryAgainButton;
    /**
     * Used as-is when the fragment has no arguments or the key is missing.
     */
    public String transferDirection = "R";
    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep a destroyed
     * fragment reachable; its queue is cleared in onDestroy.
     */
    public WeakRefMessageHandler uiHandler;
    public HandlerThread workerThread;
    /**
     * Bound to workerThread's looper, so its messages are handled off the main thread.
     */
    public MessageDispatchHandler workerHandler;
    /**
     * Set in onAttach; the filter panel and the bottom-navigation call both use it.
     */
    public Activity activity;
    public TransactionListAdapter adapter;
    // 下拉選單
    public String filterType;
    public Date filterDate;
    public TransactionFilterPanel filterPanel;
    public final ArrayList items = new ArrayList<>();
    public final HashMap itemMap = new HashMap<>();

    /**
     * -1 means no position has been saved; onDestroyView overwrites it with the first visible row.
     */
    public int scrollPosition = -1;
    /**
     * Pixel distance of the first visible row's top from the list's top padding; this is negative
     * when that row is partly scrolled off.
     */
    public int scrollOffset;

    //region callback
    public final FilterPanelClickListener filterClickListener = new FilterPanelClickListener(this);
    /**
     * One listener class serves four buttons; the integer tells them apart, as wired in
     * onViewCreated: 0 back, 1 receipt, 2 payment, 3 try again.
     */
    public final TransactionListClickListener backClickListener = new TransactionListClickListener(this, 0);
    public final TransactionListClickListener receiptClickListener = new TransactionListClickListener(this, 1);
    public final TransactionListClickListener paymentClickListener = new TransactionListClickListener(this, 2);
    public final DisabledGroupClickListener groupClickListener = new DisabledGroupClickListener(2);
    public final TransactionChildClickListener childClickListener = new TransactionChildClickListener(this);
    public final TransactionListClickListener tryAgainClickListener = new TransactionListClickListener(this, 3);
    //endregion

    /**
     * 載入交易資料
     */
    public final void loadTransactions() {
        progressContainer.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        noRecordsTextView.setVisibility(View.GONE);
        // Repeated calls before the worker takes the first request add no second load message.
        if (!workerHandler.hasMessages(1)) {
            workerHandler.sendEmptyMessage(1);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.f(TAG, "onAttach");
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.f(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            transferDirection = bundle.getString(BUNDLE_KEY_TRANSFER_DIRECTION, "R");
        }
        WeakRefMessageHandler handler = new WeakRefMessageHandler(16);
        handler.target = new WeakReference<>(this);
        uiHandler = handler;
        workerThread = new HandlerThread("transaction_list_worker");
        // The thread must be started first: getLooper below waits until the thread's looper
        // exists.
        workerThread.start();
        workerHandler = new MessageDispatchHandler(TransactionListFragment.this, workerThread.getLooper(), 8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.f(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_mplus_pay_transaction_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.f(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.titleView);
        Button backButton = view.findViewById(R.id.backButton);
        tryAgainLayout = view.findViewById(R.id.tryAgainLayout);
        noRecordsTextView = view.findViewById(R.id.noRecordsTextView);
        filterButton = view.findViewById(R.id.filterButton);
        receiptButton = view.findViewById(R.id.receiptButton);
        paymentButton = view.findViewById(R.id.paymentButton);
        progressContainer = view.findViewById(R.id.progress_container);
        recordList = view.findViewById(R.id.record_list);
        tryAgainButton = view.findViewById(R.id.btn_try_again);
        View mask = view.findViewById(R.id.mask);
        LinearLayout filterPanelLayout = view.findViewById(R.id.filterPanel);
        // The panel receives the mask and title view along with its own layout.
        filterPanel = new TransactionFilterPanel(activity, filterPanelLayout, mask, titleView);
        backButton.setOnClickListener(backClickListener);
        filterButton.setOnClickListener(filterClickListener);
        receiptButton.setOnClickListener(receiptClickListener);
        paymentButton.setOnClickListener(paymentClickListener);
        recordList.setOnGroupClickListener(groupClickListener);
        recordList.setOnChildClickListener(childClickListener);
        tryAgainButton.setOnClickListener(tryAgainClickListener);
        // A non-"P" direction, including the default "R", selects receipt.
        if (transferDirection.equals("P")) {
            paymentButton.setChecked(true);
        } else {
            receiptButton.setChecked(true);
        }

        // An existing adapter means the view is being rebuilt for a fragment that already holds
        // data, so the list is reattached instead of reloaded.
        if (adapter != null) {
            recordList.setAdapter(adapter);
            // A negative position means nothing was saved, so nothing is restored. After restoring,
            // the value is reset so later views start from the top.
            if (scrollPosition >= 0) {
                recordList.setSelectionFromTop(scrollPosition, scrollOffset);
                scrollPosition = 0;
            }
        } else {
            // On a first view, the panel's current filter choice is captured before the initial
            // load.
            filterType = filterPanel.getFilterType();
            filterDate = filterPanel.getFilterDate();
            loadTransactions();
        }
        ListUtils.updateViewGroup((ViewGroup) view, false);
    }

    @Override
    public void onStart() {
        LogUtil.f(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.f(TAG, "onResume");
        super.onResume();
        // Runs on every resume, so the bottom navigation stays hidden each time the screen
        // returns.
        ActivityUtils.hideBottomNav(activity);
    }

    @Override
    public void onPause() {
        LogUtil.f(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.f(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.f(TAG, "onDestroyView");
        super.onDestroyView();
        // Saved here because the list view is discarded after this call; onViewCreated restores
        // it.
        scrollPosition = recordList.getFirstVisiblePosition();
        View v = recordList.getChildAt(0);
        // Example: a first child with top 12 and list top padding 20 gives an offset of -8,
        // meaning the row sits 8 px above the padding edge. An empty list gives 0.
        scrollOffset = (v == null) ? 0 : (v.getTop() - recordList.getPaddingTop());
    }

    @Override
    public void onDestroy() {
        LogUtil.f(TAG, "onDestroy");
        // Pending worker messages are removed before the thread is quit, and the UI queue is
        // cleared, so no message is delivered to the fragment after destruction.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtil.f(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close an open filter panel, which also restores the filter
        // icon; false lets the caller handle the press normally.
        if (filterPanel.isPanelShowing()) {
            filterPanel.hidePanel();
            filterButton.setImageResource(R.drawable.btn_filter_details);
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

}
