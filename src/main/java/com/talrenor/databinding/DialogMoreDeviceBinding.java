/*
 * Connects the dialog_more_device layout to a text view, a LinearLayout meant to hold device rows,
 * and a cancel button, all found under the root LinearLayout. inflate creates the tree and bind
 * resolves each child by id in a fixed order. bind throws a NullPointerException naming the first
 * id it cannot find, so a caller gets either a fully filled binding or no binding at all.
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

public final class DialogMoreDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout devicesLayout;

  @NonNull
  public final Button btnCancel;

  /**
   * Public, so callers can build a binding from views they already hold; this path runs none of
   * the lookups or checks that bind performs.
   */
  public DialogMoreDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView text, @NonNull LinearLayout devicesLayout, @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.text = text;
    this.devicesLayout = devicesLayout;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMoreDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMoreDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; a given parent only supplies layout params until the
    // optional addView below.
    View root = inflater.inflate(R.layout.dialog_more_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMoreDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Checks text, then devicesLayout, then btnCancel. A break leaves id at the failing lookup,
    // and that id's resource name goes into the exception.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.devicesLayout;
      LinearLayout devicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (devicesLayout == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      return new DialogMoreDeviceBinding((LinearLayout) rootView, text, devicesLayout, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
