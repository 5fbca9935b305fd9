/*
 * Gives typed, final access to the views of the adapter_chat_history_from_him_location layout. The
 * inflate overloads create the tree and pass its root to bind. bind resolves the nine required
 * children in a fixed order and then constructs the binding, or stops at the first absent ID and
 * throws with its resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimLocationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ShapeableImageView imageHimIcon;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView leftView;

  /**
   * This references the ViewStub, not its content. After the stub is inflated it leaves the
   * hierarchy, so callers must keep the view returned by inflate() and not rely on this field to
   * reach the inflated content.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView textLocation;

  /**
   * Unlike the image binding, these parameters follow the field order. Several share a type, such
   * as the two RelativeLayouts, so a swapped argument would compile but bind the wrong views.
   */
  public AdapterChatHistoryFromHimLocationBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull RelativeLayout content,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ShapeableImageView imageHimIcon,
      @NonNull LinearLayout imageLayout, @NonNull ImageView leftView, @NonNull ViewStub quoteHim,
      @NonNull SwipeLayout swipeLayout, @NonNull TextView textLocation) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.content = content;
    this.contentLayout = contentLayout;
    this.imageHimIcon = imageHimIcon;
    this.imageLayout = imageLayout;
    this.leftView = leftView;
    this.quoteHim = quoteHim;
    this.swipeLayout = swipeLayout;
    this.textLocation = textLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so that the inflater returns the new root, not the parent.
    // Attaching is done below only when attachToParent is true, and that path needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // Lookups run in this order and break out at the first null, with id left on that child. The
    // reported ID is therefore the earliest missing one in this sequence.
    missingId: {
      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageHimIcon;
      ShapeableImageView imageHimIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageHimIcon == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // The layout ID is left_view while the field is leftView, so this lookup depends on the ID
      // string, not the field name.
      id = R.id.left_view;
      ImageView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.quoteHim;
      ViewStub quoteHim = ViewBindings.findChildViewById(rootView, id);
      if (quoteHim == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textLocation;
      TextView textLocation = ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. The arguments line up with the constructor's parameter
      // order, which here follows the fields.
      return new AdapterChatHistoryFromHimLocationBinding((LinearLayout) rootView, checkboxArea,
          content, contentLayout, imageHimIcon, imageLayout, leftView, quoteHim, swipeLayout,
          textLocation);
    }
    // The integer ID is turned into its full resource name so the exception identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
