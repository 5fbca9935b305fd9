/*
 * Shows a single-choice list of conference mode names, with a checkbox icon drawn beside each.
 * Only the row at selectPosition gets the pressed icon. Setting the position redraws all rows so
 * the old choice loses its check.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrenor.R;

import ui.actions.TextViewHolder;

import java.util.List;

public class ConferenceModeChooserAdapter extends BaseAdapter {
    public final Context context;
    public final List<String> modes;
    /**
     * -1 matches no row, so the list starts with nothing checked.
     */
    public int selectPosition = -1;

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public ConferenceModeChooserAdapter(Context context2, List<String> list) {
        this.context = context2;
        this.modes = list;
    }

    @Override
    public int getCount() {
        return this.modes.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: an out-of-range position throws from List.get.
        return this.modes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder textViewHolder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.adapter_child_conference_mode_item, (ViewGroup) null);
            textViewHolder = new TextViewHolder();
            textViewHolder.nameText = (TextView) convertView.findViewById(R.id.topText);
            convertView.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) convertView.getTag();
        }
        String mode = this.modes.get(position);
        // For example, with selectPosition 2 only the third row gets std_icon_checkbox_prs, and
        // every other row gets std_icon_checkbox_nor.
        textViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(this.selectPosition == position ? R.drawable.std_icon_checkbox_prs : R.drawable.std_icon_checkbox_nor, 0, 0, 0);
        textViewHolder.nameText.setText(mode);
        return convertView;
    }

    /**
     * notifyDataSetChanged is needed so the previously checked row is redrawn unchecked. Any int
     * is accepted, and a value outside the list checks nothing.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }
}
