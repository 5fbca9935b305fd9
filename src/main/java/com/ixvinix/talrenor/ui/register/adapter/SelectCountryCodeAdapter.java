/*
 * Backs an expandable list of countries grouped under headings, where the list reads only the
 * filtered group names and filtered map, never the full data directly. The constructor and setData
 * copy the full data into the filtered containers, and filterData rebuilds them from a
 * case-insensitive substring match on country names. Every data change ends in
 * notifyDataSetChanged, which also expands each group through the ExpandableListView given to the
 * constructor, so visible groups always open.
 */
package com.ixvinix.talrenor.ui.register.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.ui.register.component.Country;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SelectCountryCodeAdapter extends BaseExpandableListAdapter {
	/**
	 * The full lists are kept so that clearing a query can restore them, while the filtered lists
	 * are separate containers that the adapter clears and refills.
	 */
	private ArrayList<String> groupNames, filteredGroupNames;
	/**
	 * When unfiltered, putAll copies only references, so both maps hold the same per-group
	 * ArrayList objects; filterData builds new lists for its matches instead.
	 */
	private HashMap<String, ArrayList<Country>> countriesByGroup, filteredCountriesByGroup;
	private LayoutInflater inflater;
	private ExpandableListView listView;

	public SelectCountryCodeAdapter(Activity act, ArrayList<String> groupNames, HashMap<String, ArrayList<Country>> childs, ExpandableListView listView) {
		this.listView = listView;
		this.groupNames = groupNames;
		this.countriesByGroup = childs;
		filteredGroupNames = new ArrayList<String>();
		filteredGroupNames.addAll(this.groupNames);
		filteredCountriesByGroup = new HashMap<String, ArrayList<Country>>();
		filteredCountriesByGroup.putAll(this.countriesByGroup);
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = filteredGroupNames.get(groupPosition);
		// A group name without an entry in the map makes get return null and throws here, unlike
		// getChildrenCount, which catches that case.
		return filteredCountriesByGroup.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions within the current filtered group, so they change when filtering
		// moves a country.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,	View convertView, ViewGroup parent) {
		ChildViewHolder holder;
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.adapter_child_select_country_code, null);
	        holder = new ChildViewHolder();
	        holder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
	        holder.codeText = (TextView) convertView.findViewById(R.id.codeTextView);
	        convertView.setTag(holder);
	    } else {
	        holder = (ChildViewHolder) convertView.getTag();
	    }
	    // The holder fields are reused from a recycled row, so both texts are overwritten on every
	    // bind.
	    Country country = (Country) getChild(groupPosition, childPosition);
	    holder.nameText.setText(country.getName());
	    holder.codeText.setText(country.getCode());
	    return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			String key = filteredGroupNames.get(groupPosition);
			// A bad position or a group name missing from the map is logged and counted as zero
			// children.
			return filteredCountriesByGroup.get(key).size();
		} catch (Exception e) {
			AppLogger.logError(e);
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return filteredGroupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filteredGroupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		GroupViewHolder holder;
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.adapter_group_select_country_code, null);
	        holder = new GroupViewHolder();
	        // The title view id is taken from the com.solnonia.pt.voip R class, not from this app's R.
	        holder.titleText = (TextView) convertView.findViewById(R.id.title);
	        convertView.setTag(holder);
	    } else {
	    	holder = (GroupViewHolder) convertView.getTag();
	    }
	    holder.titleText.setText(filteredGroupNames.get(groupPosition));
	    return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces the source data and drops any active query, since the filtered containers are
	 * refilled from the new full data.
	 */
	public void setData(ArrayList<String> groupNames, HashMap<String, ArrayList<Country>> childs) {
		this.groupNames = groupNames;
		this.countriesByGroup = childs;
		filteredGroupNames.clear();
		filteredCountriesByGroup.clear();
		filteredGroupNames.addAll(this.groupNames);
		filteredCountriesByGroup.putAll(this.countriesByGroup);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Expanding after every change means groups that a new filter or new data adds show their
		// countries without a tap.
		expandAll();
	}

	public void expandAll() {
		try {
			int count = filteredGroupNames.size();
			for (int i = 0; i < count; i++) {
				listView.expandGroup(i);
			}
		} catch (Exception e) {
			AppLogger.logError(e);
		}
	}

	public void filterData(String query) {
		try {
			// A null query throws before anything is cleared, so the error is logged and the
			// previous filter stays on screen.
			query = query.toLowerCase();
			filteredGroupNames.clear();
			filteredCountriesByGroup.clear();
			if (TextUtils.isEmpty(query)) {
				filteredGroupNames.addAll(groupNames);
				filteredCountriesByGroup.putAll(countriesByGroup);
			} else {
				// Groups are visited in groupNames order, and a group is kept only if at least one
				// of its countries matches; for example, the query "ger" on a group "G" holding
				// Georgia, Germany and Ghana keeps "G" with only Germany.
				Iterator<String> groupIterator = groupNames.iterator();
				while (groupIterator.hasNext()) {
					String key = groupIterator.next();
					ArrayList<Country> array = countriesByGroup.get(key);
					Iterator<Country> countryIterator = array.iterator();
					while(countryIterator.hasNext()) {
						Country country = countryIterator.next();
						if (country.getName().toLowerCase().contains(query)) {
							// The first match in a group creates a fresh list under its key, and
							// later matches are appended to that list, so the full lists are never
							// altered.
							if (!filteredGroupNames.contains(key)) {
								filteredGroupNames.add(key);
								ArrayList<Country> groupMatches = new ArrayList<Country>();
								groupMatches.add(country);
								filteredCountriesByGroup.put(key, groupMatches);
							} else {
								array = filteredCountriesByGroup.get(key);
								array.add(country);
								filteredCountriesByGroup.put(key, array);
							}
						}
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			AppLogger.logError(e);
		}
	}

	static class GroupViewHolder {
		TextView titleText;
	}

	static class ChildViewHolder {
		TextView nameText;
		TextView codeText;
	}

}
