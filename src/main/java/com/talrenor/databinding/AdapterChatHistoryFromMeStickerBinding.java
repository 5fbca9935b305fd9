/*
 * Binds the adapter_chat_history_from_me_sticker row. bind resolves nine ids under the given root
 * and turns two of them, msgError and msg_status, into their own nested bindings. It then returns
 * an instance holding those bindings, the other views and the root. inflate creates the tree from
 * the layout, optionally adds it to a parent, and passes it to bind. Any id that cannot be found
 * stops binding and raises an exception naming it, so a partly bound instance is never returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromMeStickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * A nested binding built from the child with id msgError. It covers that included sub-layout,
   * not a single view.
   */
  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  /**
   * A nested binding built from the child with id msg_status; the field name and the resource id
   * differ.
   */
  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final TextView promoteMe;

  /**
   * Holds the ViewStub itself. Once the stub is inflated it removes itself from the hierarchy, and
   * this field still refers to the stub rather than to the content that replaced it.
   */
  @NonNull
  public final ViewStub quoteMe;

  /**
   * The view is found under the id right_view, so renaming the field does not change the lookup.
   */
  @NonNull
  public final ImageView rightView;

  @NonNull
  public final LinearLayout stickerLayout;

  @NonNull
  public final StickerImageView stickerMe;

  @NonNull
  public final SwipeLayout swipeLayout;

  public AdapterChatHistoryFromMeStickerBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull TextView promoteMe,
      @NonNull ViewStub quoteMe, @NonNull ImageView rightView,
      @NonNull LinearLayout stickerLayout, @NonNull StickerImageView stickerMe,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.promoteMe = promoteMe;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.stickerLayout = stickerLayout;
    this.stickerMe = stickerMe;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut has no parent and does no attaching; the caller places getRoot() in a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the return value as the row root, and the optional attach is done
    // by hand below. A parent passed in still shapes the layout params of the root.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_sticker, parent, false);
    // When attachToParent is true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeStickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the missing view. The
    // checks run in this order, so the first missing one is reported.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.msgError;
      View msgError = ViewBindings.findChildViewById(rootView, id);
      if (msgError == null) {
        break missingId;
      }
      // This is created only after the null check, so the nested bind always receives a real view.
      AdapterChatHistoryErrorBinding binding_msgError = AdapterChatHistoryErrorBinding.bind(msgError);

      id = R.id.msg_status;
      View msg_status = ViewBindings.findChildViewById(rootView, id);
      if (msg_status == null) {
        break missingId;
      }
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msg_status);

      id = R.id.promoteMe;
      TextView promoteMe = ViewBindings.findChildViewById(rootView, id);
      if (promoteMe == null) {
        break missingId;
      }

      id = R.id.quoteMe;
      // The stub must still be in the tree when bind runs; it is looked up by its own id like any
      // other child.
      ViewStub quoteMe = ViewBindings.findChildViewById(rootView, id);
      if (quoteMe == null) {
        break missingId;
      }

      id = R.id.right_view;
      ImageView rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.stickerLayout;
      LinearLayout stickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickerLayout == null) {
        break missingId;
      }

      id = R.id.stickerMe;
      StickerImageView stickerMe = ViewBindings.findChildViewById(rootView, id);
      if (stickerMe == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeed. The cast fails if the root is not a
      // LinearLayout.
      return new AdapterChatHistoryFromMeStickerBinding((LinearLayout) rootView, contentLayout,
          binding_msgError, binding_msgStatus, promoteMe, quoteMe, rightView, stickerLayout,
          stickerMe, swipeLayout);
    }
    // This runs only after a break. It names the first missing id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
