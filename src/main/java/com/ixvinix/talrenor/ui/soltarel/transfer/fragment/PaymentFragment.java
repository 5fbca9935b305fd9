/*
 * Fragment with a form for an amount, a message limited to 24 bytes and a note limited to 16
 * bytes, each with a live counter. If NotificationHandler reports no bound account, it pops itself
 * off the back stack before wiring anything. An optional PaymentInfo prefills the form, enables
 * sending and can lock the fields. A SoltaRelCreateHelper is given the shared action listener and
 * is released in onDestroyView. The note section is hidden unless the stored bank code passes
 * Bank.isFubonBank.
 */
package com.ixvinix.talrenor.ui.soltarel.transfer.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import soltarel.transfer.ui.AmountFocusRunnable;
import com.talrenor.R;
import com.talrenor.databinding.FragmentPaymentBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.soltarel.component.Bank;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper;
import com.ixvinix.talrenor.ui.soltarel.component.PaymentInfo;
import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools;

import util.ListUtils;

import java.util.Locale;

import app.util.CommonUtils2;

import app.push.notify.NotificationHandler;

import app.messaging.InputTextWatcher;

import soltarel.transfer.ui.PaymentFragmentClickListener;
import soltarel.transfer.ui.EditFocusListener;
import soltarel.transfer.ui.ByteLimitWatcher;
import soltarel.transfer.ui.PaymentActionListener;

public class PaymentFragment extends MemoryDumpFragment {

    /**
     * Set in onCreate through requireActivity and used later for dialogs, the keyboard, focus
     * posting and preferences.
     */
    public FragmentActivity activity;
    public String chatRoomId;
    /**
     * Null when no PaymentInfo was passed; the form then starts empty and editable.
     */
    public PaymentInfo paymentInfo;

    public FragmentPaymentBinding binding;
    public SoltaRelCreateHelper createHelper;

    public ProgressDialog progressDialog;

    public static final String BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_chat_room_id";
    public static final String BUNDLE_KEY_PAYMENT_INFO = "BUNDLE_KEY_PAYMENT_INFO";

    public final PaymentActionListener actionListener = new PaymentActionListener(this);

    public PaymentFragment() {
    }

    /**
     * Either argument may be null on its own. With maxLength 24 the counter starts as "0/24". The
     * byte-limit watcher and focus listener are attached only when an EditText is given.
     */
    public static void setupCounter(int maxLength, EditText editText, TextView counterTextView, boolean isShowBookNote) {

        if (counterTextView != null) {
            counterTextView.setText(new StringBuilder().append("0/").append(maxLength));
        }

        if (editText != null) {
            editText.addTextChangedListener(new ByteLimitWatcher(maxLength, editText, counterTextView, isShowBookNote));
            editText.setOnFocusChangeListener(new EditFocusListener(counterTextView, editText));
        }
    }

    /**
     * The dialog is created lazily on the first call and reused after that. It needs activity, so
     * it must not be called before onCreate.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.proccessing));
        }
        progressDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log("PaymentFragment", "onCreate");

        super.onCreate(savedInstanceState);

        // requireActivity throws IllegalStateException if the fragment is not attached.
        activity = requireActivity();

        Bundle b = getArguments();
        // Without arguments both fields end up null.
        chatRoomId = (b != null) ? b.getString(BUNDLE_KEY_CHAT_ROOM_ID) : null;
        paymentInfo = (b != null) ? b.getParcelable(BUNDLE_KEY_PAYMENT_INFO) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log("PaymentFragment", "onCreateView");

        // The binding is inflated without attaching it to the container. onDestroyView sets it
        // back to null, so binding is only valid between these two callbacks.
        binding = FragmentPaymentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.log("PaymentFragment", "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("PaymentFragment", "onDestroyView");

        super.onDestroyView();
        // Hides the keyboard as the view is torn down.
        CommonUtils2.hideKeyboard(activity);

        // createHelper is only set after the bound-account check passes, so it is null when
        // onViewCreated returned early.
        if (createHelper != null) {
            createHelper.release();
        }
        binding = null;
    }

    @Override
    public void onStart() {
        LogUtil.log("PaymentFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("PaymentFragment", "onStop");
        super.onStop();
    }

    @Override
    @SuppressWarnings("all")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.log("PaymentFragment", "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // Returning early leaves createHelper null and sets up none of the listeners below.
        if (!NotificationHandler.getInstance().hasBoundAccount(activity)) {
            CommonUtils2.popBackStack(getParentFragmentManager());
            return;
        }

        createHelper = new SoltaRelCreateHelper();
        createHelper.setActionListener(actionListener);

        binding.back.setOnClickListener(new PaymentFragmentClickListener(this, 0));
        // Sending starts disabled; in this method only the prefilled path below enables it.
        binding.sendBtn.setEnabled(false);
        binding.sendBtn.setOnClickListener(new PaymentFragmentClickListener(this, 1));
        binding.clearBtn.setOnClickListener(new PaymentFragmentClickListener(this, 2));

        binding.moneyEdit.addTextChangedListener(new InputTextWatcher(this));
        // The watchers are attached before the prefilled text is set below, so that setText also
        // passes through them.
        setupCounter(24, binding.msgEdit, binding.msgCount, false);
        setupCounter(16, binding.bookNoteEdit, binding.bookNoteCount, true);

        // Stays true when there is no PaymentInfo, so a blank form is always editable.
        boolean canEdits = true;

        if (paymentInfo != null) {
            // The amount is formatted with grouping, so 12345 becomes "12,345".
            String formattedAmount = String.format(Locale.TAIWAN, "%,d", paymentInfo.getAmount());
            binding.moneyEdit.setText(formattedAmount);

            int bytes = TransferTools.getSpecByte(paymentInfo.getMessage());
            // A message of 10 bytes shows "10/24"; above 24 bytes this method leaves the label
            // untouched.
            if (bytes <= 24) {
                String newMessage = String.format(Locale.TAIWAN, "%d/24", bytes);
                binding.msgCount.setText(newMessage);
            }

            binding.msgCount.setVisibility(View.VISIBLE);
            binding.msgEdit.setText(paymentInfo.getMessage());

            int bookNoteBytes = TransferTools.getSpecByteForFuboPassBookNote(paymentInfo.getNote());

            // Note bytes are compared with the 16-byte note limit; longer text keeps the initial
            // "0/16" label.
            if (bookNoteBytes <= 16) {
                String newMessage = String.format(Locale.TAIWAN, "%d/16", bookNoteBytes);

                binding.bookNoteCount.setText(newMessage);
            }

            binding.bookNoteCount.setVisibility(View.VISIBLE);
            binding.bookNoteEdit.setText(paymentInfo.getNote());

            binding.sendBtn.setEnabled(true);

            // The prefilled info decides whether the three inputs remain editable.
            canEdits = paymentInfo.getCanEdits();
        }

        if (!canEdits) {
            binding.moneyEdit.setEnabled(false);
            binding.msgEdit.setEnabled(false);
            binding.bookNoteEdit.setEnabled(false);
            binding.clearBtn.setVisibility(View.GONE);
        }
        else {
            // When the form is editable, an AmountFocusRunnable is posted on the decor view with a
            // 100 ms delay.
            activity.getWindow().getDecorView().postDelayed(new AmountFocusRunnable(this), 100L);
        }

        NotificationHandler.getInstance();
        // The note layout is hidden for any bank code that Bank.isFubonBank rejects.
        if (!Bank.isFubonBank(FinancePreferences.getInstance(activity).getBankCode())) {
            binding.bankNoteLayout.setVisibility(View.GONE);
        }

        ListUtils.setEnabledRecursive(binding.getRoot(), false);
    }
}
