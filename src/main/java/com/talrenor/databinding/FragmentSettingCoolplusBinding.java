/*
 * Binds the fragment_setting_coolplus layout to typed view fields. The inflate overloads create
 * the tree and pass its root to bind, which looks up each required child by id. bind constructs
 * the holder only when all are present; otherwise it throws a NullPointerException naming the
 * first missing id. getRoot returns the LinearLayout root for display.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentSettingCoolplusBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final SwitchMaterial btnAnimStickerPreview;

  @NonNull
  public final SwitchMaterial btnSoundSticker;

  @NonNull
  public final SwitchMaterial btnStaticStickerPreview;

  @NonNull
  public final Button stickerManagerButton;

  @NonNull
  public final Button stickerRecordButton;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentSettingCoolplusBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull SwitchMaterial btnAnimStickerPreview,
      @NonNull SwitchMaterial btnSoundSticker, @NonNull SwitchMaterial btnStaticStickerPreview,
      @NonNull Button stickerManagerButton, @NonNull Button stickerRecordButton,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnAnimStickerPreview = btnAnimStickerPreview;
    this.btnSoundSticker = btnSoundSticker;
    this.btnStaticStickerPreview = btnStaticStickerPreview;
    this.stickerManagerButton = stickerManagerButton;
    this.stickerRecordButton = stickerRecordButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingCoolplusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller is responsible for adding
    // getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingCoolplusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params. Attachment happens below, so the value passed
    // to bind is always the layout's root, never parent.
    View root = inflater.inflate(R.layout.fragment_setting_coolplus, parent, false);
    // Requires a non-null parent when true, because addView is invoked without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingCoolplusBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any break leaves the block without reaching the return. The statements after the block
    // therefore run only when id is set to a missing view.
    missingId: {
      // The first null wins. For example, if backButton is present but stickerRecordButton and
      // titleLayout are both missing, the break happens at stickerRecordButton and titleLayout is
      // never looked up.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnAnimStickerPreview;
      SwitchMaterial btnAnimStickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimStickerPreview == null) {
        break missingId;
      }

      id = R.id.btnSoundSticker;
      SwitchMaterial btnSoundSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnSoundSticker == null) {
        break missingId;
      }

      id = R.id.btnStaticStickerPreview;
      SwitchMaterial btnStaticStickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnStaticStickerPreview == null) {
        break missingId;
      }

      id = R.id.stickerManagerButton;
      Button stickerManagerButton = ViewBindings.findChildViewById(rootView, id);
      if (stickerManagerButton == null) {
        break missingId;
      }

      id = R.id.stickerRecordButton;
      Button stickerRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (stickerRecordButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root element; a different root type throws
      // ClassCastException here.
      return new FragmentSettingCoolplusBinding((LinearLayout) rootView, backButton,
          btnAnimStickerPreview, btnSoundSticker, btnStaticStickerPreview, stickerManagerButton,
          stickerRecordButton, titleLayout);
    }
    // Converts the failing numeric id to its resource name, so the message identifies the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
