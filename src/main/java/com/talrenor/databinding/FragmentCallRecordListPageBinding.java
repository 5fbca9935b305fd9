/*
 * Gathers the views of the fragment_call_record_list_page layout into one object, with a final,
 * non-null field for each view that bind looks up. Both inflate overloads end in the
 * three-argument form. That form inflates the layout and passes its root to bind. bind finds each
 * child by id and either builds the object through the constructor or throws an exception naming
 * the first id it could not find. The fields are never reassigned after construction.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentCallRecordListPageBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind fills it by casting the view it receives to
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckableButton allCallsButton;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final CheckableButton missedCallsButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final LinearLayout typeLayout;

  /**
   * Stores each reference as given, without checks. Only bind ensures that none is null, so a
   * direct caller must pass real views itself.
   */
  public FragmentCallRecordListPageBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckableButton allCallsButton, @NonNull ImageButton btnBack,
      @NonNull RecyclerView listView, @NonNull CheckableButton missedCallsButton,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressLayout,
      @NonNull SearchEditor searchFilter, @NonNull TextView title,
      @NonNull RelativeLayout titleBar, @NonNull TextView tvNoData,
      @NonNull LinearLayout typeLayout) {
    this.rootView = rootView;
    this.allCallsButton = allCallsButton;
    this.btnBack = btnBack;
    this.listView = listView;
    this.missedCallsButton = missedCallsButton;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.searchFilter = searchFilter;
    this.title = title;
    this.titleBar = titleBar;
    this.tvNoData = tvNoData;
    this.typeLayout = typeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallRecordListPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallRecordListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent then only supplies
    // the root's layout params, and inflate returns the layout's own root rather than the parent,
    // which is the view bind expects.
    View root = inflater.inflate(R.layout.fragment_call_record_list_page, parent, false);
    // When attachToParent is true, addView is called on parent, so parent has to be a real
    // ViewGroup in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallRecordListPageBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // A failed lookup breaks out of this labeled block straight to the throw below. Only a run in
    // which all eleven lookups succeed reaches the return.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure. For example, if btn_back is
      // absent, id still holds R.id.btn_back at the break, so the message names it and the nine
      // later views are never searched.
      id = R.id.allCallsButton;
      // findChildViewById searches rootView's children for the id and returns null when nothing
      // matches, which is what each null check depends on.
      CheckableButton allCallsButton = ViewBindings.findChildViewById(rootView, id);
      if (allCallsButton == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.missedCallsButton;
      CheckableButton missedCallsButton = ViewBindings.findChildViewById(rootView, id);
      if (missedCallsButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.searchFilter;
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.typeLayout;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException instead of the missing-view error.
      return new FragmentCallRecordListPageBinding((RelativeLayout) rootView, allCallsButton,
          btnBack, listView, missedCallsButton, progress, progressLayout, searchFilter, title,
          titleBar, tvNoData, typeLayout);
    }
    // Turns the numeric id into its resource name so the exception message tells which required
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
