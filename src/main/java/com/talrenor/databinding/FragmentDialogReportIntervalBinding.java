/*
 * Wraps the report interval dialog layout in final, typed view references. The inflate overloads
 * create the tree and delegate to bind, which requires all four children and throws before any
 * binding exists if one is missing, so callers never see a partly filled binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of the report interval dialog: the start and end dates and the two buttons.
 */
public final class FragmentDialogReportIntervalBinding implements ViewBinding {
  /**
   * Public here as well as through getRoot, which returns the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView startTimeTxt;

  @NonNull
  public final TextView endTimeTxt;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  public FragmentDialogReportIntervalBinding(@NonNull LinearLayout rootView, @NonNull TextView startTimeTxt, @NonNull TextView endTimeTxt, @NonNull Button cancelButton, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.startTimeTxt = startTimeTxt;
    this.endTimeTxt = endTimeTxt;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogReportIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogReportIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself rather than the parent.
    // With attachToParent true the root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_report_interval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogReportIntervalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of lookups decides what is reported: with both endTimeTxt and confirmButton
    // absent, the exception names endTimeTxt.
    missingId: {
      id = R.id.startTimeTxt;
      TextView startTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTxt == null) {
        break missingId;
      }

      id = R.id.endTimeTxt;
      TextView endTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTxt == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type fails here
      // with ClassCastException.
      return new FragmentDialogReportIntervalBinding((LinearLayout) rootView, startTimeTxt, endTimeTxt, cancelButton, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the int id back into a readable name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
