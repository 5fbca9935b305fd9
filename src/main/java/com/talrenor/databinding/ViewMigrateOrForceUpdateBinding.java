/*
 * Gives typed access to view_migrate_or_force_update: a FrameLayout root containing a Button, a
 * TextView, a RelativeLayout and a LinearLayout, all resolved by ID. The inflate overloads build
 * the tree and hand it to bind. bind checks the four children in order and throws, naming the
 * first absent one. A returned binding always has all four fields set, because construction
 * happens only after every lookup succeeds.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewMigrateOrForceUpdateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Declared as a Button, so the view with this ID must be a Button or a subclass; otherwise bind
   * throws ClassCastException on the assignment.
   */
  @NonNull
  public final Button appIconForceUpdate;

  @NonNull
  public final TextView forceUpdateInfo;

  @NonNull
  public final RelativeLayout forceUpdateRelativeLayout;

  @NonNull
  public final LinearLayout migrateLayout;

  public ViewMigrateOrForceUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull Button appIconForceUpdate, @NonNull TextView forceUpdateInfo,
      @NonNull RelativeLayout forceUpdateRelativeLayout, @NonNull LinearLayout migrateLayout) {
    this.rootView = rootView;
    this.appIconForceUpdate = appIconForceUpdate;
    this.forceUpdateInfo = forceUpdateInfo;
    this.forceUpdateRelativeLayout = forceUpdateRelativeLayout;
    this.migrateLayout = migrateLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMigrateOrForceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment; the caller must add
    // the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMigrateOrForceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_migrate_or_force_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMigrateOrForceUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id holds the most recent lookup so that a missing view can be named. For example, if the
    // first three views are found and migrateLayout is absent, the exception names migrateLayout.
    missingId: {
      id = R.id.appIconForceUpdate;
      Button appIconForceUpdate = ViewBindings.findChildViewById(rootView, id);
      if (appIconForceUpdate == null) {
        break missingId;
      }

      id = R.id.forceUpdateInfo;
      TextView forceUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (forceUpdateInfo == null) {
        break missingId;
      }

      id = R.id.forceUpdateRelativeLayout;
      RelativeLayout forceUpdateRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (forceUpdateRelativeLayout == null) {
        break missingId;
      }

      id = R.id.migrateLayout;
      LinearLayout migrateLayout = ViewBindings.findChildViewById(rootView, id);
      if (migrateLayout == null) {
        break missingId;
      }

      // Because of this cast, a root other than FrameLayout fails with ClassCastException even
      // when all four children exist.
      return new ViewMigrateOrForceUpdateBinding((FrameLayout) rootView, appIconForceUpdate,
          forceUpdateInfo, forceUpdateRelativeLayout, migrateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
