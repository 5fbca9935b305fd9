/*
 * Wraps the fragment_gift_item_page layout so its empty-list text view and its list view can be
 * used as typed final fields instead of repeated id lookups. inflate builds the view tree and
 * passes its root to bind, which resolves both children or throws a NullPointerException naming
 * the first id it cannot find. All fields are set once in the constructor, so each instance stays
 * tied to a single view tree.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGiftItemPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView emptyGiftListTextView;

  @NonNull
  public final ListView giftListView;

  public FragmentGiftItemPageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emptyGiftListTextView, @NonNull ListView giftListView) {
    this.rootView = rootView;
    this.emptyGiftListTextView = emptyGiftListTextView;
    this.giftListView = giftListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftItemPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftItemPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false gives the root layout parameters from parent
    // without adding it to parent; the addView below does the adding, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_gift_item_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftItemPageBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so a break out of this labeled block leaves id holding
    // the view that was not found.
    missingId: {
      id = R.id.emptyGiftListTextView;
      TextView emptyGiftListTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyGiftListTextView == null) {
        break missingId;
      }

      id = R.id.giftListView;
      ListView giftListView = ViewBindings.findChildViewById(rootView, id);
      if (giftListView == null) {
        break missingId;
      }

      return new FragmentGiftItemPageBinding((FrameLayout) rootView, emptyGiftListTextView,
          giftListView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message reads, for
    // example, something ending in id/giftListView rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
