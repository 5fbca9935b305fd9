/*
 * Holds a file row's container, icon and label views, with no behavior.
 */
package app.chatroom.listener;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FileItemViewHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView label;
}
