/*
 * Holds one invite row's checkbox, avatar, badge, name, message and time views, plus its user id.
 */
package ui.actions;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class InviteViewHolder {
    public String userId;
    public CheckBox selectBox;
    public ImageView avatarImage;
    public ImageView badgeImage;
    public TextView nameText;
    public TextView messageText;
    public TextView timeText;
}
