/*
 * Binds the fragment_photo_crop layout, whose root is a RelativeLayout, to six required children:
 * a CropImageView from the com.canhub.cropper library, cancel and crop buttons inside the flow, a
 * bottom bar, and a progress bar with its container. inflate builds the tree and hands it to bind.
 * bind resolves each id in turn and throws NullPointerException naming the first one it cannot
 * find, so a returned binding has all six fields set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.talrenor.R;

public final class FragmentPhotoCropBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Filled from the id bottom_bar. The field uses a camelCase name while the resource id keeps its
   * underscore form.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button cropButton;

  /**
   * Typed as the library's CropImageView, so the view under cropImageView must be that class or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ProgressBar progress;

  /**
   * Filled from the id progress_container; like bottomBar, its name differs from the resource id.
   */
  @NonNull
  public final RelativeLayout progressContainer;

  public FragmentPhotoCropBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull Button cancelButton, @NonNull Button cropButton,
      @NonNull CropImageView cropImageView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cancelButton = cancelButton;
    this.cropButton = cropButton;
    this.cropImageView = cropImageView;
    this.progress = progress;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoCropBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent, for the caller to attach where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached on purpose. parent gives layout params, and attaching happens only
    // through the explicit addView.
    View root = inflater.inflate(R.layout.fragment_photo_crop, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoCropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The underscore id is what appears in the error message if this view is missing, not the
      // field name bottomBar.
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // Each step sets id before searching, so a break always leaves id pointing at the lookup
      // that failed.
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cropButton;
      Button cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return means all six views were found.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type fails here with
      // ClassCastException.
      return new FragmentPhotoCropBinding((RelativeLayout) rootView, bottomBar, cancelButton,
          cropButton, cropImageView, progress, progressContainer);
    }
    // Converts the failed id to its resource name. A missing progress_container, for instance,
    // yields a message ending in that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
