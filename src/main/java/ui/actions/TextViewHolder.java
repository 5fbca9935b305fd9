package ui.actions;

import android.widget.TextView;

/**
 * ViewHolder for text item.
 */
public final class TextViewHolder {
    /**
     * Holds the name label for a text-only row.
     */
    public TextView nameText;
}
