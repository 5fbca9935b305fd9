/*
 * Plain holder keeping one caption TextView reference for a list row, with no logic.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.TextView;

public final class CaptionTextViewHolder {
   public TextView captionView;

}
