/*
 * Shows a searchable, grouped list of countries and reports the tapped one to a registered
 * listener before closing itself. onViewCreated wires the views and calls loadData. loadData
 * builds the groups on a background thread and posts them in a Bundle to CountryListHandler, which
 * runs on the main thread and fills the ExpandableListView. Typing in the search box filters the
 * adapter. Tapping a child passes its Country to OnCountrySelectedListener and pops the fragment.
 */
package com.ixvinix.talrenor.ui.register.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.country.CountryCache;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.util.CommonUtil;
import app.util.AppUtils;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.register.adapter.SelectCountryCodeAdapter;
import com.ixvinix.talrenor.ui.register.component.Country;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectCountryCodeFragment extends Fragment implements TextWatcher {
	/**
	 * Callback for the chosen country, set through setOnCountrySelectedListener; without one, a
	 * tap only closes the page.
	 */
	public interface OnCountrySelectedListener {
		void onCountrySelected(Country country);
	}

	
	
	/**
	 * Receives the loader's result on the thread that created it in onCreate. Holding the fragment
	 * weakly lets a destroyed fragment be collected even while a message is still queued.
	 */
	private static class CountryListHandler extends Handler {
		private WeakReference<SelectCountryCodeFragment> fragmentRef;
		
		public CountryListHandler(SelectCountryCodeFragment fragment) {
			fragmentRef = new WeakReference<SelectCountryCodeFragment>(fragment);
		}
		
		@Override
        public void handleMessage(Message msg) {
			SelectCountryCodeFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			
            try {
            	// Drops the result if the fragment is no longer added, so views of a dead fragment
            	// are not touched.
            	if (!fragment.isAdded()) {
            		return;
            	}
            	if (fragment.activity == null) {
            		return;
            	}
            	
            	// Code 0 is the only one the loader sends, and the Bundle keys read below must
            	// match those written in loadData.
            	if (msg.what == 0) {
					fragment.loadingLayout.setVisibility(View.GONE);
					fragment.countryListView.setVisibility(View.VISIBLE);
					
					Bundle bundle = msg.getData();
					ArrayList<String> groupList = bundle.getStringArrayList("bundle_key_array_gorup");
					@SuppressWarnings("unchecked")
	                HashMap<String, ArrayList<Country>> childMap = (HashMap<String, ArrayList<Country>>) bundle.getSerializable("bundle_key_child_map");
					if (groupList == null || childMap == null) {
						return;
					}
					
					// The first result creates the adapter and binds it to the list; later results
					// on the same view replace its data in place.
					if (fragment.adapter == null) {
						fragment.adapter = new SelectCountryCodeAdapter(fragment.activity, groupList, childMap, fragment.countryListView);
						fragment.countryListView.setAdapter(fragment.adapter);
					} else {
						fragment.adapter.setData(groupList, childMap);
					}
					// Every group, including the common-countries group at index 0, is opened so
					// children show without a tap.
					fragment.adapter.expandAll();
				}
			} catch (Exception e) {
				// On any failure the spinner is hidden so the page does not stay in the loading
				// state.
				fragment.loadingLayout.setVisibility(View.GONE);
				LogUtil.logException(e);
			}
        }
	}
	

	private Activity activity;
	private CountryListHandler handler;
	
	private RelativeLayout loadingLayout;
	private ExpandableListView countryListView;
	private SearchEditor searchEditor;
	private Button backButton;
	/**
	 * Null until the first result arrives and again after onDestroyView, so every use checks for
	 * null.
	 */
	private SelectCountryCodeAdapter adapter;
	private Thread loadThread;
	
	private OnCountrySelectedListener listener;
	
	@Override
	public void onAttach(Context context) {
		LogUtil.debug("SelectCountryCodeFragment", "onAttach");
		super.onAttach(context);
		// The cast assumes the host context is an Activity; loadData and the handler use this
		// reference for strings and the adapter.
		activity = (Activity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("SelectCountryCodeFragment", "onCreate");
		super.onCreate(savedInstanceState);
		// Created before onViewCreated calls loadData, so the handler exists when the loader posts
		// to it.
		handler = new CountryListHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.debug("SelectCountryCodeFragment", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_select_country_code, null);
		return view;
	}

	@Override
	public void onDestroy() {
		LogUtil.debug("SelectCountryCodeFragment", "onDestroy");
		super.onDestroy();
		// Signals the loader thread and clears queued messages, so no result reaches the handler
		// after destruction.
		if (loadThread != null) {
			loadThread.interrupt();
		}
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug("SelectCountryCodeFragment", "onDestroyView");
		// Cleared so that a view created later gets a fresh adapter bound to its own list view.
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.debug("SelectCountryCodeFragment", "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.debug("SelectCountryCodeFragment", "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		LogUtil.debug("SelectCountryCodeFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.debug("SelectCountryCodeFragment", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtil.debug("SelectCountryCodeFragment", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.debug("SelectCountryCodeFragment", "onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.debug("SelectCountryCodeFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		backButton = (Button)view.findViewById(R.id.backButton);
		searchEditor = (SearchEditor)view.findViewById(R.id.searchEditor);
		searchEditor.addTextChangedListener(this);
		countryListView = (ExpandableListView)view.findViewById(R.id.selectCountryCodeListView);
		countryListView.setOnChildClickListener(childClickListener);
		loadingLayout = (RelativeLayout)view.findViewById(R.id.loadingLayout);
		
		backButton.setOnClickListener(backClickListener);
		// Loading runs each time a view is created, because the list belongs to that view.
		loadData();
	}
	
	public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The trimmed text is the filter; for example "  ja " filters on "ja", and input of only
		// spaces counts as empty and hides the clear icon.
		String country = s.toString().trim();
		// Typing before the first result arrives does not filter; the unfiltered list then appears
		// when the handler sets the adapter.
		if(adapter !=null){
			adapter.filterData(country);
		}
		if(country.length()>0){
			searchEditor.drawbleCloseVisible(true);
		}else{
			searchEditor.drawbleCloseVisible(false);
		}
	}
	
	/**
	 * Synchronized on the fragment, so two calls cannot interleave their assignments to
	 * loadThread.
	 */
	private synchronized void loadData() {
		if (isDetached()) {
			return;
		}
		if (activity == null) {
			return;
		}
		
		// Shows the spinner and hides the list until the handler swaps them back.
		loadingLayout.setVisibility(View.VISIBLE);
		countryListView.setVisibility(View.GONE);
		
		loadThread = new Thread() {
			@Override
	        public void run() {
				ArrayList<Country> countryList = CountryCache.getInstance().getCountries(activity);
				if (!isAdded()) {
            		return;
            	}
				
				ArrayList<String> groupList = new ArrayList<String>();
				HashMap<String, ArrayList<Country>> childMap = new HashMap<String, ArrayList<Country>>();
				for(Country country : countryList) {
					// Countries with an empty name are skipped and appear in no letter group.
					if (!TextUtils.isEmpty(country.getName())) {
						// Groups by the upper-cased first letter, mapped by getLetterKey to a
						// title. Two names starting with "T" share one title, which is added to
						// groupList once. Groups therefore keep the order in which their first
						// country appears.
						String tag = country.getName().substring(0, 1).toUpperCase();
						String title = AppUtils.getLetterKey(activity, tag);
						if (!groupList.contains(title)) {
							groupList.add(title);
							ArrayList<Country> child = new ArrayList<Country>();
							child.add(country);
							childMap.put(title, child);
						} else {
							ArrayList<Country> child = childMap.get(title);
							child.add(country);
							childMap.put(title, child);
						}
						
						if (isDetached()) {
		            		return;
		            	}
					}
				}
				
				// 常用國家
				ArrayList<Country> commonCountryList = CountryCache.getInstance().getCommonCountryList(activity);
				// The common-countries group is inserted at index 0 so it heads the list, with its
				// own list from the cache.
				groupList.add(0, activity.getString(R.string.commonCountry));
				childMap.put(activity.getString(R.string.commonCountry), commonCountryList);
				
				if (isDetached()) {
            		return;
            	}
				
				// The keys used here must match those read in handleMessage.
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("bundle_key_array_gorup", groupList);
				bundle.putSerializable("bundle_key_child_map", childMap);
				msg.what = 0;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		loadThread.start();
	}
	
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtil.popFragment(getFragmentManager());
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};
	
	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        	// A tap before the adapter exists or after the view was torn down is consumed without
        	// selecting anything.
        	if (adapter == null) {
        		return true;
        	}
        	Country country = (Country)adapter.getChild(groupPosition, childPosition);
        	if (listener != null) {
				listener.onCountrySelected(country);
			}
        	// The page closes whether or not a listener is set, and returning true marks the click
        	// as handled.
        	CommonUtil.popFragment(getFragmentManager());
            return true;
        }
    };
	
}
