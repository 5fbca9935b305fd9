/*
 * Feeds an ExpandableListView with country rows grouped under header names. It keeps a full source
 * list and map alongside a filtered copy, and every adapter getter reads only the filtered copy.
 * filterData rebuilds that copy from the source by a case-insensitive name match, and setData
 * replaces the source and resets the copy. Both end in notifyDataSetChanged, which also expands
 * every group. Group order comes from the group-name list, and the map supplies each group's
 * countries.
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
import com.ixvinix.talrenor.ui.register.component.Country;

import app.views.TextViewHolder;
import app.views.TextViewPair;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryListAdapter extends BaseExpandableListAdapter {

	/**
	 * Source data, read only by filterData and setData; the raw types are cast back to their
	 * element types inside filterData.
	 */
	public HashMap countryMap;
	public ArrayList groupNames;
	public final LayoutInflater inflater;

	/**
	 * What the list actually shows. They are containers of their own, so clearing them never
	 * clears the caller's group list or map.
	 */
	public final ArrayList<String> filteredGroupNames;
	public final HashMap<String, ArrayList<Country>> filteredCountryMap;

	/**
	 * Held so expandAll can open groups again after each refresh.
	 */
	public final ExpandableListView expandableListView;

	public CountryListAdapter(Activity activity, ArrayList<String> groupNames, HashMap<String, ArrayList<Country>> countryMap, ExpandableListView expandableListView) {
		this.expandableListView = expandableListView;
		this.groupNames = groupNames;
		this.countryMap = countryMap;

		filteredGroupNames = new ArrayList<String>();
		filteredGroupNames.addAll(this.groupNames);
		filteredCountryMap = new HashMap<>();
		filteredCountryMap.putAll(this.countryMap);

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void expandAll() {
		try {
			// The bound is the filtered group count, so only visible groups are expanded; any
			// exception from the view is ignored.
			for(int i = 0; i < filteredGroupNames.size(); i++){
				expandableListView.expandGroup(i);
			}
		} catch (Exception e) {
		}
	}
	 
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String group = filteredGroupNames.get(groupPosition);
		ArrayList<Country> list = filteredCountryMap.get(group);
		// A group name without an entry in the filtered map yields null instead of throwing.
		if(list==null) return null;
		return list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextViewPair holder = null;

		// A newly inflated row stores its two TextViews in its tag, so a recycled row gets them
		// back without calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_child_select_country_code, null);

			holder = new TextViewPair();
			holder.primaryView = (TextView)convertView.findViewById(R.id.nameTextView);
			holder.secondaryView = (TextView)convertView.findViewById(R.id.codeTextView);
			convertView.setTag(holder);
		}else{
			holder = (TextViewPair) convertView.getTag();
		}

		Country c = (Country)getChild(groupPosition, childPosition);

		holder.primaryView.setText(c.getName());
		holder.secondaryView.setText(c.getCode());

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An out-of-range position, or a group with no list, reports 0 children instead of
		// throwing.
		try {
			String group = this.filteredGroupNames.get(groupPosition);
			ArrayList<Country> list = this.filteredCountryMap.get(group);
			if(list==null) return 0;
			return list.size();
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.filteredGroupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.filteredGroupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_group_select_country_code, null);

			holder = new TextViewHolder();
			holder.view = (TextView)convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (TextViewHolder) convertView.getTag();
		}

		holder.view.setText(this.filteredGroupNames.get(groupPosition));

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
	 * Runs on every refresh, including those from setData and filterData, so all groups are
	 * expanded again after the data changes.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		expandAll();
	}

	/**
	 * Replaces the source and drops any active filter, so a key must be passed to filterData again
	 * to reapply it.
	 */
	public void setData(ArrayList<String> groupNames, HashMap<String, ArrayList<Country>> countryMap){
		this.groupNames = groupNames;
		this.countryMap = countryMap;

		this.filteredGroupNames.clear();
		this.filteredCountryMap.clear();

		this.filteredGroupNames.addAll(this.groupNames);
		this.filteredCountryMap.putAll(this.countryMap);

		this.notifyDataSetChanged();
	}

	public void filterData(String key) {
		final String tempKey;
		// These alias the filtered fields, so clearing and refilling them changes what the adapter
		// shows.
		final ArrayList<String> tempNameList = filteredGroupNames;
		final HashMap<String, ArrayList<Country>> tempMap = filteredCountryMap;

		try {
			// The key is lowercased before anything is cleared, so a null key throws here and the
			// catch leaves the current filter as it was.
			tempKey = key.toLowerCase();
			tempNameList.clear();
			tempMap.clear();
			// An empty key restores the full source.
			if (TextUtils.isEmpty(tempKey)) {
				tempNameList.addAll(groupNames);
				tempMap.putAll(countryMap);
			} else {
				for (String group : (ArrayList<String>) groupNames) {
					ArrayList<Country> list = (ArrayList)countryMap.get(group);

					if (list != null) {
						for (Country country : list) {
							if (country.getName().toLowerCase().contains(tempKey)){
								// The first match in a group adds the group name and a fresh list,
								// and later matches append to that list, so the lists in
								// countryMap are not modified. For example, key "an" over a group
								// with Japan, Korea and Taiwan keeps Japan and Taiwan, in that
								// order.
								if(!tempNameList.contains(group)){
									tempNameList.add(group);
									ArrayList<Country> addList = new ArrayList<>();
									addList.add(country);
									tempMap.put(group, addList);
								}else{
									ArrayList<Country> addList = tempMap.get(group);
									if(addList != null){
										addList.add(country);
										tempMap.put(group, addList);
									}

								}
							}
						}
					}
				}
			}

			this.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

}
