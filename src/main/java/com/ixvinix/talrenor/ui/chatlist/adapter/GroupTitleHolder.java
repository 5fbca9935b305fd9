/*
 * Holder caching a single title TextView for a reused row.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.widget.TextView;

public final class GroupTitleHolder {
	public TextView titleText;
}
