/*
 * Wraps the adapter_chat_history_from_him_letter layout in final references to its root and four
 * required children. Inflation produces the tree and delegates to bind. bind finds each child
 * below the root and throws naming the first ID that is not there.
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

public final class AdapterChatHistoryFromHimLetterBinding implements ViewBinding {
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

  public AdapterChatHistoryFromHimLetterBinding(@NonNull LinearLayout rootView,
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
  public static AdapterChatHistoryFromHimLetterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to obtain fitting layout params. Attaching is left to the
    // explicit addView below, so bind always receives the layout root. A null parent with
    // attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_letter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimLetterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing child's ID. If
    // checkboxArea and downloadArea were both missing, checkboxArea would be the one reported,
    // since it is checked first.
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

      // The root is cast to LinearLayout, so a layout whose root is another type fails here rather
      // than in a later lookup.
      return new AdapterChatHistoryFromHimLetterBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, downloadArea, imageHimIconLetterLocation);
    }
    // getResourceName produces the qualified package:type/entry form used in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
