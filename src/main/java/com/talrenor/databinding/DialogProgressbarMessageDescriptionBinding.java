/*
 * Connects dialog_progressbar_message_description, whose RelativeLayout root is the only bound
 * view; the root is exposed both through getRoot and as rootLayout. Unlike the other bindings
 * here, bind looks up no child ids. It only casts the view it receives.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class DialogProgressbarMessageDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /** The root itself carries the id rootLayout. */
  @NonNull
  public final RelativeLayout rootLayout;

  public DialogProgressbarMessageDescriptionBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.rootLayout = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressbarMessageDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressbarMessageDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progressbar_message_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressbarMessageDescriptionBinding bind(@NonNull View rootView) {
    // No child is required, so this cannot throw the missing-view NullPointerException. A root
    // that is not a RelativeLayout fails the cast with ClassCastException instead.
    return new DialogProgressbarMessageDescriptionBinding((RelativeLayout) rootView);
  }
}
