/*
 * Wraps the activity_voip layout, whose root view is itself the RelativeLayout exposed as
 * mainFragmentArea, so no child lookup happens. Both inflate overloads end in bind, which
 * null-checks and casts the given root, then stores that one object in both fields.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class ActivityVoipBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainFragmentArea;

  public ActivityVoipBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainFragmentArea) {
    this.rootView = rootView;
    this.mainFragmentArea = mainFragmentArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build matching layout params, and attaching is
    // left to the next step. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_voip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout fails here with ClassCastException.
    RelativeLayout mainFragmentArea = (RelativeLayout) rootView;

    return new ActivityVoipBinding((RelativeLayout) rootView, mainFragmentArea);
  }
}
