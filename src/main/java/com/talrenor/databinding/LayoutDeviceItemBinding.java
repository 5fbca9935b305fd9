/*
 * Binds a ConstraintLayout-rooted layout that holds a Button, a divider view and two text views.
 * The inflate overloads read the layout resource and call bind. bind looks up the four children by
 * ID in declaration order and returns a binding over the root and those children. If one is
 * absent, it throws an exception naming that ID.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class LayoutDeviceItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btReplace;

  /**
   * Declared as View, so any widget type under this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvOnline;

  public LayoutDeviceItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button btReplace,
      @NonNull View divider, @NonNull TextView tvDevice, @NonNull TextView tvOnline) {
    this.rootView = rootView;
    this.btReplace = btReplace;
    this.divider = divider;
    this.tvDevice = tvDevice;
    this.tvOnline = tvOnline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment happens next only when
    // requested, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that failed.
    int id;
    missingId: {
      id = R.id.btReplace;
      // The lookup searches below the root. A view under this ID that is not a Button throws
      // ClassCastException at this assignment.
      Button btReplace = ViewBindings.findChildViewById(rootView, id);
      if (btReplace == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root must be a ConstraintLayout or this
      // cast throws.
      return new LayoutDeviceItemBinding((ConstraintLayout) rootView, btReplace, divider, tvDevice,
          tvOnline);
    }
    // Checks run in declaration order. For example, with both divider and tvOnline missing, the
    // message names divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
