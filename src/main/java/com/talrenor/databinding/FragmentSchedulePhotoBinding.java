/*
 * Binds the fragment_schedule_photo layout, which holds an image preview plus three included
 * layouts, each wrapped in its own nested binding. inflate creates the tree and passes the root to
 * bind, which checks four IDs in order and throws, naming the first one that is absent. Views
 * inside the includes are reached through the nested bindings, not through fields on this class.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentSchedulePhotoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  /**
   * Nested binding for the include with ID schedule_common_field; its type shows it is built from
   * the time/date field layout, and its views are reached through this object.
   */
  @NonNull
  public final FragmentScheduleTimeDateFieldBinding scheduleCommonField;

  /**
   * Nested binding of the included title bar, wrapped the same way as progressBar.
   */
  @NonNull
  public final FragmentScheduleTitleBarBinding titleBar;

  public FragmentSchedulePhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imagePreview, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull FragmentScheduleTimeDateFieldBinding scheduleCommonField,
      @NonNull FragmentScheduleTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.imagePreview = imagePreview;
    this.progressBar = progressBar;
    this.scheduleCommonField = scheduleCommonField;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchedulePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchedulePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null if attachToParent is true; otherwise it only supplies layout params
    // for the detached root.
    View root = inflater.inflate(R.layout.fragment_schedule_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchedulePhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resource ID image_preview maps to field imagePreview; lookups follow field order, so the
      // first missing ID in that order is the one reported.
      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.schedule_common_field;
      // Found as a plain View, checked, then wrapped; each include follows this sequence, so a
      // missing include is reported under its own ID before any nested bind runs.
      View scheduleCommonField = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCommonField == null) {
        break missingId;
      }
      FragmentScheduleTimeDateFieldBinding binding_scheduleCommonField = FragmentScheduleTimeDateFieldBinding.bind(scheduleCommonField);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // An exception from any of the three nested binds is not caught by the labelled block, so it
      // surfaces as-is rather than as the missing-view message below.
      FragmentScheduleTitleBarBinding binding_titleBar = FragmentScheduleTitleBarBinding.bind(titleBar);

      // The root cast requires a RelativeLayout; the nested bindings, not their raw Views, are
      // passed in.
      return new FragmentSchedulePhotoBinding((RelativeLayout) rootView, imagePreview,
          binding_progressBar, binding_scheduleCommonField, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
