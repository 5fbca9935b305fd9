/*
 * Wraps the adapter_chat_history_upload_progress layout, whose contents are inflated straight into
 * a caller-supplied parent rather than under a root of their own. That parent then serves as
 * rootView, and bind finds uploadHint and uploadProgressBar beneath it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatHistoryUploadProgressBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView uploadHint;

  @NonNull
  public final ProgressBar uploadProgressBar;

  public AdapterChatHistoryUploadProgressBinding(@NonNull View rootView,
      @NonNull TextView uploadHint, @NonNull ProgressBar uploadProgressBar) {
    this.rootView = rootView;
    this.uploadHint = uploadHint;
    this.uploadProgressBar = uploadProgressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Unlike the other bindings there is no parentless overload: the views need a parent to live
    // in, so a null parent is rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, inflate adds the inflated views to it; its return value is not
    // needed because bind is given parent itself.
    inflater.inflate(R.layout.adapter_chat_history_upload_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static AdapterChatHistoryUploadProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.uploadHint;
      TextView uploadHint = ViewBindings.findChildViewById(rootView, id);
      if (uploadHint == null) {
        break missingId;
      }

      id = R.id.uploadProgressBar;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      return new AdapterChatHistoryUploadProgressBinding(rootView, uploadHint, uploadProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
