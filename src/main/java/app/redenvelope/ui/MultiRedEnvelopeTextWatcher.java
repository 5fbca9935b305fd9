package app.redenvelope.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.talrenor.databinding.FragmentMultiRedEnvelopeBinding;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools;

import java.util.Locale;

/**
 * Fields of the group red envelope screen: mode 0 the message (at most 24 bytes, count shown as
 * "n/24"), any other mode the amount (shown grouped; the send button follows it).
 */
public final class MultiRedEnvelopeTextWatcher implements TextWatcher {

    public final MultiRedEnvelopeFragment fragment;
    public final int mode;

    public MultiRedEnvelopeTextWatcher(MultiRedEnvelopeFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        FragmentMultiRedEnvelopeBinding binding = fragment.getBinding();
        if (binding == null) return;
        if (mode == 0) {
            int bytes = TransferTools.limitBytes(s, 24, false);
            binding.msgCount.setText(String.format(Locale.TAIWAN, "%d/24", bytes));
        } else {
            TransferTools.formatAmount(s);
            fragment.updateSendButton();
        }
    }
}
