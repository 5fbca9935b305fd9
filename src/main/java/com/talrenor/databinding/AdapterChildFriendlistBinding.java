/*
 * Caches a contact list row's root and its eight children, so the code that fills the row reads
 * fields instead of searching the view tree. The constructor and rootView are private, so
 * instances come only from inflate or bind, and the root is reachable only through getRoot.
 * inflate builds the row from its layout and hands it to bind. bind checks each required child in
 * a fixed order and either returns a complete binding or throws, so no instance ever holds a
 * missing view.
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

public final class AdapterChildFriendlistBinding implements ViewBinding {
  /**
   * Private: outside code gets the root only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView downText;

  @NonNull
  public final TextView fakeDownText;

  @NonNull
  public final TextView fakeTopText;

  /**
   * Found by a child lookup below the root, so this is a nested RelativeLayout distinct from
   * rootView even though both share the type.
   */
  @NonNull
  public final RelativeLayout friendListItemLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView topText;

  /**
   * Private so that bind, which has found every argument, is the only way to build an instance.
   */
  private AdapterChildFriendlistBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView downText,
      @NonNull TextView fakeDownText,
      @NonNull TextView fakeTopText,
      @NonNull RelativeLayout friendListItemLayout,
      @NonNull ImageView image,
      @NonNull ImageView markImage,
      @NonNull TextView rightText,
      @NonNull TextView topText) {
    this.rootView = rootView;
    this.downText = downText;
    this.fakeDownText = fakeDownText;
    this.fakeTopText = fakeTopText;
    this.friendListItemLayout = friendListItemLayout;
    this.image = image;
    this.markImage = markImage;
    this.rightText = rightText;
    this.topText = topText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildFriendlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildFriendlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent's layout parameters are used; addView attaches it once
    // if requested, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.adapter_child_friendlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildFriendlistBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so leaving the block early leaves id naming
    // exactly the absent view.
    missingId: {
      id = R.id.downText;
      TextView downText = ViewBindings.findChildViewById(rootView, id);
      if (downText == null) {
        break missingId;
      }

      id = R.id.fakeDownText;
      TextView fakeDownText = ViewBindings.findChildViewById(rootView, id);
      if (fakeDownText == null) {
        break missingId;
      }

      id = R.id.fakeTopText;
      TextView fakeTopText = ViewBindings.findChildViewById(rootView, id);
      if (fakeTopText == null) {
        break missingId;
      }

      id = R.id.friendListItemLayout;
      RelativeLayout friendListItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (friendListItemLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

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

      id = R.id.topText;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // All eight lookups succeeded; the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new AdapterChildFriendlistBinding((RelativeLayout) rootView, downText, fakeDownText, fakeTopText, friendListItemLayout, image, markImage, rightText, topText);
    }
    // Example: with fakeTopText absent, the search stops there, so the message names fakeTopText
    // and markImage or topText are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
