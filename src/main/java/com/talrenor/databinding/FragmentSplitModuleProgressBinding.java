/*
 * Binds the split module progress layout, a ConstraintLayout root with an ImageView and a
 * LinearProgressIndicator, to typed fields. inflate creates the tree from
 * R.layout.fragment_split_module_progress and always returns bind's result. bind finds ivAppIcon
 * and then pbProgress by id and throws a NullPointerException naming the first one that is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talrenor.R;

public final class FragmentSplitModuleProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final LinearProgressIndicator pbProgress;

  private FragmentSplitModuleProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAppIcon, @NonNull LinearProgressIndicator pbProgress) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.pbProgress = pbProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplitModuleProgressBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplitModuleProgressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is this layout's root rather than parent;
    // parent only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_split_module_progress, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplitModuleProgressBinding bind(@NonNull View rootView) {
    // Any missing child breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.ivAppIcon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      LinearProgressIndicator pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // Both children were found by this point. The root cast comes last, so a root that is not a
      // ConstraintLayout throws ClassCastException only here.
      return new FragmentSplitModuleProgressBinding((ConstraintLayout) rootView, ivAppIcon,
          pbProgress);
    }
    // id holds whichever of the two lookups failed; if both are missing, ivAppIcon is named, since
    // it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
