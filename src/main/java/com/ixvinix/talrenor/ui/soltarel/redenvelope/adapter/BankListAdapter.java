/*
 * Supplies bank rows, each showing a code and a name, to a list view, and supports live text
 * filtering. It keeps two lists. allBanks is the full set. filteredBanks is what the view
 * displays. filterData rebuilds the displayed list from the full set, and setData replaces both
 * lists. Rows are recycled through a DetailTextHolder stored in each row's tag.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.Bank;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.redenvelope.view.DetailTextHolder;

public class BankListAdapter extends BaseAdapter {

    public final Activity activity;
    /**
     * Source for filtering; it changes only in setData.
     */
    public final ArrayList allBanks;
    /**
     * Backs getCount, getItem and getView, so it is always the set currently on screen.
     */
    public final ArrayList filteredBanks;

    public BankListAdapter(Activity activity, List<Bank> list) {
        this.activity = activity;
        this.allBanks = new ArrayList<>();
        this.filteredBanks = new ArrayList<>();
        allBanks.addAll(list);
        filteredBanks.addAll(list);
    }

    /**
     * Matching ignores case: the query, bank code and bank name are all lowercased. An empty query
     * shows every bank. A null input throws inside the try, so the displayed list is left
     * unchanged.
     */
    public void filterData(String input) {
        try {
            String query = input.toLowerCase();
            ArrayList list = filteredBanks;
            list.clear();
            if (TextUtils.isEmpty(query)) {
                list.addAll(allBanks);
            } else {
                // Filter
                Iterator bankIterator = allBanks.iterator();
                while (bankIterator.hasNext()) {
                    Bank item = (Bank) bankIterator.next();
                    String code = item.getCode().toLowerCase();
                    String name = item.getName().toLowerCase();
                    // Substring match on either field: the query "no" matches a bank named "North
                    // Bank", because the name lowercases to "north bank".
                    if (code.contains(query) || name.contains(query)) {
                        list.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return filteredBanks.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same bank gets a different id after the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailTextHolder holder;
        View rowView;
        if (convertView == null) {
            rowView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.adapter_bank_list, null);
            holder = new DetailTextHolder();
            holder.titleView = rowView.findViewById(R.id.codeTextView);
            holder.valueView = rowView.findViewById(R.id.nameTextView);
            rowView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag instead of looking the views up
            // again.
            holder = (DetailTextHolder) convertView.getTag();
            rowView = convertView;
        }
        Bank bank = (Bank) getItem(position);
        holder.titleView.setText(bank.getCode());
        holder.valueView.setText(bank.getName());
        return rowView;
    }

    /**
     * Replacing the data drops any active filter: the full new list is displayed, and the last
     * query is not applied again.
     */
    public void setData(List<Bank> list) {
        filteredBanks.clear();
        filteredBanks.addAll(list);
        allBanks.clear();
        allBanks.addAll(list);
        notifyDataSetChanged();
    }
}
