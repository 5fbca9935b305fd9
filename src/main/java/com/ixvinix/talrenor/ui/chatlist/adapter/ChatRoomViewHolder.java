/*
 * Holds one chat row's avatar, title, pin, mute, message and time views plus a user id; no logic.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChatRoomViewHolder {
   public ImageView avatarView;
   public TextView titleView;
   public ImageView pinIcon;
   public ImageView muteIcon;
   public TextView messageView;
   public TextView timeView;
   public String userId;

}
