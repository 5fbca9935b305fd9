/*
 * Binds the adapter_chat_history_from_him_infopush layout to final fields typed for each view. The
 * inflate overloads create the view tree and delegate to bind. bind looks up all eight required
 * children under the root and either builds the binding or throws for the first one that is
 * missing. No field can be null once an instance exists.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class AdapterChatHistoryFromHimInfopushBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout infoPushArea;

  @NonNull
  public final ImageView infoPushImage;

  @NonNull
  public final TextView infoPushText;

  /**
   * This is typed as a plain View, so any view class in the layout satisfies the lookup. Callers
   * get no widget-specific methods without a cast.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final TextView viewText;

  public AdapterChatHistoryFromHimInfopushBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull LinearLayout infoPushArea, @NonNull ImageView infoPushImage,
      @NonNull TextView infoPushText, @NonNull View lineView, @NonNull LinearLayout optionLayout,
      @NonNull TextView viewText) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.infoPushArea = infoPushArea;
    this.infoPushImage = infoPushImage;
    this.infoPushText = infoPushText;
    this.lineView = lineView;
    this.optionLayout = optionLayout;
    this.viewText = viewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimInfopushBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimInfopushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself, so the object passed to bind is always
    // the inflated layout root. Adding to parent happens separately below.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_infopush, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimInfopushBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // A failed lookup leaves id set to that child's ID and breaks to the throw below. The
    // constructor call inside runs only if every lookup found a view. For example, if viewText
    // alone is absent, the seven earlier lookups pass and the error names viewText.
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

      id = R.id.infoPushArea;
      LinearLayout infoPushArea = ViewBindings.findChildViewById(rootView, id);
      if (infoPushArea == null) {
        break missingId;
      }

      id = R.id.infoPushImage;
      ImageView infoPushImage = ViewBindings.findChildViewById(rootView, id);
      if (infoPushImage == null) {
        break missingId;
      }

      id = R.id.infoPushText;
      TextView infoPushText = ViewBindings.findChildViewById(rootView, id);
      if (infoPushText == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.optionLayout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.viewText;
      TextView viewText = ViewBindings.findChildViewById(rootView, id);
      if (viewText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AdapterChatHistoryFromHimInfopushBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, infoPushArea, infoPushImage, infoPushText, lineView, optionLayout,
          viewText);
    }
    // The message carries the qualified resource name rather than a raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
