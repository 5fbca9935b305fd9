package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one group chooser row plus the group id it was bound for.
 */
public final class ChatListViewHolder {
   public TextView topText;
   public ImageView image;
   public TextView downText;
   public TextView rightText;
   public ImageView checkBox;
   public ImageView markImage;
   public String userId;

}
