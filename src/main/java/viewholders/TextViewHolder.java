/*
 * Holds the single label view of a text row.
 */
package viewholders;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView label;
}
