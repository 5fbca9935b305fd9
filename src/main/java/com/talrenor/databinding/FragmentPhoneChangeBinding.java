/*
 * Holds typed references to the eight required child views of the fragment_phone_change layout,
 * under a LinearLayout root. A caller either inflates the layout through one of the inflate
 * overloads or passes an existing root to bind. Both paths end in bind, which looks up each id in
 * a fixed order and then either returns a fully filled instance or throws. No field on a returned
 * instance is null, so callers can use the fields without checks.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentPhoneChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button confirm;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView msgText;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Stores the views exactly as given, with no checks. Only bind ties them to this layout, so code
   * that calls the constructor directly must supply matching views itself.
   */
  public FragmentPhoneChangeBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull Button confirm, @NonNull ImageView image, @NonNull TextView msgText,
      @NonNull TextView phoneNumberText, @NonNull RelativeLayout relativeLayout4,
      @NonNull TextView textView6, @NonNull TextView textView7) {
    this.rootView = rootView;
    this.back = back;
    this.confirm = confirm;
    this.image = image;
    this.msgText = msgText;
    this.phoneNumberText = phoneNumberText;
    this.relativeLayout4 = relativeLayout4;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives a detached root, with a null parent and no attach. The caller
    // must add getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView by hand keeps the attach step in one place. With a
    // null parent, attachToParent must be false.
    View root = inflater.inflate(R.layout.fragment_phone_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneChangeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: back, confirm, image, msgText, phoneNumberText, relativeLayout4,
    // textView6, textView7. The first one that returns null ends the block and is the only one
    // reported, even if later ids are absent too.
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.msgText;
      TextView msgText = ViewBindings.findChildViewById(rootView, id);
      if (msgText == null) {
        break missingId;
      }

      id = R.id.phoneNumberText;
      TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberText == null) {
        break missingId;
      }

      id = R.id.relativeLayout4;
      RelativeLayout relativeLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The cast assumes the root view is a LinearLayout. Any other root type raises
      // ClassCastException here, after every lookup has already succeeded.
      return new FragmentPhoneChangeBinding((LinearLayout) rootView, back, confirm, image, msgText,
          phoneNumberText, relativeLayout4, textView6, textView7);
    }
    // This is reached only through a break. For example, if msgText is absent, id still equals
    // R.id.msgText and the exception message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
