/*
 * Resolves the sticker-list layout into typed fields: a ViewPager, a TabLayout, a RecyclerView, a
 * custom search editor, an AndroidX toolbar, two text views and a progress container. inflate
 * builds the view tree and passes it to bind. bind checks eight required ids in a fixed order. It
 * either returns a binding made by the private constructor or throws a NullPointerException naming
 * the first id with no view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Holds the views of the fragment_sticker_download_list layout: the sticker store's banner, category tabs, search field and set list.
 */
public final class FragmentStickerDownloadListBinding implements ViewBinding {

    /**
     * The same LinearLayout that getRoot returns, obtained in bind by casting the View passed in.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager bannerPager;

    /**
     * This and emptyTextView are two separate TextViews, found under empty_stiker_list_text_view
     * and empty_text_view.
     */
    @NonNull
    public final TextView emptyStikerListTextView;

    @NonNull
    public final TextView emptyTextView;

    @NonNull
    public final RelativeLayout progressContainer;

    /**
     * Only the RecyclerView is held; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView rvStickerList;

    @NonNull
    public final SearchEditor searchEditor;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * The AndroidX appcompat Toolbar; a platform Toolbar under tool_bar would throw
     * ClassCastException in bind.
     */
    @NonNull
    public final Toolbar toolBar;

    /**
     * Private, so bind is the only caller, and it passes only views it has already checked for
     * null.
     */
    private FragmentStickerDownloadListBinding(@NonNull LinearLayout rootView, ViewPager bannerPager, TextView emptyStikerListTextView, TextView emptyTextView, RelativeLayout progressContainer, RecyclerView rvStickerList, SearchEditor searchEditor, TabLayout tabLayout, Toolbar toolBar) {
        this.rootView = rootView;
        this.bannerPager = bannerPager;
        this.emptyStikerListTextView = emptyStikerListTextView;
        this.emptyTextView = emptyTextView;
        this.progressContainer = progressContainer;
        this.rvStickerList = rvStickerList;
        this.searchEditor = searchEditor;
        this.tabLayout = tabLayout;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStickerDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStickerDownloadListBinding inflate(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root that bind expects; the
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_sticker_download_list, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or this call fails.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStickerDownloadListBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it holds exactly the id that produced null.
        int id;
        missingId: {
            // Order matters only for reporting: if banner_pager and tab_layout were both missing,
            // the message would name banner_pager.
            id = R.id.banner_pager;
            ViewPager bannerPager = ViewBindings.findChildViewById(rootView, id);
            if (bannerPager == null) {
                break missingId;
            }

            id = R.id.empty_stiker_list_text_view;
            TextView emptyStikerListTextView = ViewBindings.findChildViewById(rootView, id);
            if (emptyStikerListTextView == null) {
                break missingId;
            }

            id = R.id.empty_text_view;
            TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
            if (emptyTextView == null) {
                break missingId;
            }

            id = R.id.progress_container;
            RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.id.rv_sticker_list;
            RecyclerView rvStickerList = ViewBindings.findChildViewById(rootView, id);
            if (rvStickerList == null) {
                break missingId;
            }

            id = R.id.search_editor;
            SearchEditor searchEditor = ViewBindings.findChildViewById(rootView, id);
            if (searchEditor == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The last check; reaching the return below means all eight views were found.
            id = R.id.tool_bar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new FragmentStickerDownloadListBinding((LinearLayout) rootView, bannerPager, emptyStikerListTextView, emptyTextView, progressContainer, rvStickerList, searchEditor, tabLayout, toolBar);
        }
        // getResourceName gives the readable name of the missing id for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
