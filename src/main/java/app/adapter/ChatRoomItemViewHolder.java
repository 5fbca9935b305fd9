/*
 * Plain holder with public fields for one chat room list row. It keeps text views for label,
 * unread count, title, subtitle and time, plus an avatar, a badge image and a content string, and
 * has no logic of its own.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

public final class ChatRoomItemViewHolder {
    public TextView label;
    public TextView unreadCount;
    public String content;
    public ShapeableImageView avatar;
    public TextView title;
    public TextView subtitle;
    public TextView time;
    public ImageView badge;
}
