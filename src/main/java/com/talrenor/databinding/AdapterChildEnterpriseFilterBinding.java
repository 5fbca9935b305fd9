/*
 * Gives code that fills an enterprise filter member row typed fields for its name and department
 * text views, so the view tree is searched once and not on every update. Both inflate methods
 * create the row from its layout and pass it to bind, and bind can also wrap a row view that was
 * inflated elsewhere. bind looks up departmentTextView first and then nameTextView. It either
 * returns a binding holding both or throws a NullPointerException naming the first view it could
 * not find.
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
 * A member row of the enterprise group filter list: the member's name and department.
 */
public final class AdapterChildEnterpriseFilterBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; bind casts the given view to LinearLayout, so a layout whose
   * root is another type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView departmentTextView;

  @NonNull
  public final TextView nameTextView;

  public AdapterChildEnterpriseFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView departmentTextView, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.departmentTextView = departmentTextView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildEnterpriseFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildEnterpriseFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching the row; attaching,
    // when asked, is done once by addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.adapter_child_enterprise_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildEnterpriseFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.departmentTextView;
      TextView departmentTextView = ViewBindings.findChildViewById(rootView, id);
      if (departmentTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      return new AdapterChildEnterpriseFilterBinding((LinearLayout) rootView, departmentTextView, nameTextView);
    }
    // Reached only through break, and id still holds the view that was not found; for example, a
    // missing name view gives a message ending in nameTextView's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
