/*
 * Binds the open-source-licenses layout. inflate creates R.layout.fragment_open_source_licenses
 * and passes its root to bind, which looks up the back button, the RecyclerView, the title
 * container and the title text in that order. It then builds an immutable binding from them, with
 * the root cast to LinearLayout, and getRoot returns that same root.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * 開源軟體授權
 */
@SuppressWarnings("unused")
public final class FragmentOpenSourceLicensesBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button backButton;

    /**
     * Nothing in this binding sets an adapter or layout manager on this RecyclerView; whoever uses
     * it supplies both.
     */
    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView titleTextView;

    public FragmentOpenSourceLicensesBinding(@NonNull LinearLayout rootView,
                                             @NonNull Button backButton, @NonNull RecyclerView listView,
                                             @NonNull RelativeLayout titleLayout, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.listView = listView;
        this.titleLayout = titleLayout;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentOpenSourceLicensesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater builds no layout params for the root, so the layout_
        // attributes on the root element are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOpenSourceLicensesBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's root itself, which bind
        // expects; attaching to parent happens on the next lines instead. If bind later throws, a
        // root already added to parent stays attached.
        View root = inflater.inflate(R.layout.fragment_open_source_licenses, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if listView is absent, id holds R.id.listView at the break, titleLayout and
     * titleTextView are never searched for, and the exception below names listView.
     */
    @NonNull
    public static FragmentOpenSourceLicensesBinding bind(@NonNull View rootView) {
        // Looks up each child view in turn; the first missing one breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast comes after every lookup, so a root that is not a LinearLayout fails here
            // with ClassCastException.
            return new FragmentOpenSourceLicensesBinding((LinearLayout) rootView, backButton,
                    listView, titleLayout, titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
