/*
 * Binds the adapter_child_conference_mode_item layout, whose only required child is topText, to
 * typed, final fields. inflate creates the tree from the layout resource and passes its root to
 * bind. bind checks the single lookup directly rather than with a labelled block, then casts the
 * root to LinearLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChildConferenceModeItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView topText;

  public AdapterChildConferenceModeItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView topText) {
    this.rootView = rootView;
    this.topText = topText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildConferenceModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildConferenceModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that inflate returns this item's root for bind, not the parent.
    View root = inflater.inflate(R.layout.adapter_child_conference_mode_item, parent, false);
    // A null parent with attachToParent true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildConferenceModeItemBinding bind(@NonNull View rootView) {
    // With only one lookup, the id is used inline instead of being tracked in a variable.
    TextView topText = ViewBindings.findChildViewById(rootView, R.id.topText);
    if (topText == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.topText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a LinearLayout throws ClassCastException here, after topText was found.
    return new AdapterChildConferenceModeItemBinding((LinearLayout) rootView, topText);
  }
}
