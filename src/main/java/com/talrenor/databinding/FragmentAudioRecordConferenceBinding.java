/*
 * Exposes the views of the fragment_audio_record_conference layout as typed final fields under a
 * ConstraintLayout root. Either inflate overload inflates the layout and passes the root to bind.
 * bind looks up eight required views, among them a Chronometer, a LottieAnimationView and a
 * ShapeableImageView, in a fixed order. It builds the binding only when every lookup succeeds and
 * otherwise throws with the first missing id's resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class FragmentAudioRecordConferenceBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns it as a ConstraintLayout rather than a plain View.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A FrameLayout under the id content.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView infoBtn;

  @NonNull
  public final ShapeableImageView memberImage;

  @NonNull
  public final TextView nameTextView;

  /**
   * Typed as LottieAnimationView, even though the field is named recordingImage.
   */
  @NonNull
  public final LottieAnimationView recordingImage;

  /**
   * The Chronometer under the id timer.
   */
  @NonNull
  public final Chronometer timer;

  @NonNull
  public final LinearLayout warningLayout;

  /**
   * No checks here; a caller that skips bind must supply non-null views itself.
   */
  public FragmentAudioRecordConferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull FrameLayout content, @NonNull ImageView infoBtn,
      @NonNull ShapeableImageView memberImage, @NonNull TextView nameTextView,
      @NonNull LottieAnimationView recordingImage, @NonNull Chronometer timer,
      @NonNull LinearLayout warningLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.content = content;
    this.infoBtn = infoBtn;
    this.memberImage = memberImage;
    this.nameTextView = nameTextView;
    this.recordingImage = recordingImage;
    this.timer = timer;
    this.warningLayout = warningLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate with a null parent and false, so the root's layout_* attributes get no
   * parent to produce layout parameters.
   */
  @NonNull
  public static FragmentAudioRecordConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioRecordConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the returned view is the layout root; bind then searches beneath it.
    View root = inflater.inflate(R.layout.fragment_audio_record_conference, parent, false);
    // Adds the root to parent only when asked, which requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a pre-inflated tree; the root must be a ConstraintLayout, and all eight ids must be
   * found beneath it.
   */
  @NonNull
  public static FragmentAudioRecordConferenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Assigning id before each lookup keeps the failure path accurate. For example, if
      // closeButton, content and infoBtn are found but memberImage is not, the break leaves id as
      // R.id.memberImage and the four remaining lookups are skipped.
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.infoBtn;
      ImageView infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      id = R.id.memberImage;
      ShapeableImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.recordingImage;
      // Requires the view with id recordingImage to be a LottieAnimationView.
      LottieAnimationView recordingImage = ViewBindings.findChildViewById(rootView, id);
      if (recordingImage == null) {
        break missingId;
      }

      id = R.id.timer;
      Chronometer timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.warningLayout;
      LinearLayout warningLayout = ViewBindings.findChildViewById(rootView, id);
      if (warningLayout == null) {
        break missingId;
      }

      // Runs only after all eight lookups returned views, so the binding never holds a null field.
      return new FragmentAudioRecordConferenceBinding((ConstraintLayout) rootView, closeButton,
          content, infoBtn, memberImage, nameTextView, recordingImage, timer, warningLayout);
    }
    // getResourceName maps the id left by the failed lookup to a readable package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
