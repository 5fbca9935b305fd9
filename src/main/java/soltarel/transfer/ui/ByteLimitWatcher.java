package soltarel.transfer.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools;

import java.util.Locale;

/**
 * Keeps a field within maxLength bytes, counted as TransferTools counts them (for a passbook note,
 * the bank's own count), and shows the count as "n/maxLength". A null counter is skipped.
 */
public final class ByteLimitWatcher implements TextWatcher {

    public final int maxLength;
    public final EditText editText;
    public final TextView counterTextView;
    public final boolean isShowBookNote;

    public ByteLimitWatcher(int maxLength, EditText editText, TextView counterTextView, boolean isShowBookNote) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.counterTextView = counterTextView;
        this.isShowBookNote = isShowBookNote;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int bytes = TransferTools.limitBytes(s, maxLength, isShowBookNote);
        if (counterTextView != null) {
            counterTextView.setText(String.format(Locale.TAIWAN, "%d/%d", bytes, maxLength));
        }
    }
}
