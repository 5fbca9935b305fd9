/*
 * Wraps the bottom_sheet_dialog_doucment_image layout: a root LinearLayout and three text views,
 * kept in public final fields. Both inflate overloads parse the layout and call bind. bind looks
 * up the three children by id in a fixed order and throws naming the first one absent, so a
 * returned binding has no null view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of the sheet a long press on a picture opens: delete, share and save.
 */
public final class BottomSheetDialogDoucmentImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final TextView btnSave;

  /**
   * Stores the views without looking them up or checking them; the checks live in bind, which
   * calls this once all are found.
   */
  public BottomSheetDialogDoucmentImageBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDelete, @NonNull TextView btnShare, @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnShare = btnShare;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogDoucmentImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogDoucmentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params without attaching it. The
    // attach below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog_doucment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogDoucmentImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // All three views were found. The root must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new BottomSheetDialogDoucmentImageBinding((LinearLayout) rootView, btnDelete, btnShare, btnSave);
    }
    // If btnShare is missing, id was set to R.id.btnShare just before the break, so the message
    // names btnShare. btnSave is never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
