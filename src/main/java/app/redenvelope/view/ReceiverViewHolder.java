/*
 * View holder for one receiver row in the red envelope details list. It keeps the adapter that
 * created it and looks up its avatar, title, date, ranking icon and amount views once, in the
 * constructor. The receiver field starts null.
 */
package app.redenvelope.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.RedEnvelopeDetailsAdapter;

/**
 * View holder for a single receiver row in the red envelope details list.
 */
public final class ReceiverViewHolder extends RecyclerView.ViewHolder {

    public final RedEnvelopeDetailsAdapter adapter;
    public final ShapeableImageView image;
    public final TextView titleText;
    public final TextView dateText;
    public final ImageView rankingImage;
    public final TextView amountText;
    public Receiver receiver;

    /**
     * The row layout must define all five ids. findViewById returns null for a missing id, and a
     * null field would fail only when it is later used.
     */
    public ReceiverViewHolder(RedEnvelopeDetailsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        image = view.findViewById(R.id.image);
        titleText = view.findViewById(R.id.titleTextView);
        dateText = view.findViewById(R.id.dateTextView);
        rankingImage = view.findViewById(R.id.rankingImage);
        amountText = view.findViewById(R.id.amountTextView);
    }
}
