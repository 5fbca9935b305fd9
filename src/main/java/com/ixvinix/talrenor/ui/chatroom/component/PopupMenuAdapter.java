/*
 * List adapter for a popup menu's string options with one selected index. Each row reuses or
 * inflates the popup option layout and puts its option text in the title view. The selected row
 * gets the highlight color and a visible check view; other rows get the color state list and a
 * hidden check. Colors are resolved through the menu's context.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrenor.R;

public final class PopupMenuAdapter extends BaseAdapter {
    public final String[] options;
    public final int selectedIndex;
    public final LayoutInflater inflater;
    public final PopupMenu menu;

    public PopupMenuAdapter(PopupMenu menu, Context context, String[] options, int selectedIndex) {
        this.menu = menu;
        this.options = options;
        this.inflater = LayoutInflater.from(context);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getCount() {
        String[] options = this.options;
        // A null options array counts as an empty list, so no rows are requested.
        return options != null ? options.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        String[] options = this.options;
        // Null is returned only for a null array; a position outside the array still throws.
        return options != null ? options[position] : null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View itemView = view;
        if (view == null) {
            // A recycled row is reused as is; a new row is inflated with no parent.
            itemView = this.inflater.inflate(R.layout.adapter_chat_dialog_popup_option, null);
        }
        // A selectedIndex outside the option range, such as -1, leaves every row unselected.
        boolean selected = position == this.selectedIndex;
        TextView textView = (TextView) itemView.findViewById(R.id.title);
        textView.setText((String) getItem(position));
        if (selected) {
            textView.setTextColor(ContextCompat.getColor(menu.context, R.color.chat_dialog_popup_options_text_highlight));
        } else {
            textView.setTextColor(ContextCompat.getColorStateList(menu.context, R.color.chat_dialog_popup_option_text_color));
        }
        // Both branches set the color and the check visibility, so a recycled row never keeps the
        // previous row's selected look.
        itemView.findViewById(R.id.check).setVisibility(selected ? View.VISIBLE : View.GONE);
        return itemView;
    }
}
