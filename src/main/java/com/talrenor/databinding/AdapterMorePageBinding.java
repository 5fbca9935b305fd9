/*
 * Wraps the adapter_more_page layout: a root RelativeLayout, an icon and two text views. inflate
 * builds the tree and calls bind. bind finds each child by id and throws on the first one absent,
 * so every instance holds all three views.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * The root field and the constructor are private. Instances come only from bind, and the root is
 * reached only through getRoot.
 */
public final class AdapterMorePageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView functionIcon;

  @NonNull
  public final TextView functionTextView;

  @NonNull
  public final TextView badgeCount;

  /**
   * Called only by bind, once every lookup has returned a view.
   */
  private AdapterMorePageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView functionIcon, @NonNull TextView functionTextView, @NonNull TextView badgeCount) {
    this.rootView = rootView;
    this.functionIcon = functionIcon;
    this.functionTextView = functionTextView;
    this.badgeCount = badgeCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMorePageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMorePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only so the root gets proper layout params. The attach below needs parent to
    // be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_more_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMorePageBinding bind(@NonNull View rootView) {
    int id;
    // The block is left with id set to the first child whose lookup returned null.
    missingId: {
      id = R.id.functionIcon;
      ImageView functionIcon = ViewBindings.findChildViewById(rootView, id);
      if (functionIcon == null) {
        break missingId;
      }

      id = R.id.functionTextView;
      TextView functionTextView = ViewBindings.findChildViewById(rootView, id);
      if (functionTextView == null) {
        break missingId;
      }

      id = R.id.badgeCount;
      TextView badgeCount = ViewBindings.findChildViewById(rootView, id);
      if (badgeCount == null) {
        break missingId;
      }

      // All three children exist. The cast requires the layout's root to be a RelativeLayout.
      return new AdapterMorePageBinding((RelativeLayout) rootView, functionIcon, functionTextView, badgeCount);
    }
    // If functionIcon is absent, the method ends here at once with R.id.functionIcon, and
    // badgeCount is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
