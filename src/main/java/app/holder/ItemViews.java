/*
 * Plain holder for the icon, badge and text views of a single item row; other code sets and reads
 * the fields.
 */
package app.holder;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViews {
    public ImageView badge;
    public ImageView icon;
    public TextView price;
    public TextView status;
    public TextView subtitle;
    public TextView title;
}
