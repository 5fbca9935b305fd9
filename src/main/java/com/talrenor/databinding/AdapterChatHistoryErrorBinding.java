/*
 * Binds the error chat row, whose whole layout is a single ImageButton exposed both as the root
 * and as msgError. bind does no child lookups; it only checks for null and casts the given view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class AdapterChatHistoryErrorBinding implements ViewBinding {
  @NonNull
  public final ImageButton rootView;

  @NonNull
  public final ImageButton msgError;

  public AdapterChatHistoryErrorBinding(@NonNull ImageButton rootView,
      @NonNull ImageButton msgError) {
    this.rootView = rootView;
    this.msgError = msgError;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryErrorBinding bind(@NonNull View rootView) {
    // A null view fails with the message "rootView" rather than a missing-id error, since there is
    // no id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not an ImageButton; rootView and msgError
    // then refer to the same button.
    ImageButton msgError = (ImageButton) rootView;

    return new AdapterChatHistoryErrorBinding((ImageButton) rootView, msgError);
  }
}
