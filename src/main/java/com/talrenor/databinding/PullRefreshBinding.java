/*
 * Binds the pull_refresh layout, a RelativeLayout root with a divider, an icon, a progress bar and
 * a text view. inflate creates the layout and hands it to bind. bind looks up the four ids under
 * the root in order and builds the instance, or throws a NullPointerException naming the first id
 * it could not find.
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

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class PullRefreshBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as plain View, so any kind of view with this id satisfies the lookup. The other three
   * fields fail with ClassCastException in bind if their view has a different type.
   */
  @NonNull
  public final View refreshDivider;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final ProgressBar refreshLoading;

  @NonNull
  public final TextView refreshText;

/**
 * Stores the views as given; the ImageView, ProgressBar and TextView parameters have distinct
 * types, so the compiler rejects a swapped order among them.
 */
public PullRefreshBinding(@NonNull RelativeLayout rootView, @NonNull View refreshDivider,
      @NonNull ImageView refreshIcon, @NonNull ProgressBar refreshLoading,
      @NonNull TextView refreshText) {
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
  public static PullRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the inflater does not attach the root. addView
    // below runs only when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.pull_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullRefreshBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // id is set before each lookup. For example, if refresh_divider and refresh_icon exist but
    // refresh_loading does not, the break leaves id as R.id.refresh_loading.
    missingId: {
      id = R.id.refresh_divider;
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

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all four
      // lookups have succeeded.
      return new PullRefreshBinding((RelativeLayout) rootView, refreshDivider, refreshIcon,
          refreshLoading, refreshText);
    }
    // Reached only through a break; getResourceName converts the failing id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
