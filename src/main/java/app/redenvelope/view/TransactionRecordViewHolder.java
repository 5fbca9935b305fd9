/*
 * Footer view holder for the transaction record link. It sets the link text from the current
 * language preference and attaches a TransactionRecordClickListener that opens the transaction
 * list.
 */
package app.redenvelope.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.RedEnvelopeDetailsAdapter;

/**
 * Footer holder with a "Transaction Record" link.
 * Clicking opens the transaction list.
 */
public final class TransactionRecordViewHolder extends RecyclerView.ViewHolder {

    public final RedEnvelopeDetailsAdapter adapter;

    public TransactionRecordViewHolder(RedEnvelopeDetailsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        Context context = adapter.context;
        TextView textView = (TextView) view.findViewById(R.id.transRecordText);
        // getLanguage() must not return null, or equals() throws. Only the exact value "en" gets
        // the leading space.
        if (AppPreferences2.getLanguage().equals("en")) {
            // With English, a space is put before the text, giving " " + transaction_record; other
            // languages show the string as is.
            textView.setText(" " + context.getString(R.string.transaction_record));
        } else {
            textView.setText(context.getString(R.string.transaction_record));
        }
        // The listener keeps this holder, and reads the adapter's transaction and fragment when
        // clicked rather than now.
        textView.setOnClickListener(new TransactionRecordClickListener(this));
    }
}
