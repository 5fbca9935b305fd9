/*
 * View holder for the red envelope details header. It looks up the header's child views and writes
 * the arc scroll header view into the adapter's arcScrollHeader field. It also sets the title to
 * the localized "myself" string. Building this holder therefore changes shared adapter state as
 * well as filling its own fields.
 */
package app.redenvelope.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.RedEnvelopeDetailsAdapter;

/**
 * View holder for the red envelope details header.
 */
public final class RedEnvelopeHeaderViewHolder extends RecyclerView.ViewHolder {

    public final RedEnvelopeDetailsAdapter adapter;
    public final ShapeableImageView image;
    public final TextView titleText;
    public final TextView dateText;
    public final ImageView rankingImage;
    public final TextView amountText;
    public final LinearLayout mySelfLayout;
    public final TextView receiveCountText;
    public final ShapeableImageView createrImage;
    public final TextView transferDisplay;
    public final RelativeLayout amountLayout;
    public final TextView amountLabel;
    public final TextView zhUnit;
    public final TextView enUnit;
    public final View divider;

    public RedEnvelopeHeaderViewHolder(RedEnvelopeDetailsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The first five ids match ReceiverViewHolder's, so the header reuses the same row views
        // for the user's own entry.
        image = view.findViewById(R.id.image);
        titleText = view.findViewById(R.id.titleTextView);
        dateText = view.findViewById(R.id.dateTextView);
        rankingImage = view.findViewById(R.id.rankingImage);
        amountText = view.findViewById(R.id.amountTextView);
        mySelfLayout = view.findViewById(R.id.mySelfLayout);
        receiveCountText = view.findViewById(R.id.receiveCountText);
        // Assigned to the adapter, not this holder. Each new header holder replaces the adapter's
        // reference.
        adapter.arcScrollHeader = view.findViewById(R.id.arcScrollheader);
        createrImage = view.findViewById(R.id.createrImage);
        transferDisplay = view.findViewById(R.id.transferDisplay);
        amountLayout = view.findViewById(R.id.amountLayout);
        // amountLabel uses the amountText id, which is separate from amountTextView used by
        // amountText above.
        amountLabel = view.findViewById(R.id.amountText);
        zhUnit = view.findViewById(R.id.zhUnit);
        enUnit = view.findViewById(R.id.enUnit);
        // The title is fixed here and not rebound later. The layout must contain titleTextView, or
        // this call fails on a null view.
        titleText.setText(adapter.context.getString(R.string.myself));
        divider = view.findViewById(R.id.divider);
    }
}
