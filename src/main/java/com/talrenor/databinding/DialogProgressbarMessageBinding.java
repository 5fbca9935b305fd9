/*
 * Connects the dialog_progressbar_message layout, whose LinearLayout root also serves as
 * progressLayout, so rootView and progressLayout hold the same object. Other bindings pass the
 * view produced by an include to bind, and the result becomes a nested field of their binding. The
 * only child that bind looks up is message.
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
 * Binding for the progress layout that screens include while they load: the layout root, which
 * screens show and hide, and its message text.
 */
public final class DialogProgressbarMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout progressLayout;

  /**
   * Takes rootView and progressLayout as separate arguments, although bind always passes the same
   * view for both.
   */
  public DialogProgressbarMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull LinearLayout progressLayout) {
    this.rootView = rootView;
    this.message = message;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressbarMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressbarMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the addView below attaches the root only on request, and it needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.dialog_progressbar_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressbarMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup fails, the exception names R.id.message. When an including binding calls
      // bind, that exception reaches its caller unchanged.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root is the progress layout itself; an <include> gives it the including layout's id.
      LinearLayout progressLayout = (LinearLayout) rootView;

      return new DialogProgressbarMessageBinding((LinearLayout) rootView, message, progressLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
