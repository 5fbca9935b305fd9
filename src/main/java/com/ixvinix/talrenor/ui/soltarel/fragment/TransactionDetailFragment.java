/*
 * Shows the details of one transfer or red envelope. onCreate reads the transfer id from the
 * arguments. It also starts a background looper thread with its handler and builds a main-side
 * handler that reaches this fragment only through a weak reference. onViewCreated looks up every
 * row and label, then showProgress shows the loading state and posts message 1 to the worker
 * handler. The static bindTransaction fills every row from the transaction field, choosing text,
 * icon, color and visibility from the direction, type, subtype and status codes, so transaction,
 * activity and every view must already be set when it runs.
 */
package com.ixvinix.talrenor.ui.soltarel.fragment;

import callbacks.PermissionRequester;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.chat.Member;
import app.fans.handlers.ClickDispatcher;
import app.messaging.MessageDispatchHandler;
import app.pay.TransactionDetailClickListener;
import app.util.ActivityUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.soltarel.component.Bank;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;

import util.ListUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionDetailFragment extends MemoryDumpFragment {
    /**
     * Argument key read in onCreate; with no arguments bundle or no such key, transferId stays
     * null and the id row shows empty text.
     */
    public static final String BUNDLE_KEY_TRANSFER_ID = "bundle_key_transfer_id";

    /**
     * Started in onCreate and quit in onDestroy, so it lives for the whole fragment lifetime,
     * across any number of view recreations.
     */
    public HandlerThread workerThread;
    /**
     * Runs its messages on workerThread's looper rather than the main thread; showProgress sends
     * it what = 1.
     */
    public MessageDispatchHandler workerHandler;
    /**
     * Holds this fragment only through the WeakReference set in onCreate, so queued messages do
     * not keep a destroyed fragment reachable; its queue is emptied in onDestroy.
     */
    public WeakRefMessageHandler callbackHandler;

    /**
     * Set in onAttach and used by bindTransaction for strings, drawables and colors; it is null
     * until the fragment is attached.
     */
    public Activity activity;
    /**
     * Full id from the arguments; bindTransaction displays at most its last 16 characters.
     */
    public String transferId;

    public Button tryAgainButton;
    public LinearLayout payeeLayout;
    public LinearLayout payeeBankLayout;
    public LinearLayout payeeDateLayout;
    public LinearLayout serviceFeeLayout;
    public RelativeLayout progressContainer;
    public LinearLayout contentLayout;
    public LinearLayout tryAgainLayout;
    public LinearLayout commentLayout;
    public LinearLayout receiveAmountLayout;
    public LinearLayout payerDateLayout;
    public LinearLayout payerBankLayout;
    public LinearLayout dateLayout;
    public LinearLayout descLayout;
    public TextView noRecordText;

    public TextView statusText;
    public TextView idText;
    public TextView amountText;
    public TextView receiveAmountText;
    public TextView typeText;
    public TextView dateText;
    public TextView payerTitleText;
    public TextView payerText;
    public TextView payeeTitleText;
    public TextView payeeText;
    public TextView commentTitleText;
    public TextView commentText;
    public TextView payerBankText;
    public TextView payerDateText;
    public TextView payeeBankText;
    public TextView payeeDateText;
    public TextView serviceFeeText;
    public TextView descText;
    /**
     * Read by bindTransaction with no null check, so it must be assigned before that call.
     */
    public Transaction transaction;

    public TransactionDetailFragment() {
        // Created but never kept.
        new TransactionDetailClickListener(this, 1);
    }

    /**
     * The cast requires the host context to be an Activity; any other Context throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("TransactionDetailFragment", "onAttach");
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("TransactionDetailFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Arguments are read once per fragment instance, before the handlers exist, so transferId
        // is ready for any message the worker handles.
        Bundle bundle = getArguments();
        if (bundle != null) {
            transferId = bundle.getString(BUNDLE_KEY_TRANSFER_ID);
        }
        // The target is assigned right after construction and before the handler is published in
        // callbackHandler.
        WeakRefMessageHandler handler = new WeakRefMessageHandler(15);
        handler.target = new WeakReference<>(this);
        callbackHandler = handler;
        workerThread = new HandlerThread("transaction_list_worker");
        // The thread must be started before getLooper is called, because a HandlerThread has a
        // looper only once it runs; getLooper waits until that looper is ready.
        workerThread.start();
        // Created here in onCreate because showProgress, called from onViewCreated, sends to it
        // and would fail on a null handler.
        workerHandler = new MessageDispatchHandler(this, workerThread.getLooper(), 7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("TransactionDetailFragment", "onCreateView");
        // The inflated view is the one onViewCreated later searches; it is inflated with no
        // parent.
        View view = inflater.inflate(R.layout.fragment_mplus_pay_transaction_detail, null);
        return view;
    }

    @Override
    public void onDestroy() {
        LogUtil.log("TransactionDetailFragment", "onDestroy");
        // removeCallbacksAndMessages(null) drops every pending message and runnable. The queue is
        // cleared before quit ends the worker looper, so nothing still queued runs while the
        // fragment is destroyed.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        // Clearing the main-side queue as well stops results posted by the worker from reaching
        // the fragment after this point.
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("TransactionDetailFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.log("TransactionDetailFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log("TransactionDetailFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.log("TransactionDetailFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log("TransactionDetailFragment", "onResume");
        super.onResume();
        // Runs on every resume, so returning from another screen hides the bottom navigation
        // again.
        ActivityUtils.hideBottomNav(activity);
    }

    @Override
    public void onStart() {
        LogUtil.log("TransactionDetailFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("TransactionDetailFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.log("TransactionDetailFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Every lookup must finish before showProgress, which reads progressContainer,
        // contentLayout, tryAgainLayout and noRecordText.
        Button backButton = view.findViewById(R.id.backButton);
        progressContainer = view.findViewById(R.id.progress_container);
        contentLayout = view.findViewById(R.id.contentLayout);
        tryAgainLayout = view.findViewById(R.id.tryAgainLayout);
        noRecordText = view.findViewById(R.id.noRecordTextView);
        tryAgainButton = view.findViewById(R.id.btn_try_again);
        statusText = view.findViewById(R.id.statusTextView);
        idText = view.findViewById(R.id.idTextView);
        amountText = view.findViewById(R.id.amountTextView);
        receiveAmountLayout = view.findViewById(R.id.receiveAmountLayout);
        receiveAmountText = view.findViewById(R.id.receiveAmountTextView);
        typeText = view.findViewById(R.id.typeTextView);
        dateLayout = view.findViewById(R.id.dateLayout);
        dateText = view.findViewById(R.id.dateTextView);
        payerTitleText = view.findViewById(R.id.payerTitleTextView);
        payerText = view.findViewById(R.id.payerTextView);
        payeeLayout = view.findViewById(R.id.payeeLayout);
        payeeTitleText = view.findViewById(R.id.payeeTitleTextView);
        payeeText = view.findViewById(R.id.payeeTextView);
        commentLayout = view.findViewById(R.id.commentLayout);
        commentTitleText = view.findViewById(R.id.commentTitleTextView);
        commentText = view.findViewById(R.id.commentTextView);
        payerBankLayout = view.findViewById(R.id.payerBankLayout);
        payerBankText = view.findViewById(R.id.payerBankTextView);
        payerDateLayout = view.findViewById(R.id.payerDateLayout);
        payerDateText = view.findViewById(R.id.payerDateTextView);
        payeeBankLayout = view.findViewById(R.id.payeeBankLayout);
        payeeBankText = view.findViewById(R.id.payeeBankTextView);
        payeeDateLayout = view.findViewById(R.id.payeeDateLayout);
        payeeDateText = view.findViewById(R.id.payeeDateTextView);
        serviceFeeLayout = view.findViewById(R.id.serviceFeeLayout);
        serviceFeeText = view.findViewById(R.id.serviceFeeTextView);
        descLayout = view.findViewById(R.id.descLayout);
        descText = view.findViewById(R.id.descTextView);

        // Both listeners are field initializers, which run before the constructor body, so they
        // are already non-null here.
        backButton.setOnClickListener(backClickListener);
        tryAgainButton.setOnClickListener(retryClickListener);

        // Each newly created view starts in the loading state and queues message 1 on the worker
        // thread.
        showProgress();
        ListUtils.setupViewGroup((ViewGroup) view, false);
    }

    /**
     * Built once per fragment instance and attached to the back button of each view created during
     * its life.
     */
    public final ClickDispatcher backClickListener = new ClickDispatcher(this, 26);

    /**
     * The instance with argument 0 goes on the try-again button; the constructor builds a separate
     * one with argument 1.
     */
    public final TransactionDetailClickListener retryClickListener = new TransactionDetailClickListener(this, 0);

    /**
     * Makes the progress container the only visible state by hiding the content, retry and
     * empty-record views. It then posts what = 1 without waiting, so the screen stays in this
     * state until other code changes the views.
     */
    public final void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        noRecordText.setVisibility(View.GONE);
        workerHandler.sendEmptyMessage(1);
    }

    /**
     * Called with the fragment as an argument rather than on it. It reads transaction, activity
     * and the view fields directly, so they must all be set, and it must run on the main thread
     * because it updates views.
     */
    public static void bindTransaction(TransactionDetailFragment fragment) {
        String id = fragment.transferId;
        // Ids longer than 16 characters keep only their last 16: a 20-character id gives
        // substring(4), its characters 5 to 20. Shorter, empty or null ids pass through unchanged.
        if (!TextUtils.isEmpty(fragment.transferId) && fragment.transferId.length() > 16) {
            id = fragment.transferId.substring(fragment.transferId.length() - 16);
        }
        fragment.idText.setText(id);

        String amountStr;
        // Received transfers (direction "R") show the receive amount and all others the amount.
        // "%,d" with Locale.TAIWAN groups digits, so 1234567 becomes "1,234,567", which then fills
        // the money_with_unit format.
        if ("R".equals(fragment.transaction.getTransferDirection())) {
            amountStr = String.format(Locale.TAIWAN, "%,d", fragment.transaction.getReceiveAmount());
        } else {
            amountStr = String.format(Locale.TAIWAN, "%,d", fragment.transaction.getAmount());
        }

        fragment.amountText.setText(String.format(Locale.TAIWAN, fragment.activity.getString(R.string.money_with_unit), amountStr));

        // The total-received row appears only for red envelopes whose direction is not "R"; every
        // other case hides it.
        if (fragment.transaction.isRedEnvelope()) {
            if ("R".equals(fragment.transaction.getTransferDirection())) {
                fragment.receiveAmountLayout.setVisibility(View.GONE);
            } else {
                String receiveAmount = String.format(Locale.TAIWAN, "%,d", fragment.transaction.getTotalReceiveAmount());
                fragment.receiveAmountLayout.setVisibility(View.VISIBLE);
                fragment.receiveAmountText.setText(String.format(Locale.TAIWAN, fragment.activity.getString(R.string.money_with_unit), receiveAmount));
            }
        } else {
            fragment.receiveAmountLayout.setVisibility(View.GONE);
        }

        String type;
        // A red envelope whose creator id matches the celebrity prefix or that has a group id is
        // labelled by subtype: "1" normal, "2" lotto, and any other value, null included, specific
        // amount. Any other red envelope gets the P2P label, and a non-envelope the payment label.
        if (fragment.transaction.isRedEnvelope()) {
            if (Member.matchesCelebrityPrefix(fragment.transaction.getCreateUserId()) || !TextUtils.isEmpty(fragment.transaction.getGroupId())) {
                if ("1".equals(fragment.transaction.getTransferSubType())) {
                    type = fragment.activity.getString(R.string.normalRedEnvelope);
                } else if ("2".equals(fragment.transaction.getTransferSubType())) {
                    type = fragment.activity.getString(R.string.lottoRedEnvelope);
                } else {
                    type = fragment.activity.getString(R.string.specificAmountRedEnvelope);
                }
            } else {
                type = fragment.activity.getString(R.string.P2pRedEnvelope);
            }
        } else {
            type = fragment.activity.getString(R.string.payment);
        }
        fragment.typeText.setText(type);

        if (fragment.transaction.isRedEnvelope()) {
            // Red envelopes with transfer type "2" hide the date row. Otherwise direction "P" uses
            // the display time and any other direction uses the first receiver's receive time.
            // When no date is found, the row stays visible and dateText is not touched.
            if ("2".equals(fragment.transaction.getTransferType())) {
                fragment.dateLayout.setVisibility(View.GONE);
            } else {
                fragment.dateLayout.setVisibility(View.VISIBLE);

                Date date = null;
                if ("P".equals(fragment.transaction.getTransferDirection())) {
                    date = fragment.transaction.getDisplayTime();
                } else {
                    List<Receiver> receiverList = fragment.transaction.getReceiverList();
                    if (receiverList != null && !receiverList.isEmpty()) {
                        date = receiverList.get(0).getReceiveTime();
                    }
                }
                if (date != null) {
                    String dateStr = PermissionRequester.format(date, "yyyy/MM/dd HH:mm:ss");
                    fragment.dateText.setText(dateStr);
                }

            }
        } else {
            // Non-envelopes hide this row; their dates appear in the payer and payee date rows
            // further down.
            fragment.dateLayout.setVisibility(View.GONE);
            fragment.dateText.setText(null);
        }

        if (fragment.transaction.isRedEnvelope()) {
            fragment.payerTitleText.setText(R.string.red_envelope_payer);
        } else {
            fragment.payerTitleText.setText(R.string.transfer_payer);
        }

        // A creator id matching the celebrity prefix gets a mark drawable to the left of the
        // nickname.
        if (Member.matchesCelebrityPrefix(fragment.transaction.getCreateUserId())) {
            fragment.payerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.starclub_mark, 0, 0, 0);
        }
        fragment.payerText.setText(fragment.transaction.getCreateNickName());

        // Group transfers in direction "P" hide the payee row. Otherwise the title depends on
        // transfer type "1". The name comes from the first receiver for celebrity or group
        // transfers and from the transaction's own receive nickname for the rest; an empty or null
        // receiver list shows empty text.
        if (!TextUtils.isEmpty(fragment.transaction.getGroupId()) && "P".equals(fragment.transaction.getTransferDirection())) {
            fragment.payeeLayout.setVisibility(View.GONE);
        } else {

            if ("1".equals(fragment.transaction.getTransferType())) {
                fragment.payeeTitleText.setText(R.string.red_envelope_payee);
            } else {
                fragment.payeeTitleText.setText(R.string.transfer_payee);
            }

            String payee = null;
            if (Member.matchesCelebrityPrefix(fragment.transaction.getCreateUserId()) || !TextUtils.isEmpty(fragment.transaction.getGroupId())) {
                List<Receiver> receiverList = fragment.transaction.getReceiverList();
                if (receiverList != null && !receiverList.isEmpty()) {
                    Receiver receiver = receiverList.get(0);
                    payee = receiver.getReceiveNickname();
                }
            } else {
                payee = fragment.transaction.getReceiveNickname();
            }
            fragment.payeeText.setText(payee);
        }


        // Red envelopes show the transfer display text as the comment. Received transfers hide the
        // row. A payment whose pay bank code passes Bank's check shows its passbook note under a
        // different title, and any other payment hides the row.
        if (fragment.transaction.isRedEnvelope()) {
            fragment.commentTitleText.setText(R.string.comment);
            fragment.commentText.setVisibility(View.VISIBLE);
            fragment.commentText.setText(fragment.transaction.getTransferDisplay());
        } else if ("R".equals(fragment.transaction.getTransferDirection())) {
            fragment.commentLayout.setVisibility(View.GONE);
            fragment.commentText.setText(null);
        } else if (Bank.isFubonBank(fragment.transaction.getPayBankCode())) {
            fragment.commentLayout.setVisibility(View.VISIBLE);
            fragment.commentTitleText.setText(R.string.passbook_note);
            fragment.commentText.setText(fragment.transaction.getPassbookNote());
        } else {
            fragment.commentLayout.setVisibility(View.GONE);
            fragment.commentText.setText(null);
        }

        String status;
        if (fragment.transaction.isRedEnvelope()) {
            // For paid envelopes, transfer status "2" is checked before display status, so it wins
            // even when the display status is "IV" or "E".
            if ("P".equals(fragment.transaction.getTransferDirection())) {
                if ("2".equals(fragment.transaction.getTransferStatus())) {
                    status = fragment.activity.getString(R.string.red_envelope_pay_success);
                } else if ("IV".equals(fragment.transaction.getDisplayStatus())) {
                    status = fragment.activity.getString(R.string.already_invalided);
                } else if ("E".equals(fragment.transaction.getDisplayStatus())) {
                    status = fragment.activity.getString(R.string.already_expired);
                } else {
                    status = fragment.activity.getString(R.string.already_redeemed);
                }
            } else {
                status = fragment.activity.getString(R.string.red_envelope_receive_success);
                // Received envelopes add the account result in parentheses: an empty second
                // receive code reads pending, "0000" success and any other code failure. With no
                // own receiver, only the base text shows.
                if (fragment.transaction.getMyReceiver() != null) {
                    String secondReceiveCode = fragment.transaction.getMyReceiver().getSecondReceiveCode();
                    if (TextUtils.isEmpty(secondReceiveCode)) {
                        status = new StringBuilder().append(status).append("(")
                                .append(fragment.activity.getString(R.string.pending_account)).append(")").toString();
                    } else if ("0000".equals(secondReceiveCode)) {
                        status = new StringBuilder().append(status).append("(")
                                .append(fragment.activity.getString(R.string.success_account)).append(")").toString();
                    } else {
                        status = new StringBuilder().append(status).append("(")
                                .append(fragment.activity.getString(R.string.failure_account)).append(")").toString();
                    }
                }
            }
        } else {
            // Paid transfers map "IV", "E", "PS" and "PF" to their own texts and every other code
            // to the in-progress text; in this branch, received transfers read as received
            // successfully.
            if ("P".equals(fragment.transaction.getTransferDirection())) {
                if ("IV".equals(fragment.transaction.getDisplayStatus())) {
                    status = fragment.activity.getString(R.string.already_invalided);
                } else if ("E".equals(fragment.transaction.getDisplayStatus())) {
                    status = fragment.activity.getString(R.string.already_expired);
                } else if ("PS".equals(fragment.transaction.getDisplayStatus())) {
                    status = fragment.activity.getString(R.string.transfer_pay_success);
                } else if ("PF".equals(fragment.transaction.getDisplayStatus())) {
                    status = fragment.activity.getString(R.string.transfer_pay_fail);
                } else {
                    status = fragment.activity.getString(R.string.transfer_paying);
                }
            } else {
                status = fragment.activity.getString(R.string.transfer_receive_success);
            }
        }
        fragment.statusText.setText(status);

        int drawableRes;
        int textColor;
        // The icon and color must follow the same codes as the status text above. "IV" and "E" use
        // the failed look unless a paid red envelope has transfer status "2", a non-empty code
        // other than "0000" marks a received envelope as failed,
        // and an ordinary payment is processing only for "A" and succeeded only for "PS". Every
        // other payment status, including "IV", "E" and "PF", uses the failed look.
        if (fragment.transaction.isRedEnvelope()) {
            if ("P".equals(fragment.transaction.getTransferDirection())) {
                if ("2".equals(fragment.transaction.getTransferStatus())) {
                    drawableRes = R.drawable.img_check_trd;
                    textColor = R.color.colorPrimary;
                } else if ("IV".equals(fragment.transaction.getDisplayStatus())) {
                    drawableRes = R.drawable.img_failed_trd;
                    textColor = R.color.no_bg_color_nor;
                } else if ("E".equals(fragment.transaction.getDisplayStatus())) {
                    drawableRes = R.drawable.img_failed_trd;
                    textColor = R.color.no_bg_color_nor;
                } else {
                    drawableRes = R.drawable.img_check_trd;
                    textColor = R.color.colorPrimary;
                }
            } else {
                drawableRes = R.drawable.img_check_trd;
                textColor = R.color.colorPrimary;
                // An empty second receive code leaves the check icon and primary color, even
                // though the text above reads pending.
                if (fragment.transaction.getMyReceiver() != null) {
                    String secondReceiveCode = fragment.transaction.getMyReceiver().getSecondReceiveCode();
                    if (!TextUtils.isEmpty(secondReceiveCode) && !"0000".equals(secondReceiveCode)) {
                        drawableRes = R.drawable.img_failed_trd;
                        textColor = R.color.no_bg_color_nor;
                    }
                }
            }
        } else {
            if ("P".equals(fragment.transaction.getTransferDirection())) {
                if ("A".equals(fragment.transaction.getDisplayStatus())) {
                    drawableRes = R.drawable.img_processing_trd;
                    textColor = R.color.function_button_text_color;
                } else if ("PS".equals(fragment.transaction.getDisplayStatus())) {
                    drawableRes = R.drawable.img_check_trd;
                    textColor = R.color.colorPrimary;
                } else {
                    drawableRes = R.drawable.img_failed_trd;
                    textColor = R.color.no_bg_color_nor;
                }
            } else {
                drawableRes = R.drawable.img_check_trd;
                textColor = R.color.colorPrimary;
            }
        }

        // Resources are resolved against the activity, so this needs an attached fragment. The
        // icon is placed left of the status text at its intrinsic size.
        Drawable drawable = ContextCompat.getDrawable(fragment.activity, drawableRes);
        fragment.statusText.setTextColor(ContextCompat.getColor(fragment.activity, textColor));
        fragment.statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);




        // The payer bank row joins code, a space, name, a line break and account, so code 012,
        // name X and account 123 give "012 X\n123"; red envelopes hide and clear it.
        if (fragment.transaction.isRedEnvelope()) {
            fragment.payerBankLayout.setVisibility(View.GONE);
            fragment.payerBankText.setText(null);
        } else {
            fragment.payerBankLayout.setVisibility(View.VISIBLE);
            String payerBank = fragment.transaction.getPayBankCode() + " " + fragment.transaction.getPayBankName() + "\n"
                    + fragment.transaction.getPayBankAccount();
            fragment.payerBankText.setText(payerBank);
        }

        if (fragment.transaction.isRedEnvelope()) {
            fragment.payerDateLayout.setVisibility(View.GONE);
            fragment.payerDateText.setText(null);
        } else {
            fragment.payerDateLayout.setVisibility(View.VISIBLE);
            // Payments show the display time as the payer date, using the same yyyy/MM/dd HH:mm:ss
            // pattern as the other date rows.
            String result = PermissionRequester.format(fragment.transaction.getDisplayTime(), "yyyy/MM/dd HH:mm:ss");
            fragment.payerDateText.setText(result);
        }

        if (fragment.transaction.isRedEnvelope()) {
            fragment.payeeBankLayout.setVisibility(View.GONE);
            fragment.payeeBankText.setText(null);
        } else {
            fragment.payeeBankLayout.setVisibility(View.VISIBLE);
            String payee = null;
            // Only the first receiver supplies the payee bank, and later receivers are ignored; a
            // null or empty list leaves the row visible with empty text.
            List<Receiver> receiverList = fragment.transaction.getReceiverList();
            if (receiverList != null && !receiverList.isEmpty()) {
                Receiver receiver = receiverList.get(0);
                payee = receiver.getRecBankCode() + " " + receiver.getRecBankName() + "\n"
                        + receiver.getRecBankAccount();
            }
            fragment.payeeBankText.setText(payee);
        }


        if (fragment.transaction.isRedEnvelope()) {
            fragment.payeeDateLayout.setVisibility(View.GONE);
            fragment.payeeDateText.setText(null);
        } else {
            fragment.payeeDateLayout.setVisibility(View.VISIBLE);
            Date date = null;
            // The payee date is the first receiver's receive time; when there is none, the row
            // stays visible and its text is not changed.
            List<Receiver> receiverList = fragment.transaction.getReceiverList();
            if (receiverList != null && !receiverList.isEmpty()) {
                Receiver receiver = receiverList.get(0);
                date = receiver.getReceiveTime();
            }
            if (date != null) {
                String result = PermissionRequester.format(date, "yyyy/MM/dd HH:mm:ss");
                fragment.payeeDateText.setText(result);
            }
        }

        // The service fee row shows for every direction except "R", whether or not the transaction
        // is a red envelope. Both branches format the fee exactly as the amount, so a fee of 15
        // reads "15" inside money_with_unit.
        if (fragment.transaction.isRedEnvelope()) {
            if ("R".equals(fragment.transaction.getTransferDirection())) {
                fragment.serviceFeeLayout.setVisibility(View.GONE);
            } else {
                fragment.serviceFeeLayout.setVisibility(View.VISIBLE);
                String serviceFee = String.format(Locale.TAIWAN, "%,d", fragment.transaction.getServiceFee());
                fragment.serviceFeeText.setText(String.format(Locale.TAIWAN, fragment.activity.getString(R.string.money_with_unit), serviceFee));
            }
        } else {
            if ("R".equals(fragment.transaction.getTransferDirection())) {
                fragment.serviceFeeLayout.setVisibility(View.GONE);
            } else {
                fragment.serviceFeeLayout.setVisibility(View.VISIBLE);
                String serviceFee = String.format(Locale.TAIWAN, "%,d", fragment.transaction.getServiceFee());
                fragment.serviceFeeText.setText(String.format(Locale.TAIWAN, fragment.activity.getString(R.string.money_with_unit), serviceFee));
            }
        }

        // The description row appears only for payments and shows the same transfer display text
        // that red envelopes use as their comment.
        if (fragment.transaction.isRedEnvelope()) {
            fragment.descLayout.setVisibility(View.GONE);
        } else {
            fragment.descLayout.setVisibility(View.VISIBLE);
            fragment.descText.setText(fragment.transaction.getTransferDisplay());
        }
    }

}
