/*
 * Holds direct references to the views of the adapter_chat_history_from_him_gift layout. inflate
 * builds the tree and passes it to bind, which looks up four children in a fixed order. bind
 * passes them to the constructor with the root cast to LinearLayout, or throws a
 * NullPointerException naming the first child it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromHimGiftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout downloadArea;

  @NonNull
  public final ImageView imageHimIconLetterLocation;

  public AdapterChatHistoryFromHimGiftBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull LinearLayout downloadArea, @NonNull ImageView imageHimIconLetterLocation) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.downloadArea = downloadArea;
    this.imageHimIconLetterLocation = imageHimIconLetterLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflated view comes back rather than the parent; addView then
    // attaches it. A true flag with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimGiftBinding bind(@NonNull View rootView) {
    int id;
    // `id` is set before each lookup so that a break leaves it naming the child that was not
    // found. If checkboxArea is missing, the remaining three are never searched.
    missingId: {
      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.downloadArea;
      LinearLayout downloadArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadArea == null) {
        break missingId;
      }

      id = R.id.imageHimIconLetterLocation;
      ImageView imageHimIconLetterLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageHimIconLetterLocation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new AdapterChatHistoryFromHimGiftBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, downloadArea, imageHimIconLetterLocation);
    }
    // Turns the numeric id into its "package:id/name" form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
