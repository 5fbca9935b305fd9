/*
 * Holds one member row's selection checkbox, avatar, badge, name, message and time views, and the
 * row's user id.
 */
package ui.actions;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class MemberRowViewHolder {
    public CheckBox selectBox;
    public ImageView avatarImage;
    public ImageView badgeImage;
    public TextView nameText;
    public TextView messageText;
    public TextView timeText;
    public String userId;
}
