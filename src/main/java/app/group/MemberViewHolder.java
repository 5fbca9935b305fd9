/*
 * Holds a member row's avatar and name views plus the user id it shows.
 */
package app.group;

import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

public final class MemberViewHolder {
    public ShapeableImageView avatar;
    public TextView nameText;
    public String userId;
}
