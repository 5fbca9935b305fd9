/*
 * Holds the single TextView of a plain text row.
 */
package app.group;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView textView;
}
