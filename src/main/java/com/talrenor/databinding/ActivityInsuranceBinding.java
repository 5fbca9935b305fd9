/*
 * View binding for the insurance activity layout, whose root view is itself the fragment area.
 * bind does no child lookup, so rootView and fragmentArea always refer to the same FrameLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class ActivityInsuranceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentArea;

  public ActivityInsuranceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentArea) {
    this.rootView = rootView;
    this.fragmentArea = fragmentArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsuranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsuranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view only when asked; a null parent with attachToParent
    // true fails in addView.
    View root = inflater.inflate(R.layout.activity_insurance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsuranceBinding bind(@NonNull View rootView) {
    // An explicit null check is used here because no child lookup would fail first. A root that is
    // not a FrameLayout fails on the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout fragmentArea = (FrameLayout) rootView;

    return new ActivityInsuranceBinding((FrameLayout) rootView, fragmentArea);
  }
}
