/*
 * Loads one transfer by its id on a worker HandlerThread and resolves each receiver's member
 * record there. The result is handed to the main thread through mainHandler, and show decides how
 * it is drawn. Receivers are sorted by amount and ranked only for a lotto envelope whose receive
 * count has reached its target. The receive count is shown only for a group envelope. The adapter
 * is also fed the list's scroll offset and is released with the view. A load starts on each view
 * creation and from the retry button.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.RedEnvelopeDetailsAdapter;
import com.ixvinix.talrenor.utils.parser.ResponseParser;

import app.account.MemberManager;
import app.chatroom.history.PaymentManager;
import app.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Who received a red envelope and how much: the sender's header with the user's own share, then
 * every receiver (the luckiest first marked in a finished lucky envelope), then the link to the
 * transaction record. The envelope (the transfer of BUNDLE_KEY_TRANSFER_ID) is loaded on a worker
 * thread.
 */
public class RedEnvelopeDetailsFragment extends MemoryDumpFragment {

    private static final String LOG_TAG = "RedEnvelopeDetailsFragment";
    public static final String BUNDLE_KEY_TRANSFER_ID = "BUNDLE_KEY_TRANSFER_ID";

    /**
     * Null when the arguments lack it; it is passed as it is to payQueryDetail.
     */
    public String transferId;
    public RedEnvelopeDetailsAdapter adapter;
    public RecyclerView recyclerView;
    public View progressContainer;
    public View tryAgainLayout;
    public HandlerThread workerThread;
    public Handler workerHandler;
    /**
     * Used only to deliver load results to the main thread. onDestroy clears its queue, and show's
     * view check covers a result posted after that.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) transferId = getArguments().getString(BUNDLE_KEY_TRANSFER_ID);
        workerThread = new HandlerThread(LOG_TAG);
        workerThread.start();
        // Has no callback: work arrives as Runnables that load posts.
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_envelope_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressContainer = view.findViewById(R.id.progress_container);
        tryAgainLayout = view.findViewById(R.id.tryAgainLayout);
        view.findViewById(R.id.backButton).setOnClickListener(v -> CommonUtils2.popBackStack(getParentFragmentManager()));
        view.findViewById(R.id.btn_try_again).setOnClickListener(v -> load());
        adapter = new RedEnvelopeDetailsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                // Passes the absolute offset rather than the step dy, so the adapter always gets
                // where the list stands.
                adapter.scroll(list.computeVerticalScrollOffset());
            }
        });
        load();
    }

    public final void load() {
        progressContainer.setVisibility(View.VISIBLE);
        tryAgainLayout.setVisibility(View.GONE);
        // The application context is captured on the main thread. requireContext would throw on
        // the worker if the fragment detached during the load, and the application context doesn't
        // hold the activity.
        Context context = requireContext().getApplicationContext();
        workerHandler.post(() -> {
            String response = PaymentManager.getInstance().payQueryDetail(context, transferId, "N");
            Transaction transaction = ResponseParser.parseTransaction(response);
            if (transaction != null) {
                // Member records are resolved on the worker thread, for every receiver and
                // separately for the user's own share, so the adapter gets them ready to show.
                for (Receiver receiver : transaction.getReceiverList()) {
                    receiver.setReceiveMember(MemberManager.getInstance().getMemberByUserId2(context, receiver.getReceiveUserId()));
                }
                if (transaction.getMyReceiver() != null) {
                    transaction.getMyReceiver().setReceiveMember(MemberManager.getInstance().getMemberByUserId2(context, transaction.getMyReceiver().getReceiveUserId()));
                }
            }
            // Posted even when the transaction is null, so a failed load reaches show and brings
            // up the retry layout.
            mainHandler.post(() -> show(transaction));
        });
    }

    /** Shows a loaded envelope; none (no answer or no such envelope) shows the retry layout. */
    public final void show(Transaction transaction) {
        // The screen may have been left during the load. With no view, nothing is touched.
        if (getView() == null) return;
        progressContainer.setVisibility(View.GONE);
        if (transaction == null) {
            tryAgainLayout.setVisibility(View.VISIBLE);
            return;
        }
        // A copy, so sorting doesn't reorder the transaction's own list.
        List<Receiver> receivers = new ArrayList<>(transaction.getReceiverList());
        // A transfer with a non-empty group id counts as a group envelope, and only then is the
        // receive count shown.
        boolean group = !TextUtils.isEmpty(transaction.getGroupId());
        // For example, toNum 5 with receiveNum 5 gives true, and receiveNum 3 gives false. An
        // empty list gives false, so no top mark is set with nobody to mark.
        boolean finishedLotto = SoltaRelConstants.TRANSFER_SUB_TYPE_LOTTO.equals(transaction.getTransferSubType())
                && transaction.getReceiveNum() >= transaction.getToNum() && !receivers.isEmpty();
        if (finishedLotto) {
            // Largest amount first: amounts 30, 120, 50 become 120, 50, 30. List.sort is stable,
            // so equal amounts keep the server's order.
            receivers.sort((a, b) -> Long.compare(b.getAmount(), a.getAmount()));
        }
        // The sender's member record is looked up here on the main thread, unlike the receivers'
        // records, which are resolved on the worker.
        adapter.setHeader(transaction, transaction.getMyReceiver(), MemberManager.getInstance().getMemberByUserId2(requireContext(), transaction.getCreateUserId()));
        adapter.setData(receivers);
        adapter.setShowReceiveNum(group);
        adapter.setShowRankingTop(finishedLotto);
        adapter.setShowFooter(true);
        // The header, rows and flags all change together, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated builds a new adapter each time, so the one tied to this view is released
        // here.
        if (adapter != null) adapter.release();
    }

    @Override
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        // Quitting drops Runnables still queued. One already running still posts to mainHandler,
        // and show's view check then stops it.
        if (workerThread != null) workerThread.quit();
    }
}
