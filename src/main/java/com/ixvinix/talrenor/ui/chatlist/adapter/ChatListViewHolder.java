package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one chat list row plus the user id it was bound for.
 */
public final class ChatListViewHolder {
   public ImageView avatarView;
   public ImageView muteIcon;
   public ImageView pinIcon;
   public TextView titleView;
   public TextView timeView;
   public String userId;
   public TextView messageView;

}
