/*
 * View references for one chooser row; userId lets the image handler confirm the row before
 * drawing.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ChooserViewHolder {
	public String userId;
	public TextView topText;
	public ImageView image;
	public TextView downText;
	public TextView rightText;
	public CheckBox checkBox;
}
