/*
 * Binds the fragment_schedule_sticker_chooser layout to typed references. Unlike the other
 * bindings, the root RelativeLayout is exposed twice, as rootView and as scheduleStickerRoot, and
 * when built by bind both hold the same object. bind looks up five children by ID in order and
 * throws, naming the first missing one. The constructor takes its arguments in an order that
 * differs from the field order.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;

public final class FragmentScheduleStickerChooserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final FrameLayout keypadPanel;

  /**
   * Typed as a plain View; bind only requires that some view with ID margin_view exists.
   */
  @NonNull
  public final View marginView;

  /**
   * Same object as rootView when created through bind; it is not looked up by ID.
   */
  @NonNull
  public final RelativeLayout scheduleStickerRoot;

  @NonNull
  public final StickerImageView sivPreview;

  @NonNull
  public final TextView tvNotify;

  /**
   * Parameters run marginView, the two buttons, keypadPanel, rootView, scheduleStickerRoot,
   * tvNotify, sivPreview, unlike the fields. Callers must keep this order, since several
   * parameters share a type and a swap would still compile.
   */
  public FragmentScheduleStickerChooserBinding(@NonNull View marginView,
      @NonNull Button btnCancel, @NonNull Button btnNext, @NonNull FrameLayout keypadPanel,
      @NonNull RelativeLayout rootView, @NonNull RelativeLayout scheduleStickerRoot,
      @NonNull TextView tvNotify, @NonNull StickerImageView sivPreview) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnNext = btnNext;
    this.keypadPanel = keypadPanel;
    this.marginView = marginView;
    this.scheduleStickerRoot = scheduleStickerRoot;
    this.sivPreview = sivPreview;
    this.tvNotify = tvNotify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleStickerChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleStickerChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; otherwise it only supplies layout
    // params for the detached root.
    View root = inflater.inflate(R.layout.fragment_schedule_sticker_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleStickerChooserBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error path names the view that was missing.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.keypadPanel;
      FrameLayout keypadPanel = ViewBindings.findChildViewById(rootView, id);
      if (keypadPanel == null) {
        break missingId;
      }

      id = R.id.margin_view;
      View marginView = ViewBindings.findChildViewById(rootView, id);
      if (marginView == null) {
        break missingId;
      }

      // The root itself, cast rather than looked up by ID; this throws ClassCastException if the
      // root is not a RelativeLayout, and it runs only after the four earlier lookups pass.
      RelativeLayout scheduleStickerRoot = (RelativeLayout) rootView;

      id = R.id.sivPreview;
      StickerImageView sivPreview = ViewBindings.findChildViewById(rootView, id);
      if (sivPreview == null) {
        break missingId;
      }

      id = R.id.tvNotify;
      TextView tvNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvNotify == null) {
        break missingId;
      }

      // scheduleStickerRoot is passed twice, filling both the rootView and scheduleStickerRoot
      // parameters, and marginView goes first to match the constructor's order.
      return new FragmentScheduleStickerChooserBinding(marginView, btnCancel, btnNext,
          keypadPanel, scheduleStickerRoot, scheduleStickerRoot, tvNotify, sivPreview);
    }
    // Turns the last attempted ID into its resource name, so a missing sivPreview, for example, is
    // reported by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
