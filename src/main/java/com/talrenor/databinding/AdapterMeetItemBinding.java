/*
 * Wraps the adapter_meet_item layout so its root ConstraintLayout and three children are reached
 * through one object. inflate builds the tree and calls bind, which looks up each child by id.
 * bind either constructs the binding or throws naming the first child it could not find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;


/**
 * The root field is private, so outside code reaches the root only through getRoot. The private
 * constructor leaves bind as the one way to obtain an instance.
 */
public final class AdapterMeetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMeet;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Reachable only from bind, after every view has been found, so none of these fields is ever
   * null.
   */
  private AdapterMeetItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMeet, @NonNull TextView tvName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivMeet = ivMeet;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMeetItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMeetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the root is attached below when asked, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_meet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMeetItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits with id set to whichever child lookup failed first.
    missingId: {
      id = R.id.ivMeet;
      ImageView ivMeet = ViewBindings.findChildViewById(rootView, id);
      if (ivMeet == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new AdapterMeetItemBinding((ConstraintLayout) rootView, ivMeet, tvName, tvTime);
    }
    // If ivMeet is found but tvName is not, id is R.id.tvName, and the thrown message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
