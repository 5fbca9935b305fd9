/*
 * Holds one row's avatar, badge and name views and the user id they show.
 */
package ui.actions;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

public final class AvatarViewHolder {
    public ShapeableImageView avatarImage;
    public ImageView  badgeImage;
    public TextView   nameText;
    public String     userId;
}
