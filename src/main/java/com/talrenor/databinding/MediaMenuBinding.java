package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class MediaMenuBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout mediaMenuRoot;

  @NonNull
  public final RecyclerView mediaMenuView;

/**
 * mediaMenuRoot and rootView are the same FrameLayout when built through bind().
 */
public MediaMenuBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mediaMenuRoot,
      @NonNull RecyclerView mediaMenuView) {
    this.rootView = rootView;
    this.mediaMenuRoot = mediaMenuRoot;
    this.mediaMenuView = mediaMenuView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() sees the FrameLayout root; attachment follows separately
    // below.
    View root = inflater.inflate(R.layout.media_menu, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaMenuBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      // The root view itself carries the mediaMenuRoot id, so it is cast rather than searched for;
      // no null check is possible or needed.
      FrameLayout mediaMenuRoot = (FrameLayout) rootView;

      id = R.id.mediaMenuView;
      RecyclerView mediaMenuView = ViewBindings.findChildViewById(rootView, id);
      if (mediaMenuView == null) {
        break missingId;
      }

      // Any root type other than FrameLayout fails at the cast above with a ClassCastException,
      // before the lookup below it.
      return new MediaMenuBinding((FrameLayout) rootView, mediaMenuRoot, mediaMenuView);
    }
    // Only the RecyclerView lookup breaks out, so this always reports mediaMenuView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
