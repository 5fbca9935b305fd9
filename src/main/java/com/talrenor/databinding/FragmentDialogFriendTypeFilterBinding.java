/*
 * Gives callers typed references to the friend-type filter dialog's button row, its two buttons
 * and its list view. The one-argument inflate passes no parent, the three-argument one builds the
 * tree and passes its top view to bind, and bind looks up the four children in order before
 * calling the constructor. A missing child makes bind throw, so a returned instance never holds
 * null fields.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentDialogFriendTypeFilterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A second LinearLayout inside the root, distinct from rootView; bind looks it up by ID rather
   * than using the root.
   */
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ListView filterTypeListView;

  /**
   * Assigns the four children and the root as given, with no checks; bind is what ensures they are
   * present.
   */
  public FragmentDialogFriendTypeFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull ListView filterTypeListView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.filterTypeListView = filterTypeListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogFriendTypeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogFriendTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout's top view; if attachToParent is true, parent
    // must be non-null, as addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_dialog_friend_type_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogFriendTypeFilterBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error message.
    int id;
    missingId: {
      // Lookups stop at the first absent ID: if buttonLayout and filterTypeListView are both
      // missing, only buttonLayout is named in the exception.
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.filterTypeListView;
      ListView filterTypeListView = ViewBindings.findChildViewById(rootView, id);
      if (filterTypeListView == null) {
        break missingId;
      }

      // Runs only once all four lookups succeed; casting the root to LinearLayout here fails if
      // the layout uses another root type.
      return new FragmentDialogFriendTypeFilterBinding((LinearLayout) rootView, buttonLayout,
          cancelButton, confirmButton, filterTypeListView);
    }
    // The exception carries the resource name of the first missing child, so it can be traced to
    // the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
