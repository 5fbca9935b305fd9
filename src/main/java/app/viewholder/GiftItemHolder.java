/*
 * Plain holder for one gift item's six views; every field starts null until assigned.
 */
package app.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public final class GiftItemHolder {
    public ImageView image;
    public TextView name;
    public TextView price;
    public TextView date;
    public TextView count;
    public TextView status;
}
