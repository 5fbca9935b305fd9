/*
 * Binds the celebrity fans toolbar layout, whose ConstraintLayout root doubles as the title
 * layout, together with a button and a MaterialToolbar found by ID. Both inflate methods end in
 * bind, which checks the two children in order and throws a NullPointerException naming the first
 * one that is missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talrenor.R;

public final class LayoutCelebrityFansToolbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button doneBtn;

  /**
   * Identical to rootView, so changes made through either field affect the same view.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  public LayoutCelebrityFansToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button doneBtn, @NonNull ConstraintLayout titleLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCelebrityFansToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCelebrityFansToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the view returned here is the layout's own root; the parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.layout_celebrity_fans_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCelebrityFansToolbarBinding bind(@NonNull View rootView) {
    // On a missing child view, 'id' holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.doneBtn;
      Button doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      // The root view itself is the title layout.
      ConstraintLayout titleLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root is passed twice, once as the root and once as titleLayout; a root that is
      // not a ConstraintLayout has already failed at the earlier cast.
      return new LayoutCelebrityFansToolbarBinding((ConstraintLayout) rootView, doneBtn,
          titleLayout, toolbar);
    }
    // Reached only after a break, with id set to R.id.doneBtn or R.id.toolbar depending on which
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
