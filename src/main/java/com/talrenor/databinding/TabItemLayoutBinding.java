/*
 * Binds tab_item_layout, whose root is a CheckableFrameLayout, and exposes that root together with
 * a sticker icon image. Unlike the other bindings here, one of its two fields is the root itself,
 * so bind has to search for only the image.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.keypad.component.CheckableFrameLayout;

public final class TabItemLayoutBinding implements ViewBinding {
  public final CheckableFrameLayout rootView;

  /**
   * This refers to the same object as rootView; the two fields are aliases of one view.
   */
  @NonNull
  public final CheckableFrameLayout imageBackground;

  @NonNull
  public final ImageView imageViewStickerIcon;

  public TabItemLayoutBinding(@NonNull CheckableFrameLayout rootView,
      @NonNull CheckableFrameLayout imageBackground, @NonNull ImageView imageViewStickerIcon) {
    this.rootView = rootView;
    this.imageBackground = imageBackground;
    this.imageViewStickerIcon = imageViewStickerIcon;
  }

  @Override
  @NonNull
  public CheckableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemLayoutBinding bind(@NonNull View rootView) {
    // The root is cast and used directly because findChildViewById inspects only descendants and
    // could never return it. A root of another type throws ClassCastException here, before the
    // icon is searched for.
    CheckableFrameLayout imageBackground = (CheckableFrameLayout) rootView;

    int id = R.id.imageViewStickerIcon;
    // Only this child can be missing, so a failure always reports R.id.imageViewStickerIcon.
    ImageView imageViewStickerIcon = ViewBindings.findChildViewById(rootView, id);
    if (imageViewStickerIcon == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new TabItemLayoutBinding((CheckableFrameLayout) rootView, imageBackground,
        imageViewStickerIcon);
  }
}
