/*
 * Binds the billing-complete screen's views into one object of final fields: an image, a done
 * button, two notice texts and a progress bar with its container. inflate builds the layout and
 * passes the root to bind. bind takes billingCompleteArea from the root itself and looks up the
 * rest below it. It throws naming the first absent id, and otherwise builds the instance.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBillingCompleteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same view as rootView; bind fills both from the one root, so they cannot differ.
   */
  @NonNull
  public final LinearLayout billingCompleteArea;

  @NonNull
  public final ImageView billingCompleteImageView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView doneNotify;

  @NonNull
  public final TextView doneNotifyMessage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  public FragmentBillingCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout billingCompleteArea, @NonNull ImageView billingCompleteImageView,
      @NonNull Button doneButton, @NonNull TextView doneNotify, @NonNull TextView doneNotifyMessage,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressContainer) {
    this.rootView = rootView;
    this.billingCompleteArea = billingCompleteArea;
    this.billingCompleteImageView = billingCompleteImageView;
    this.doneButton = doneButton;
    this.doneNotify = doneNotify;
    this.doneNotifyMessage = doneNotifyMessage;
    this.progress = progress;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBillingCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBillingCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the LinearLayout itself. addView below attaches it
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_billing_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillingCompleteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Taken by casting the root instead of by lookup, because findChildViewById searches only
      // below the root; a root that is not a LinearLayout fails here with ClassCastException. id
      // is still unset at this point, which compiles because the first break comes only after id
      // is assigned.
      LinearLayout billingCompleteArea = (LinearLayout) rootView;

      id = R.id.billingCompleteImageView;
      ImageView billingCompleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (billingCompleteImageView == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.doneNotify;
      TextView doneNotify = ViewBindings.findChildViewById(rootView, id);
      if (doneNotify == null) {
        break missingId;
      }

      id = R.id.doneNotifyMessage;
      TextView doneNotifyMessage = ViewBindings.findChildViewById(rootView, id);
      if (doneNotifyMessage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The id is progress_container, with an underscore, while the field is named
      // progressContainer.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every argument passed is non-null.
      return new FragmentBillingCompleteBinding((LinearLayout) rootView, billingCompleteArea,
          billingCompleteImageView, doneButton, doneNotify, doneNotifyMessage, progress,
          progressContainer);
    }
    // For example, with the image and doneButton present but doneNotify absent, id holds
    // R.id.doneNotify and the thrown message ends with id/doneNotify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
