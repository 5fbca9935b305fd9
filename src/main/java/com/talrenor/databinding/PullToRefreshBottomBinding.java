/*
 * Binds the pull_to_refresh_bottom layout and exposes its divider, icon, loading spinner and text
 * as typed fields on a RelativeLayout root. inflate creates the tree and hands it to bind. bind
 * resolves the four children in field order and builds the holder, and the first child not found
 * aborts with an exception.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class PullToRefreshBottomBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final View refreshDivider;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final ProgressBar refreshLoading;

  @NonNull
  public final TextView refreshText;

  public PullToRefreshBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull View refreshDivider, @NonNull ImageView refreshIcon,
      @NonNull ProgressBar refreshLoading, @NonNull TextView refreshText) {
    this.rootView = rootView;
    this.refreshDivider = refreshDivider;
    this.refreshIcon = refreshIcon;
    this.refreshLoading = refreshLoading;
    this.refreshText = refreshText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullToRefreshBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout parameters from, so the
    // root's own layout_ attributes are not applied until some caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullToRefreshBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pull_to_refresh_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullToRefreshBottomBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block records the current ID before each search. If refresh_loading is missing,
    // refreshDivider and refreshIcon are already found, id stays R.id.refresh_loading, and
    // refresh_text is never looked up.
    missingId: {
      id = R.id.refresh_divider;
      // Declared as plain View, this accepts whatever widget carries the ID, while the typed
      // lookups below fail with ClassCastException if the view found has another class.
      View refreshDivider = ViewBindings.findChildViewById(rootView, id);
      if (refreshDivider == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.refresh_loading;
      ProgressBar refreshLoading = ViewBindings.findChildViewById(rootView, id);
      if (refreshLoading == null) {
        break missingId;
      }

      id = R.id.refresh_text;
      TextView refreshText = ViewBindings.findChildViewById(rootView, id);
      if (refreshText == null) {
        break missingId;
      }

      return new PullToRefreshBottomBinding((RelativeLayout) rootView, refreshDivider, refreshIcon,
          refreshLoading, refreshText);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // id/refresh_loading rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
