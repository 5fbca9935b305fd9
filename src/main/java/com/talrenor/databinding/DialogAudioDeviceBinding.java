/*
 * Connects the dialog_audio_device layout to typed fields. inflate builds the view tree and passes
 * it to bind, which looks up the three row views by id and stops at the first one it cannot find.
 * The binding holds only final references to views that the inflated tree owns, and it keeps no
 * other state.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Binding for the audio route sheet: one row each for Bluetooth, earpiece (phone) and speaker.
 */
public final class DialogAudioDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bluetooth;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView speaker;

  private DialogAudioDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView bluetooth, @NonNull TextView phone, @NonNull TextView speaker) {
    this.rootView = rootView;
    this.bluetooth = bluetooth;
    this.phone = phone;
    this.speaker = speaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so nothing is attached and the root gets no layout params from a container.
   */
  @NonNull
  public static DialogAudioDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so a parent only shapes the layout params; attaching is the
    // separate addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_audio_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioDeviceBinding bind(@NonNull View rootView) {
    // Lookups run bluetooth, then phone, then speaker, and each break leaves id at the lookup that
    // failed. So a missing phone is reported even when speaker is missing too.
    int id;
    missingId: {
      id = R.id.bluetooth;
      TextView bluetooth = ViewBindings.findChildViewById(rootView, id);
      if (bluetooth == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.speaker;
      TextView speaker = ViewBindings.findChildViewById(rootView, id);
      if (speaker == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, and it throws ClassCastException if
      // the root is not a LinearLayout.
      return new DialogAudioDeviceBinding((LinearLayout) rootView, bluetooth, phone, speaker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
