/*
 * Holds one member row's views and the list position they were last bound to.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MemberViewHolder {
    public ImageView headShot;
    public ImageView markIcon;
    public TextView nickName;
    public int position;
}
