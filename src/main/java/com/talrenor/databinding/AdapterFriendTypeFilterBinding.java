/*
 * Wraps the adapter_friend_type_filter layout, whose root, a CheckedTextView, is itself the only
 * bound view. inflate builds the tree and passes it to bind, which needs no child lookups.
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

public final class AdapterFriendTypeFilterBinding implements ViewBinding {
  @NonNull
  public final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  public AdapterFriendTypeFilterBinding(@NonNull CheckedTextView rootView,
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
  public static AdapterFriendTypeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFriendTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_friend_type_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFriendTypeFilterBinding bind(@NonNull View rootView) {
    // No child search can fail here, so a null root is rejected explicitly instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView are the same object. The layout root carries this id, so it is cast
    // rather than searched for, and a root of another type throws ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new AdapterFriendTypeFilterBinding((CheckedTextView) rootView, text1);
  }
}
