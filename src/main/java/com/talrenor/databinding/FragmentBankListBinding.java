/*
 * Binds the bank list screen's views, including a SearchEditor filter and an included try-again
 * layout, into one object of final fields. inflate builds the layout and hands the root to bind.
 * bind looks up each required id below the root in a fixed order and throws naming the first one
 * not found. Otherwise it wraps the included layout in its own binding before constructing the
 * instance.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentBankListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ListView bankList;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * A nested binding rather than a View: callers reach the included layout's views through this
   * object's fields.
   */
  @NonNull
  public final LayoutTryAgainBinding tryAgainLayout;

  public FragmentBankListBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull ListView bankList, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer, @NonNull SearchEditor searchFilter,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleTextView,
      @NonNull LayoutTryAgainBinding tryAgainLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bankList = bankList;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.searchFilter = searchFilter;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
    this.tryAgainLayout = tryAgainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same flow as the single-argument form, but parent supplies layout params for the root. When
   * attachToParent is true, parent must not be null because addView is called on it.
   */
  @NonNull
  public static FragmentBankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root stays the LinearLayout itself; the attach
    // happens by hand just below.
    View root = inflater.inflate(R.layout.fragment_bank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBankListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bankList;
      ListView bankList = ViewBindings.findChildViewById(rootView, id);
      if (bankList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The id is progress_container, spelled with an underscore, though the field is named
      // progressContainer; lookups for this view use that id.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.searchFilter;
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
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

      id = R.id.tryAgainLayout;
      // Found as a plain View because it is the root of an included layout; turning it into typed
      // fields is left to LayoutTryAgainBinding.bind.
      View tryAgainLayout = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainLayout == null) {
        break missingId;
      }
      // Runs only after the include root was found, so bind receives a non-null view. Anything
      // that call throws is not caught here and passes straight out of this method.
      LayoutTryAgainBinding binding_tryAgainLayout = LayoutTryAgainBinding.bind(tryAgainLayout);

      return new FragmentBankListBinding((LinearLayout) rootView, backButton, bankList, progress,
          progressContainer, searchFilter, titleLayout, titleTextView, binding_tryAgainLayout);
    }
    // The message names only the first absent id in lookup order, for example package:id/bankList
    // when backButton was found and bankList was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
