/*
 * Shows a list of license entries, each a title above its text, in a RecyclerView colored from
 * values returned by c. d builds parallel title and text lists from the given entries and installs
 * a new adapter. f saves both lists from the current adapter into the Bundle under "license_title"
 * and "license_text", and e rebuilds the adapter from those same keys. onCreateView must run
 * before d, e or f, because all three use the recyclerView field it sets.
 */
package com.melvavio.licensefragment.support.v4;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvavio.licensefragment.R;

import e.a.a.f.b_2;

import java.util.ArrayList;

public class RecyclerViewLicenseFragment extends a {

    private RecyclerView recyclerView;


    /**
     * Holds two parallel lists indexed by position. texts needs at least as many entries as
     * titles, because the item count comes from titles alone while onBindViewHolder reads both
     * lists at the same position.
     */
    private class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder> {
        private ArrayList<String> titles;
        private ArrayList<String> texts;

        /**
         * The getters return the adapter's own lists, which f writes into the saved-state Bundle.
         */
        public ArrayList<String> getTexts() {
            return texts;
        }

        public ArrayList<String> getTitles() {
            return titles;
        }

        public LicenseAdapter(ArrayList<String> titles, ArrayList<String> texts) {
            this.titles = titles;
            this.texts = texts;
        }


        @Override
        public void onBindViewHolder(LicenseViewHolder holder, int position) {
            holder.titleView.setText(titles.get(position));
            holder.licenseView.setText(texts.get(position));
        }

        @Override
        public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the layout
            View view = inflater.inflate(R.layout.layout_item_license, parent, false);
            LicenseViewHolder viewHolder = new LicenseViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        public class LicenseViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView licenseView;

            /**
             * Colors are applied once, when the holder is created, and not on each bind.
             */
            public LicenseViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvItemTitle);
                licenseView = (TextView) itemView.findViewById(R.id.tvItemLicense);

                titleView.setTextColor(c.d());
                licenseView.setBackgroundColor(c.a());
                licenseView.setTextColor(c.b());
            }


        }
    }


    @Override
    protected void d(ArrayList<b_2> licenseInfoList) {
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> texts = new ArrayList<String>();
        for (b_2 license : licenseInfoList) {
            titles.add(license.b());
            texts.add(license.a());
        }
        recyclerView.setBackgroundColor(c.c());
        recyclerView.setAdapter(new LicenseAdapter(titles, texts));
    }

    @Override
    protected void e(Bundle savedInstanceState) {
        // These keys must match the ones written in f.
        ArrayList<String> titles = savedInstanceState.getStringArrayList("license_title");
        ArrayList<String> texts = savedInstanceState.getStringArrayList("license_text");
        recyclerView.setBackgroundColor(c.c());
        recyclerView.setAdapter(new LicenseAdapter(titles, texts));
    }

    @Override
    protected void f(Bundle outState) {
        // Casts the current adapter, so d or e must already have set one before this runs.
        outState.putStringArrayList("license_title", ((LicenseAdapter) recyclerView.getAdapter()).getTitles());
        outState.putStringArrayList("license_text", ((LicenseAdapter) recyclerView.getAdapter()).getTexts());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attaches a vertical LinearLayoutManager; no adapter is set here.
        View view = inflater.inflate(R.layout.fragment_recycler_view_license, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }


}
