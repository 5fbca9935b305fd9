/*
 * Binds the views of the fragment_update_app_dialog layout to typed final fields, so callers reach
 * the dialog's buttons, checkbox, divider views and hint texts without repeated lookups. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each required
 * child by id and constructs the instance only when every one is present; otherwise it throws a
 * NullPointerException naming the first absent id. The constructor sets the fields once, and
 * getRoot returns the LinearLayout that bind received.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentUpdateAppDialogBinding implements ViewBinding {
  /**
   * The root of the inflated tree. bind casts the view it was given to LinearLayout, so this is
   * that same object rather than a child found by id.
   */
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final Button updateButton2;

  @NonNull
  public final LinearLayout updateFunctionLayout;

  @NonNull
  public final TextView updateHint;

  @NonNull
  public final TextView updateHintTitle;

  public FragmentUpdateAppDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull CheckBox checkbox, @NonNull View line,
      @NonNull View line2, @NonNull Button updateButton, @NonNull Button updateButton2,
      @NonNull LinearLayout updateFunctionLayout, @NonNull TextView updateHint,
      @NonNull TextView updateHintTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.checkbox = checkbox;
    this.line = line;
    this.line2 = line2;
    this.updateButton = updateButton;
    this.updateButton2 = updateButton2;
    this.updateFunctionLayout = updateFunctionLayout;
    this.updateHint = updateHint;
    this.updateHintTitle = updateHintTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from parent without
    // attaching. Attaching through addView keeps root as the returned view; inflating with true
    // would return parent instead. When attachToParent is true, parent must not be null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_update_app_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateAppDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id".
    int id;
    // Lookups run in field order, so when several children are absent only the first one is
    // reported, for example cancelButton ahead of checkbox.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.updateButton2;
      Button updateButton2 = ViewBindings.findChildViewById(rootView, id);
      if (updateButton2 == null) {
        break missingId;
      }

      id = R.id.updateFunctionLayout;
      LinearLayout updateFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateFunctionLayout == null) {
        break missingId;
      }

      id = R.id.updateHint;
      TextView updateHint = ViewBindings.findChildViewById(rootView, id);
      if (updateHint == null) {
        break missingId;
      }

      id = R.id.updateHintTitle;
      TextView updateHintTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateHintTitle == null) {
        break missingId;
      }

      // This line is reached only after all nine children are found. A root of another type fails
      // at this cast with ClassCastException rather than with the missing-view message.
      return new FragmentUpdateAppDialogBinding((LinearLayout) rootView, cancelButton, checkbox,
          line, line2, updateButton, updateButton2, updateFunctionLayout, updateHint,
          updateHintTitle);
    }
    // Turns the numeric id left by the failed step into its resource name, so the message names
    // the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
