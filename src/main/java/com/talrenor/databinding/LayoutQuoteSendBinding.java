/*
 * Binds the layout_quote_send layout to typed fields. You can either inflate that layout,
 * optionally adding it to a parent, or wrap an existing view with bind. Both paths end in bind,
 * which looks up the close button, the two text views and the preview image under the root and
 * passes them to the constructor. If any id is not found, bind throws a NullPointerException
 * naming it, so bind never returns an instance with a view left unset.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class LayoutQuoteSendBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView quoteFromText;

  @NonNull
  public final TextView quoteMsgText;

  @NonNull
  public final ShapeableImageView quotePreviewImage;

/**
 * Stores the given views without checking them; only bind ensures they come from one inflated
 * layout.
 */
public LayoutQuoteSendBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton,
      @NonNull TextView quoteFromText, @NonNull TextView quoteMsgText,
      @NonNull ShapeableImageView quotePreviewImage) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.quoteFromText = quoteFromText;
    this.quoteMsgText = quoteMsgText;
    this.quotePreviewImage = quotePreviewImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQuoteSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQuoteSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it, and the inflater
    // does not attach it; attaching happens below, and attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.layout_quote_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQuoteSendBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // The first failed lookup breaks out with id still holding that view's resource id. For
    // example, if closeButton and quoteFromText are found but quoteMsgText is absent, id ends as
    // R.id.quoteMsgText and the message names it.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.quoteFromText;
      TextView quoteFromText = ViewBindings.findChildViewById(rootView, id);
      if (quoteFromText == null) {
        break missingId;
      }

      id = R.id.quoteMsgText;
      TextView quoteMsgText = ViewBindings.findChildViewById(rootView, id);
      if (quoteMsgText == null) {
        break missingId;
      }

      id = R.id.quotePreviewImage;
      ShapeableImageView quotePreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (quotePreviewImage == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new LayoutQuoteSendBinding((LinearLayout) rootView, closeButton, quoteFromText,
          quoteMsgText, quotePreviewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
