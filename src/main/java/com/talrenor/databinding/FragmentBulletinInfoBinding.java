/*
 * Connects fragment_bulletin_info, a RelativeLayout root with thirteen required children, to typed
 * fields. inflate turns the layout into a view tree and hands it to bind, which finds each child
 * by id in alphabetical order. The included progress layout is bound by passing its view to
 * DialogProgressbarMessageBinding.bind, so this class stores that nested binding rather than a raw
 * view. A missing id ends the lookups with a NullPointerException naming it; otherwise the binding
 * stores only final references.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;

/**
 * Binding for fragment_bulletin_info, one bulletin with its attachments; processProgressbar is
 * a nested binding of an included layout.
 */
public final class FragmentBulletinInfoBinding implements ViewBinding {
  /**
   * Public here, unlike the private root field in the dialog bindings; getRoot returns this same
   * object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView attachmentList;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ShapeableImageView headshotImageView;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final TextView nickNameTextView;

  @NonNull
  public final TextView postTimeTextView;

  /**
   * A nested binding, not a view. Its getRoot and progressLayout are both the included view found
   * under R.id.processProgressbar.
   */
  @NonNull
  public final DialogProgressbarMessageBinding processProgressbar;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView updateTimeTextView;

  /**
   * A public constructor, so a binding built here skips the id checks and the nested bind that
   * bind performs.
   */
  public FragmentBulletinInfoBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView attachmentList, @NonNull LinearLayout buttonLayout, @NonNull TextView contentTextView, @NonNull Button deleteButton, @NonNull Button editButton, @NonNull ShapeableImageView headshotImageView, @NonNull WatermarkView maskView, @NonNull TextView nickNameTextView, @NonNull TextView postTimeTextView, @NonNull DialogProgressbarMessageBinding processProgressbar, @NonNull LinearLayout progressContainer, @NonNull TextView titleTextView, @NonNull TextView updateTimeTextView) {
    this.rootView = rootView;
    this.attachmentList = attachmentList;
    this.buttonLayout = buttonLayout;
    this.contentTextView = contentTextView;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.headshotImageView = headshotImageView;
    this.maskView = maskView;
    this.nickNameTextView = nickNameTextView;
    this.postTimeTextView = postTimeTextView;
    this.processProgressbar = processProgressbar;
    this.progressContainer = progressContainer;
    this.titleTextView = titleTextView;
    this.updateTimeTextView = updateTimeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulletinInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulletinInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching, when requested,
    // is the addView below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bulletin_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulletinInfoBinding bind(@NonNull View rootView) {
    // The id of the first bound view that is missing, for the message below.
    int id;
    // Each lookup that fails breaks out of this labeled block, skipping every later lookup and the
    // return, and lands on the throw below.
    missingId: {
      id = R.id.attachmentList;
      RecyclerView attachmentList = ViewBindings.findChildViewById(rootView, id);
      if (attachmentList == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.headshotImageView;
      ShapeableImageView headshotImageView = ViewBindings.findChildViewById(rootView, id);
      if (headshotImageView == null) {
        break missingId;
      }

      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.nickNameTextView;
      TextView nickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTextView == null) {
        break missingId;
      }

      id = R.id.postTimeTextView;
      TextView postTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (postTimeTextView == null) {
        break missingId;
      }

      id = R.id.processProgressbar;
      // Looked up as a plain View because the next step binds the included layout through its own
      // binding class.
      View processProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (processProgressbar == null) {
        break missingId;
      }
      // Runs only after processProgressbar was found. A missing message inside the include throws
      // from the nested bind, naming R.id.message. This method does not catch that exception, so
      // progressContainer and the later lookups never run.
      DialogProgressbarMessageBinding binding_processProgressbar = DialogProgressbarMessageBinding.bind(processProgressbar);

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.updateTimeTextView;
      TextView updateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateTimeTextView == null) {
        break missingId;
      }

      // All thirteen children have been found by now. The RelativeLayout cast is the last check,
      // and it throws ClassCastException for any other root type.
      return new FragmentBulletinInfoBinding((RelativeLayout) rootView, attachmentList, buttonLayout, contentTextView, deleteButton, editButton, headshotImageView, maskView, nickNameTextView, postTimeTextView, binding_processProgressbar, progressContainer, titleTextView, updateTimeTextView);
    }
    // id still holds the lookup that failed. For example, if deleteButton is found but editButton
    // is not, the message carries the resource name of R.id.editButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
