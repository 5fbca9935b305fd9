/*
 * Wraps a row layout from which no child views are looked up, so the binding holds only its
 * LinearLayout root. inflate creates the row and bind wraps it; bind does no searching, so it
 * cannot fail for a missing child.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.talrenor.R;

public final class AdapterChildFriendlistSkeletonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AdapterChildFriendlistSkeletonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildFriendlistSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildFriendlistSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached for parent's layout parameters; addView attaches it when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_child_friendlist_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildFriendlistSkeletonBinding bind(@NonNull View rootView) {
    // rootView is annotated non-null, yet a null that gets through still fails here, with rootView
    // as the exception message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // With no children to check, only the cast can fail, with ClassCastException for a
    // non-LinearLayout root.
    return new AdapterChildFriendlistSkeletonBinding((LinearLayout) rootView);
  }
}
