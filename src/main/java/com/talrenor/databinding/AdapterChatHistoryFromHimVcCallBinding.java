/*
 * Binds the five required children of the adapter_chat_history_from_him_vc_call layout, plus its
 * LinearLayout root, to final fields. inflate creates the layout, optionally adds it to a parent,
 * and passes the root to bind. bind fetches the children one at a time in a fixed order and builds
 * the binding only if none is missing. If one is missing, it throws a NullPointerException
 * carrying the resource name of the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromHimVcCallBinding implements ViewBinding {
  /**
   * The object bind was given, narrowed to LinearLayout, and the value getRoot hands back.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageVcCallHimIcon;

  @NonNull
  public final TextView vcCallHim;

  @NonNull
  public final RelativeLayout vcCallHimArea;

  /**
   * Accepts the views without checking them; bind supplies only non-null ones.
   */
  public AdapterChatHistoryFromHimVcCallBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull ImageView imageVcCallHimIcon, @NonNull TextView vcCallHim,
      @NonNull RelativeLayout vcCallHimArea) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.imageVcCallHimIcon = imageVcCallHimIcon;
    this.vcCallHim = vcCallHim;
    this.vcCallHimArea = vcCallHimArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is used, so the root gets no parent-derived layout params and is left unattached.
   */
  @NonNull
  public static AdapterChatHistoryFromHimVcCallBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVcCallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; attaching happens below, and it requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_vc_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVcCallBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookup order decides what is reported. If both imageVcCallHimIcon and vcCallHimArea are
    // absent, the break happens at imageVcCallHimIcon, so the message names that one alone.
    missingId: {
      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageVcCallHimIcon;
      ImageView imageVcCallHimIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageVcCallHimIcon == null) {
        break missingId;
      }

      id = R.id.vcCallHim;
      TextView vcCallHim = ViewBindings.findChildViewById(rootView, id);
      if (vcCallHim == null) {
        break missingId;
      }

      id = R.id.vcCallHimArea;
      RelativeLayout vcCallHimArea = ViewBindings.findChildViewById(rootView, id);
      if (vcCallHimArea == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; a root that is not a LinearLayout fails the cast
      // here.
      return new AdapterChatHistoryFromHimVcCallBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, imageVcCallHimIcon, vcCallHim, vcCallHimArea);
    }
    // Resolves the id left by the failed step into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
