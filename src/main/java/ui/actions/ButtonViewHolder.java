package ui.actions;

import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * ViewHolder for an item with a button.
 */
public final class ButtonViewHolder {
    /**
     * The userId records which member this row is currently bound to.
     */
    public ShapeableImageView avatar;
    public TextView  nameText;
    public Button    actionButton;
    public String    userId;
}
