/*
 * Binds view_address_book_load_state and exposes its Material LinearProgressIndicator from a
 * LinearLayout root. Callers inflate the layout or bind an existing view, and bind fails if the
 * indicator is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talrenor.R;

public final class ViewAddressBookLoadStateBinding implements ViewBinding {
  public final LinearLayout rootView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  public ViewAddressBookLoadStateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddressBookLoadStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching happens only after bind's inputs exist. A true attachToParent needs a non-null
   * parent, or the addView call throws.
   */
  @NonNull
  public static ViewAddressBookLoadStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_address_book_load_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddressBookLoadStateBinding bind(@NonNull View rootView) {
    // The indicator is the only lookup, so a missing view always reports R.id.progressBar in the
    // exception message.
    int id = R.id.progressBar;
    // The generic lookup casts to LinearProgressIndicator, so a view of another class under this
    // ID throws ClassCastException instead of returning null.
    LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout for this cast to succeed.
    return new ViewAddressBookLoadStateBinding((LinearLayout) rootView, progressBar);
  }
}
