/*
 * Gathers the views of the fragment_celebrity_fans_manager layout into one object: two buttons
 * plus the toolbar, held as a nested LayoutCelebrityToolbarBinding. Both inflate overloads lead to
 * bind. bind finds the buttons and the toolbar's root by id and wraps the toolbar. It then either
 * builds the object or throws an exception naming the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentCelebrityFansManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button blockFansButton;

  @NonNull
  public final Button getFansButton;

  /**
   * A binding object, built in bind from the included toolbar's root view.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentCelebrityFansManagerBinding(@NonNull LinearLayout rootView,
      @NonNull Button blockFansButton, @NonNull Button getFansButton,
      @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.blockFansButton = blockFansButton;
    this.getFansButton = getFansButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityFansManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityFansManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root; the parent, if any,
    // only provides layout params.
    View root = inflater.inflate(R.layout.fragment_celebrity_fans_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityFansManagerBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Checks run in the order blockFansButton, getFansButton, titleLayout. If getFansButton is
    // missing, id is R.id.getFansButton at the break and the toolbar is never looked up.
    missingId: {
      id = R.id.blockFansButton;
      Button blockFansButton = ViewBindings.findChildViewById(rootView, id);
      if (blockFansButton == null) {
        break missingId;
      }

      id = R.id.getFansButton;
      Button getFansButton = ViewBindings.findChildViewById(rootView, id);
      if (getFansButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Only reached once the toolbar's root exists, so the nested bind is always given a real
      // view.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new FragmentCelebrityFansManagerBinding((LinearLayout) rootView, blockFansButton,
          getFansButton, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
