/*
 * Builds the detail rows of one Transaction. getCount stays 0 until a transaction is given; after
 * that, each position's key from itemKeys picks a name resource in nameOf and a text built in
 * valueOf. Rows reuse convertView through the binding stored as its tag. Only the value of the
 * STATUS row gets a ClickHandler, and only for an invalidated transfer that carries an
 * invalid-display message.
 */
package soltarel.transfer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrenor.R;
import com.talrenor.databinding.AdapterTransferDetailItemBinding;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment;

import callbacks.PermissionRequester;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a transfer's detail: one name and value per key of itemKeys (STATUS, SERVICE_FEE,
 * PAYACCOUNT, PAYTIME, RECACCOUNT, RECTIME, PASSBOOKNOTE, TRANSTION_ID), read from the transfer.
 * An invalidated transfer's status row explains itself when tapped.
 */
public final class TransferDetailAdapter extends BaseAdapter {

    public final PaymentDetailFragment fragment;
    public final Context context;
    /**
     * Null until setTransaction; getView and valueOf dereference it without a check, which is safe
     * only because getCount reports no rows before it is set.
     */
    public Transaction transaction;
    /**
     * Empty by default, so a transaction alone still shows no rows until keys are given.
     */
    public List<String> itemKeys = Collections.emptyList();

    public TransferDetailAdapter(PaymentDetailFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Does not refresh the list by itself; notifyDataSetChanged must follow, as the detail handler
     * does after loading.
     */
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public int getCount() {
        return transaction == null ? 0 : itemKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return itemKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterTransferDetailItemBinding binding;
        if (convertView == null) {
            binding = AdapterTransferDetailItemBinding.inflate(LayoutInflater.from(context), parent, false);
            // Stored as the root's tag so a recycled row, handed back as convertView, reuses it
            // without inflating again.
            binding.root.setTag(binding);
        } else {
            binding = (AdapterTransferDetailItemBinding) convertView.getTag();
        }
        String key = itemKeys.get(position);
        binding.name.setText(nameOf(key));
        binding.value.setText(valueOf(key));
        boolean explained = "STATUS".equals(key) && SoltaRelConstants.REDEEM_STATUS_INVALIDED.equals(transaction.getDisplayStatus())
                && !TextUtils.isEmpty(transaction.getInvalidDisplayMessage());
        // Set to null in every other case, so a recycled row that once showed a tappable status
        // does not keep the tap.
        binding.value.setOnClickListener(explained ? new ClickHandler(this, ClickHandler.ACTION_HISTORY_DETAIL_CANCEL_TRANS_WARN) : null);
        return binding.root;
    }

    private int nameOf(String key) {
        switch (key) {
            case "STATUS": return R.string.transfer_status;
            case "SERVICE_FEE": return R.string.service_fee;
            case "PAYACCOUNT": return R.string.transfer_payer;
            case "PAYTIME": return R.string.pay_time;
            case "RECACCOUNT": return R.string.transfer_payee;
            case "RECTIME": return R.string.receive_time;
            case "PASSBOOKNOTE": return R.string.passbook_note;
            // TRANSTION_ID and any unknown key share the transfer id name, matching valueOf's
            // default.
            default: return R.string.transfer_id;
        }
    }

    private String valueOf(String key) {
        // Only the first receiver is shown; an empty list leaves receiver null, which RECACCOUNT
        // and RECTIME both handle.
        Receiver receiver = transaction.getReceiverList().isEmpty() ? null : transaction.getReceiverList().get(0);
        switch (key) {
            case "STATUS": {
                // A received transfer always shows the receive-success text, whatever its display
                // status.
                if (!SoltaRelConstants.DIRECTION_PAYMENT.equals(transaction.getTransferDirection())) {
                    return context.getString(R.string.transfer_receive_success);
                }
                String status = transaction.getDisplayStatus();
                if (SoltaRelConstants.REDEEM_STATUS_INVALIDED.equals(status)) return context.getString(R.string.already_invalided);
                if (SoltaRelConstants.REDEEM_STATUS_EXPIRED.equals(status)) return context.getString(R.string.already_expired);
                if (SoltaRelConstants.REDEEM_STATUS_PAYMENT_SUCCESS.equals(status)) return context.getString(R.string.transfer_pay_success);
                if (SoltaRelConstants.REDEEM_STATUS_PAYMENT_FAILURE.equals(status)) return context.getString(R.string.transfer_pay_fail);
                // Any display status not matched above, including null, reads as still paying.
                return context.getString(R.string.transfer_paying);
            }
            case "SERVICE_FEE":
                // The fee is grouped first and then put into the money-with-unit pattern; for
                // example, 1500 goes in as "1,500".
                return String.format(Locale.TAIWAN, context.getString(R.string.money_with_unit),
                        String.format(Locale.TAIWAN, "%,d", transaction.getServiceFee()));
            case "PAYACCOUNT":
                return transaction.getCreateNickName() + "\n" + transaction.getPayBankCode() + " " + transaction.getPayBankName()
                        + "\n" + transaction.getPayBankAccount();
            case "PAYTIME":
                return PermissionRequester.formatDate(transaction.getDisplayTime(), "yyyy/MM/dd HH:mm:ss");
            case "RECACCOUNT":
                // Without a receiver, only the transaction's receive nickname is shown; with one,
                // its nickname, bank code and name, and account appear on three lines.
                return receiver == null ? transaction.getReceiveNickname() : receiver.getReceiveNickname() + "\n"
                        + receiver.getRecBankCode() + " " + receiver.getRecBankName() + "\n" + receiver.getRecBankAccount();
            case "RECTIME":
                return receiver == null ? "" : PermissionRequester.formatDate(receiver.getReceiveTime(), "yyyy/MM/dd HH:mm:ss");
            case "PASSBOOKNOTE":
                return transaction.getPassbookNote();
            default:
                return transaction.getTransferId();
        }
    }
}
