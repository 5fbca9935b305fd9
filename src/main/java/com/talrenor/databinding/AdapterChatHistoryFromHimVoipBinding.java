/*
 * Gives typed access to the seven required children and the LinearLayout root of the
 * adapter_chat_history_from_him_voip layout. inflate creates the tree, optionally attaches it to a
 * parent, and delegates to bind. bind checks the ids in a fixed sequence and constructs the
 * binding only when every view was found. If one is missing, it throws a NullPointerException
 * naming the first id that was not found.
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

public final class AdapterChatHistoryFromHimVoipBinding implements ViewBinding {
  /**
   * Same object bind received, narrowed to LinearLayout, and returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageVoipHimIcon;

  @NonNull
  public final TextView tvFraud;

  @NonNull
  public final TextView voipHim;

  @NonNull
  public final RelativeLayout voipHimArea;

  @NonNull
  public final TextView voipMsisDn;

  /**
   * Copies the references without validation; only bind ensures that none is null.
   */
  public AdapterChatHistoryFromHimVoipBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull ImageView imageVoipHimIcon, @NonNull TextView tvFraud, @NonNull TextView voipHim,
      @NonNull RelativeLayout voipHimArea, @NonNull TextView voipMsisDn) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.imageVoipHimIcon = imageVoipHimIcon;
    this.tvFraud = tvFraud;
    this.voipHim = voipHim;
    this.voipHimArea = voipHimArea;
    this.voipMsisDn = voipMsisDn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is detached and its XML layout attributes are not turned into
   * params.
   */
  @NonNull
  public static AdapterChatHistoryFromHimVoipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVoipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled explicitly below; parent only influences the generated layout params
    // and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_voip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a failed lookup leaves the root already in parent.
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVoipBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Only the earliest gap is reported. If tvFraud and voipMsisDn are both absent, id is
    // R.id.tvFraud when the block is left, and voipHim, voipHimArea and voipMsisDn are never
    // looked up.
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

      id = R.id.imageVoipHimIcon;
      ImageView imageVoipHimIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageVoipHimIcon == null) {
        break missingId;
      }

      id = R.id.tvFraud;
      TextView tvFraud = ViewBindings.findChildViewById(rootView, id);
      if (tvFraud == null) {
        break missingId;
      }

      id = R.id.voipHim;
      TextView voipHim = ViewBindings.findChildViewById(rootView, id);
      if (voipHim == null) {
        break missingId;
      }

      id = R.id.voipHimArea;
      RelativeLayout voipHimArea = ViewBindings.findChildViewById(rootView, id);
      if (voipHimArea == null) {
        break missingId;
      }

      id = R.id.voipMsisDn;
      TextView voipMsisDn = ViewBindings.findChildViewById(rootView, id);
      if (voipMsisDn == null) {
        break missingId;
      }

      // Runs once all seven lookups succeed; it throws ClassCastException if the root is not a
      // LinearLayout.
      return new AdapterChatHistoryFromHimVoipBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, imageVoipHimIcon, tvFraud, voipHim, voipHimArea, voipMsisDn);
    }
    // Uses the id kept from the failing step to build a readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
