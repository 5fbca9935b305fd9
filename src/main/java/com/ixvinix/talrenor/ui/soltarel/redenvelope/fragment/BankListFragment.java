/*
 * Reads the account and binding types from its arguments, then keeps a worker HandlerThread for
 * the bank query and a main-thread WeakRefMessageHandler for the result. Each showLoading queues
 * one load. The worker calls payQueryBank, parses the answer and posts the list to uiHandler.
 * uiHandler holds this fragment only through a WeakReference, so a late result doesn't keep a
 * closed screen alive. The view fields and listeners are set in onViewCreated and are public for
 * the listeners that receive this fragment. onDestroy clears both queues and quits the worker.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrenor.databinding.FragmentBankListBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.gift.fragment.GiftListItemClickListener;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.BankListAdapter;
import com.ixvinix.talrenor.utils.parser.ResponseParser;

import app.chatroom.history.PaymentManager;
import app.messaging.InputTextWatcher;
import app.redenvelope.ui.BankListButtonClickListener;

import java.lang.ref.WeakReference;

/**
 * The banks an account can be bound at, with a search field. The list is loaded on a worker
 * (message 1) and shown by uiHandler (WeakRefMessageHandler type 19); a bank goes on to the
 * terms (GiftListItemClickListener type 7) with the account and binding types passed in.
 */
public class BankListFragment extends MemoryDumpFragment {

    private static final String LOG_TAG = "BankListFragment";

    public Activity activity;
    public Activity mActivity;
    public FragmentBankListBinding binding;
    public RelativeLayout progressContainer;
    public ListView bankList;
    public View tryAgainLayout;
    public BankListAdapter adapter;
    public String accountType;
    /**
     * The default is binding a new account. The account change flow passes ACTION_ACCOUNT_CHANGE
     * instead.
     */
    public String bindingType = BindingAccount.ACTION_ACCOUNT_BIND;

    public HandlerThread handlerThread;
    public Handler handler;
    public WeakRefMessageHandler uiHandler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host is an Activity; the cast throws ClassCastException otherwise. The
        // worker's bank query uses this activity as its context.
        activity = (Activity) context;
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountType = arguments.getString("bundle_key_account_type");
            // Bundle.getString with a default also returns the default when the key maps to null,
            // so bindingType is never null here.
            bindingType = arguments.getString("bundle_key_binding_type", BindingAccount.ACTION_ACCOUNT_BIND);
        }
        uiHandler = new WeakRefMessageHandler(19);
        // The target is set right after construction, before any result can be posted to the
        // handler.
        uiHandler.target = new WeakReference<>(this);
        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        // The handler is created in onCreate rather than with the view, so it and its thread
        // survive a view being recreated.
        handler = new Handler(handlerThread.getLooper(), this::handleWork);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBankListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressContainer = binding.progressContainer;
        bankList = binding.bankList;
        tryAgainLayout = binding.tryAgainLayout.getRoot();
        binding.backButton.setOnClickListener(new BankListButtonClickListener(this, 0));
        binding.tryAgainLayout.btnTryAgain.setOnClickListener(new BankListButtonClickListener(this, 1));
        binding.searchFilter.addTextChangedListener(new InputTextWatcher(this, 11));
        bankList.setOnItemClickListener(new GiftListItemClickListener(this, 7));
        // On a recreated view, an adapter kept from an earlier load is attached again, so the old
        // list shows while the reload runs.
        if (adapter != null) {
            bankList.setAdapter(adapter);
        }
        // Every view creation queues a fresh load, including a return from the back stack.
        showLoading();
    }

    /** Shows the progress and loads the banks again (once, while a load is queued). */
    public final void showLoading() {
        progressContainer.setVisibility(View.VISIBLE);
        tryAgainLayout.setVisibility(View.GONE);
        // The hasMessages guard means repeated taps of try again before the worker starts queue
        // only one request. For example, three quick taps send one payQueryBank. A load already
        // running has left the queue, so a tap during it queues one more.
        if (!handler.hasMessages(1)) handler.sendEmptyMessage(1);
    }

    private boolean handleWork(Message message) {
        if (message.what == 1) {
            // Runs on the worker thread, so the query never runs on the main thread.
            String response = PaymentManager.getInstance().payQueryBank(activity);
            // The parsed list goes to the main thread in message 1's obj. It is not checked here
            // for null.
            Message.obtain(uiHandler, 1, ResponseParser.parseBankList(response)).sendToTarget();
        }
        // Returns true for every message, so the Handler's own handleMessage is never called.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the binding is dropped. The view fields keep their old views until the next
        // onViewCreated reassigns them.
        binding = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Both queues are cleared before the worker's looper quits, so messages still waiting are
        // dropped.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) handlerThread.quit();
    }
}
