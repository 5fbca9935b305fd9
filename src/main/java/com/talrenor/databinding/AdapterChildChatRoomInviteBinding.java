/*
 * Binds the adapter_child_chat_room_invite layout to typed, final fields for one invite row.
 * inflate creates the view tree from the layout resource, optionally attaches it to a parent, and
 * then passes the root to bind. bind looks up seven children by id in a fixed order and reuses the
 * RelativeLayout root as itemLayout. The constructor runs only when every lookup succeeds. The
 * first missing view ends binding with a NullPointerException carrying that view's resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class AdapterChildChatRoomInviteBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView downText;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final LinearLayout topItem;

  @NonNull
  public final TextView topText;

  /**
   * The argument order must match the parameter order. Six of the parameters share a view type
   * with another: three TextView and three layout parameters. Swapping two of these compiles but
   * binds the wrong views.
   */
  public AdapterChildChatRoomInviteBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBox, @NonNull TextView downText, @NonNull ShapeableImageView image,
      @NonNull RelativeLayout itemLayout, @NonNull ImageView markImage,
      @NonNull TextView rightText, @NonNull LinearLayout topItem, @NonNull TextView topText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.downText = downText;
    this.image = image;
    this.itemLayout = itemLayout;
    this.markImage = markImage;
    this.rightText = rightText;
    this.topItem = topItem;
    this.topText = topText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildChatRoomInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildChatRoomInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that inflate hands back the inflated root, which bind needs,
    // rather than the parent.
    View root = inflater.inflate(R.layout.adapter_child_chat_room_invite, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildChatRoomInviteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The labelled block lets any failed lookup jump past the return to the shared throw. For
    // example, with markImage absent, id equals R.id.markImage when the break happens, and
    // rightText, topItem and topText are not searched.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.downText;
      TextView downText = ViewBindings.findChildViewById(rootView, id);
      if (downText == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast and reused here instead of being looked up among its children; a
      // non-RelativeLayout root throws ClassCastException.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.markImage;
      ImageView markImage = ViewBindings.findChildViewById(rootView, id);
      if (markImage == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.topItem;
      LinearLayout topItem = ViewBindings.findChildViewById(rootView, id);
      if (topItem == null) {
        break missingId;
      }

      id = R.id.topText;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      return new AdapterChildChatRoomInviteBinding((RelativeLayout) rootView, checkBox, downText,
          image, itemLayout, markImage, rightText, topItem, topText);
    }
    // getResourceName maps the id of the failed lookup to its full resource name for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
