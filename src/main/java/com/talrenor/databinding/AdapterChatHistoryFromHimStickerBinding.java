/*
 * Gives typed access to the ten child views of the adapter_chat_history_from_him_sticker layout
 * plus its LinearLayout root. inflate creates the view tree and defers to bind. bind resolves
 * every id in sequence and calls the constructor only once all ten are found; otherwise it throws
 * with the name of the first missing id. The resulting binding cannot be changed and keeps the
 * same views for as long as it is held.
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

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimStickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView leftView;

  @NonNull
  public final TextView promoteHim;

  @NonNull
  public final ImageView promotedownloadHim;

  /**
   * Holds the stub view, which is replaced in the hierarchy when it is inflated. Code that needs
   * the inflated layout must use the view that ViewStub.inflate returns.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final StickerImageView stickerHim;

  @NonNull
  public final LinearLayout stickerLayout;

  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * Assigns each argument to its field unchanged, with no check that the views are non-null or
   * belong to one tree.
   */
  public AdapterChatHistoryFromHimStickerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull RelativeLayout content,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ImageView leftView,
      @NonNull TextView promoteHim, @NonNull ImageView promotedownloadHim,
      @NonNull ViewStub quoteHim, @NonNull StickerImageView stickerHim,
      @NonNull LinearLayout stickerLayout, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.content = content;
    this.contentLayout = contentLayout;
    this.leftView = leftView;
    this.promoteHim = promoteHim;
    this.promotedownloadHim = promotedownloadHim;
    this.quoteHim = quoteHim;
    this.stickerHim = stickerHim;
    this.stickerLayout = stickerLayout;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimStickerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The root comes back detached and without LayoutParams derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimStickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the layout's root for bind. The
    // addView call then attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimStickerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the current lookup, so a break leaves it pointing at the missing
    // view. For example, a layout lacking stickerHim breaks after seven successful lookups, with
    // id equal to R.id.stickerHim.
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

      // Uses the id left_view, though the field is named leftView.
      id = R.id.left_view;
      ImageView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.promoteHim;
      TextView promoteHim = ViewBindings.findChildViewById(rootView, id);
      if (promoteHim == null) {
        break missingId;
      }

      id = R.id.promotedownloadHim;
      ImageView promotedownloadHim = ViewBindings.findChildViewById(rootView, id);
      if (promotedownloadHim == null) {
        break missingId;
      }

      id = R.id.quoteHim;
      ViewStub quoteHim = ViewBindings.findChildViewById(rootView, id);
      if (quoteHim == null) {
        break missingId;
      }

      id = R.id.stickerHim;
      StickerImageView stickerHim = ViewBindings.findChildViewById(rootView, id);
      if (stickerHim == null) {
        break missingId;
      }

      id = R.id.stickerLayout;
      LinearLayout stickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickerLayout == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // All ten views were found; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new AdapterChatHistoryFromHimStickerBinding((LinearLayout) rootView, checkboxArea,
          content, contentLayout, leftView, promoteHim, promotedownloadHim, quoteHim, stickerHim,
          stickerLayout, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name, so the failure names the exact id
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
