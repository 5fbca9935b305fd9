/*
 * Holds the title, subtitle, avatar, price, status and timestamp views of one row.
 */
package viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView avatar;
    public TextView price;
    public TextView status;
    public TextView timestamp;
}
