package app.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain view references for one row of the received gift box list.
 */
public final class GiftBoxViewHolder {
    public RelativeLayout layout;
    public ImageView senderImage;
    public ImageView stateImage;
    public TextView senderName;
    public TextView msgText;
    public TextView infoText;
    public TextView infoReceivedText;
    public TextView buyTimeText;
    public Button deleteButton;
}
