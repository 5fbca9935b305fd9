/*
 * Binds the schedule text item: a RelativeLayout root with a delete icon, an editable text field
 * and a text view. inflate creates the root detached, optionally adds it to a parent and hands it
 * to bind. bind looks up the three children in order and either builds the holder or throws,
 * naming the first child not found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewScheduleTextItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textView;

  /**
   * Assigns the views without checks; only bind guarantees that all three were found.
   */
  public ViewScheduleTextItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteView, @NonNull EditText editText, @NonNull TextView textView) {
    this.rootView = rootView;
    this.deleteView = deleteView;
    this.editText = editText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScheduleTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScheduleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so parent only supplies layout parameters; the addView below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_schedule_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScheduleTextItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // For a layout missing both editText and textView, deleteView is found, the editText lookup
    // fails, and the break leaves id as R.id.editText, so textView is never searched for.
    missingId: {
      id = R.id.deleteView;
      ImageView deleteView = ViewBindings.findChildViewById(rootView, id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ViewScheduleTextItemBinding((RelativeLayout) rootView, deleteView, editText,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
