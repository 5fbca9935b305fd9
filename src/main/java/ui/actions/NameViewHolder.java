package ui.actions;

import android.widget.TextView;

/**
 * ViewHolder for a name item.
 */
public final class NameViewHolder {
    /**
     * Holds the name label for a name-only row.
     */
    public TextView nameText;
}
