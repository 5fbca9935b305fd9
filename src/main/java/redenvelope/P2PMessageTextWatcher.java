/*
 * After each edit of the message field, passes the text to TransferTools.limitBytes with a 24-byte
 * limit and the passbook-note count turned off. It then writes the returned byte count into the
 * fragment's counter. The binding is fetched again on every call.
 */
package redenvelope;

import android.text.Editable;
import android.text.TextWatcher;

import com.talrenor.databinding.FragmentP2pRedEnvelopeBinding;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools;

import java.util.Locale;

/**
 * The message field of the one-to-one red envelope screen: at most 24 bytes (TransferTools), with
 * the count shown as "n/24".
 */
public final class P2PMessageTextWatcher implements TextWatcher {

    public final P2PRedEnvelopeFragment fragment;

    public P2PMessageTextWatcher(P2PRedEnvelopeFragment fragment) {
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
        // Null once the fragment's view is gone; limitBytes still runs on s, and only the counter
        // update is skipped.
        FragmentP2pRedEnvelopeBinding binding = fragment.getBinding();
        int bytes = TransferTools.limitBytes(s, 24, false);
        if (binding != null) binding.msgCount.setText(String.format(Locale.TAIWAN, "%d/24", bytes));
    }
}
