/*
 * Wraps a layout whose root view is itself a MaterialToolbar, so this binding holds that one view
 * under two names. Both inflate overloads read the layout resource and hand the resulting root to
 * bind. bind only checks for null and casts the root, so callers can also bind a toolbar they
 * already have.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.talrenor.R;

public final class LayoutCelebrityToolbarBinding implements ViewBinding {
  /**
   * This is the same object as toolbar, because bind passes the one root view for both fields.
   */
  public final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  public LayoutCelebrityToolbarBinding(@NonNull MaterialToolbar rootView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCelebrityToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCelebrityToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout parameters. Attachment is done separately
    // below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_celebrity_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCelebrityToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup. If the root is not a MaterialToolbar, this cast throws
    // ClassCastException.
    MaterialToolbar toolbar = (MaterialToolbar) rootView;

    return new LayoutCelebrityToolbarBinding((MaterialToolbar) rootView, toolbar);
  }
}
