/*
 * Binds the adapter_child_load_more layout, a RelativeLayout holding a retry button, an error text
 * and a progress bar, to final fields. Both inflate overloads create the view tree without
 * attaching it and then call bind. bind checks the three ids in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChildLoadMoreBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btRetry;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar progressBar;

  public AdapterChildLoadMoreBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btRetry, @NonNull TextView errorText,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btRetry = btRetry;
    this.errorText = errorText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and because
    // attachToParent is false the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_child_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildLoadMoreBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in the order btRetry, errorText, progressBar. id is reassigned before each
      // one, so the code after the block always knows which lookup failed.
      id = R.id.btRetry;
      ImageButton btRetry = ViewBindings.findChildViewById(rootView, id);
      if (btRetry == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a view of another type fails here with
      // ClassCastException rather than with the missing-view error.
      return new AdapterChildLoadMoreBinding((RelativeLayout) rootView, btRetry, errorText,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
