/*
 * Supplies a fixed array of message texts to an AdapterView, one row per string, and tracks one
 * selected index that getView shows with a solid background. The same field also holds two
 * sentinel values, -1 for nothing selected and -99 for a custom message chosen outside the list.
 * Neither matches a row, so no row is highlighted in those states. The setters only change the
 * field; the adapter never calls notifyDataSetChanged itself.
 */
package com.ixvinix.talrenor.ui.voip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrenor.R;

public class LeaveMessageAdapter extends BaseAdapter {

    public final String[] texts;
    public final Context context;
    /**
     * Starts at 0, so the first text is highlighted until a setter changes it.
     */
    public int selectionPosition;

    public LeaveMessageAdapter(Context context, String[] texts) {
        this.context = context;
        this.texts = texts;
        this.selectionPosition = 0;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectionPosition() {
        return selectionPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Rows are recycled: a view is inflated and its Holder stored as the tag only when no
        // convertView is given; otherwise the cached Holder spares repeated findViewById lookups.
        if (null == convertView) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adapter_voip_leave_message_list, null);

            holder = new Holder();
            holder.view = convertView;
            holder.textView = convertView.findViewById(R.id.contentTextView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String text = texts[position];
        holder.textView.setText(text);

        if (position == selectionPosition) {
            holder.view.setBackgroundColor(Color.parseColor("#141b23"));
        } else {
            holder.view.setBackgroundResource(0);
        }

        return convertView;
    }

    public boolean isCustomMessageSelected() {
        return selectionPosition == -99;
    }

    public boolean isNonSelected() {
        return selectionPosition == -1;
    }

    public void setCustomMessageSelected() {
        selectionPosition = -99;
    }

    public void setSelectionPosition(int selectionPosition) {
        this.selectionPosition = selectionPosition;
    }

    public static class Holder {
        public View view;
        public TextView textView;
    }
}
