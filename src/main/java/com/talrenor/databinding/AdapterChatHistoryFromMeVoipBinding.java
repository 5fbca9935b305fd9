/*
 * Wraps the adapter_chat_history_from_me_voip layout in an object with typed references to its
 * content layout, an icon, an area container, and the text views msgTime, tvFraud, voipMe and
 * voipMsisDn. inflate hands the new root to bind. bind looks up each child once and either builds
 * the object with every field set or throws, naming the first view it could not find.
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

public final class AdapterChatHistoryFromMeVoipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageVoipMeIcon;

  /**
   * This time view is held directly on this binding, whereas the vcinvite and video bindings reach
   * theirs through a nested status binding.
   */
  @NonNull
  public final TextView msgTime;

  @NonNull
  public final TextView tvFraud;

  @NonNull
  public final TextView voipMe;

  @NonNull
  public final RelativeLayout voipMeArea;

  @NonNull
  public final TextView voipMsisDn;

  public AdapterChatHistoryFromMeVoipBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ImageView imageVoipMeIcon,
      @NonNull TextView msgTime, @NonNull TextView tvFraud, @NonNull TextView voipMe,
      @NonNull RelativeLayout voipMeArea, @NonNull TextView voipMsisDn) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageVoipMeIcon = imageVoipMeIcon;
    this.msgTime = msgTime;
    this.tvFraud = tvFraud;
    this.voipMe = voipMe;
    this.voipMeArea = voipMeArea;
    this.voipMsisDn = voipMsisDn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and gets no parent layout params.
   */
  @NonNull
  public static AdapterChatHistoryFromMeVoipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so it returns this layout's root rather than the parent.
   * attachToParent is then honoured with addView, which requires parent to be non-null.
   */
  @NonNull
  public static AdapterChatHistoryFromMeVoipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_voip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeVoipBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The lookup order decides which view is reported. For example, if contentLayout and
    // imageVoipMeIcon resolve but msgTime does not, id still holds R.id.msgTime when the break
    // jumps out.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageVoipMeIcon;
      ImageView imageVoipMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageVoipMeIcon == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.tvFraud;
      TextView tvFraud = ViewBindings.findChildViewById(rootView, id);
      if (tvFraud == null) {
        break missingId;
      }

      id = R.id.voipMe;
      TextView voipMe = ViewBindings.findChildViewById(rootView, id);
      if (voipMe == null) {
        break missingId;
      }

      id = R.id.voipMeArea;
      RelativeLayout voipMeArea = ViewBindings.findChildViewById(rootView, id);
      if (voipMeArea == null) {
        break missingId;
      }

      id = R.id.voipMsisDn;
      TextView voipMsisDn = ViewBindings.findChildViewById(rootView, id);
      if (voipMsisDn == null) {
        break missingId;
      }

      // Four of these arguments are TextViews, so the compiler cannot catch a reordering among
      // msgTime, tvFraud, voipMe and voipMsisDn; their position must match the constructor. The
      // cast requires a LinearLayout root.
      return new AdapterChatHistoryFromMeVoipBinding((LinearLayout) rootView, contentLayout,
          imageVoipMeIcon, msgTime, tvFraud, voipMe, voipMeArea, voipMsisDn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
