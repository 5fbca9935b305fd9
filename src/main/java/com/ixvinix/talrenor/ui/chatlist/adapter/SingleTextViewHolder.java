/*
 * Plain holder of a single TextView reference for a list row.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.TextView;

public final class SingleTextViewHolder {
   public TextView textView;

}
