package app.redenvelope.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.talrenor.R;
import com.talrenor.databinding.FragmentP2pRedEnvelopeBinding;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools;

/**
 * The amount field of the one-to-one red envelope screen: the amount is shown grouped, and send
 * is on, labelled with the amount, only for an amount above 0.
 */
public final class P2PRedEnvelopeTextWatcher implements TextWatcher {

    public final P2PRedEnvelopeFragment fragment;

    public P2PRedEnvelopeTextWatcher(P2PRedEnvelopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        FragmentP2pRedEnvelopeBinding binding = fragment.getBinding();
        if (binding == null) return;
        int amount = TransferTools.formatAmount(s);
        if (amount > 0) {
            binding.sendBtn.setText(fragment.getString(R.string.send_red_envelope_send, amount));
        } else {
            binding.sendBtn.setText(R.string.send_red_envelope_send_without_amount);
        }
        binding.sendBtn.setEnabled(amount > 0);
    }
}
