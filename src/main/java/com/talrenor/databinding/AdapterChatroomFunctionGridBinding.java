/*
 * Binds the adapter_chatroom_function_grid layout to typed, final view fields. inflate builds the
 * view tree from the layout resource and passes its root to bind. bind finds each required child
 * by id and hands them all to the constructor, so a binding exists only when the whole tree is
 * valid. A missing child stops binding with a NullPointerException that names its id. A root of
 * any type other than RelativeLayout fails its cast.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatroomFunctionGridBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView functionImageView;

  @NonNull
  public final RelativeLayout functionLayout;

  @NonNull
  public final TextView functionTextView;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final TextView tvBadgeCount;

  public AdapterChatroomFunctionGridBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView functionImageView, @NonNull RelativeLayout functionLayout,
      @NonNull TextView functionTextView, @NonNull FrameLayout imageLayout,
      @NonNull TextView tvBadgeCount) {
    this.rootView = rootView;
    this.functionImageView = functionImageView;
    this.functionLayout = functionLayout;
    this.functionTextView = functionTextView;
    this.imageLayout = imageLayout;
    this.tvBadgeCount = tvBadgeCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatroomFunctionGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatroomFunctionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be generated from it, and attach is always
    // false here. With attach true, inflate would return the parent instead of the inflated root,
    // and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.adapter_chatroom_function_grid, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatroomFunctionGridBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every failed lookup breaks to the throw after this block, so the return is reached only when
    // all four children exist. Lookups run in order and only the first gap is reported. For
    // example, if imageLayout is absent, id ends as R.id.imageLayout and tvBadgeCount is never
    // searched.
    missingId: {
      id = R.id.functionImageView;
      ImageView functionImageView = ViewBindings.findChildViewById(rootView, id);
      if (functionImageView == null) {
        break missingId;
      }

      // The root is taken directly rather than searched for among its children.
      RelativeLayout functionLayout = (RelativeLayout) rootView;

      id = R.id.functionTextView;
      TextView functionTextView = ViewBindings.findChildViewById(rootView, id);
      if (functionTextView == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.tvBadgeCount;
      TextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeCount == null) {
        break missingId;
      }

      return new AdapterChatroomFunctionGridBinding((RelativeLayout) rootView, functionImageView,
          functionLayout, functionTextView, imageLayout, tvBadgeCount);
    }
    // getResourceName turns the numeric id of the failed lookup into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
