/*
 * Wraps a layout whose root is a single CheckedTextView, exposed both as the root and as text1.
 * Both inflate overloads read the layout resource and delegate to bind, which only checks for null
 * and casts the root.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class LayoutCheckeItemBinding implements ViewBinding {
  public final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  public LayoutCheckeItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets a non-null parent give layout parameters. addView then runs
    // only when attachToParent is true, which requires that parent.
    View root = inflater.inflate(R.layout.layout_checke_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckeItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView end up as the same view. A root of any other type fails here with
    // ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new LayoutCheckeItemBinding((CheckedTextView) rootView, text1);
  }
}
