/*
 * Binds the fragment_schedule_sticker layout, which mirrors the photo screen but shows a
 * StickerImageView instead of an ImageView. bind resolves the progress include, the shared
 * time/date field include, the sticker preview and the title bar include, in that order. It wraps
 * each include in its nested binding and throws, naming the first missing ID.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;

public final class FragmentScheduleStickerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final FragmentScheduleTimeDateFieldBinding scheduleCommonField;

  /**
   * Custom view type; bind casts the found view to this class, so the layout must declare it at
   * sticker_preview.
   */
  @NonNull
  public final StickerImageView stickerPreview;

  @NonNull
  public final FragmentScheduleTitleBarBinding titleBar;

  /**
   * The parameter order places stickerPreview between the two nested bindings, and the call in
   * bind must keep this positional order.
   */
  public FragmentScheduleStickerBinding(@NonNull RelativeLayout rootView,
      @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull FragmentScheduleTimeDateFieldBinding scheduleCommonField,
      @NonNull StickerImageView stickerPreview, @NonNull FragmentScheduleTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.scheduleCommonField = scheduleCommonField;
    this.stickerPreview = stickerPreview;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, as addView is called on it.
    View root = inflater.inflate(R.layout.fragment_schedule_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // progressBar is checked first here, so a layout lacking both it and sticker_preview reports
      // progressBar.
      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.schedule_common_field;
      View scheduleCommonField = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCommonField == null) {
        break missingId;
      }
      FragmentScheduleTimeDateFieldBinding binding_scheduleCommonField = FragmentScheduleTimeDateFieldBinding.bind(scheduleCommonField);

      id = R.id.sticker_preview;
      // A view with this ID whose class is not StickerImageView throws ClassCastException at this
      // assignment instead of reaching the null check.
      StickerImageView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentScheduleTitleBarBinding binding_titleBar = FragmentScheduleTitleBarBinding.bind(titleBar);

      // The root cast requires a RelativeLayout; each include is passed as its nested binding.
      return new FragmentScheduleStickerBinding((RelativeLayout) rootView, binding_progressBar,
          binding_scheduleCommonField, stickerPreview, binding_titleBar);
    }
    // Only the ID that broke out of the block is named, even when later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
