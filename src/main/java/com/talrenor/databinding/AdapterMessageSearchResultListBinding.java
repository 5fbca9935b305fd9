/*
 * Wraps the adapter_message_search_result_list layout: a root ConstraintLayout and five child
 * views, all in final fields. Both inflate overloads parse the layout and call bind. bind finds
 * each child by its resource id and either builds the binding or throws a NullPointerException
 * naming the first missing id. Ids in the layout use underscores, while the fields use camel case,
 * for example mark_image maps to markImage.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
 * Binds the adapter_message_search_result_list layout: one message found by a search, with its
 * sender's head shot and mark, name, message text and send time.
 */
public final class AdapterMessageSearchResultListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView headphoto;

  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView sendTimeText;

  @NonNull
  public final TextView titleText;

  /**
   * Assigns the views as given, with no lookups or null checks. bind calls it only after finding
   * all five.
   */
  public AdapterMessageSearchResultListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView headphoto, @NonNull ImageView markImage,
      @NonNull TextView messageText, @NonNull TextView sendTimeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.headphoto = headphoto;
    this.markImage = markImage;
    this.messageText = messageText;
    this.sendTimeText = sendTimeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageSearchResultListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageSearchResultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The addView
    // below runs when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_message_search_result_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageSearchResultListBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup the block exits with id holding that child's id, so the error names it.
    missingId: {
      id = R.id.headphoto;
      ShapeableImageView headphoto = ViewBindings.findChildViewById(rootView, id);
      if (headphoto == null) {
        break missingId;
      }

      // Looks up R.id.mark_image, the layout's underscore id; markImage is only the Java field
      // name.
      id = R.id.mark_image;
      ImageView markImage = ViewBindings.findChildViewById(rootView, id);
      if (markImage == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.send_time_text;
      TextView sendTimeText = ViewBindings.findChildViewById(rootView, id);
      if (sendTimeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All five views were found. The cast requires the layout's root to be a ConstraintLayout.
      return new AdapterMessageSearchResultListBinding((ConstraintLayout) rootView, headphoto,
          markImage, messageText, sendTimeText, titleText);
    }
    // If headphoto is present and mark_image is absent, the message ends with the mark_image
    // resource name, not markImage, because getResourceName reports the id as it is written in the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
