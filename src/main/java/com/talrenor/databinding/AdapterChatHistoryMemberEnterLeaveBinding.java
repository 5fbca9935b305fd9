/*
 * Wraps the adapter_chat_history_member_enter_leave layout in an object exposing the enterLeave
 * and enterLeaveMember text views and their enterLeaveArea container. Both inflate overloads pass
 * the new root to bind. bind finds each child once and either returns the populated object or
 * throws, naming the first missing id.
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

public final class AdapterChatHistoryMemberEnterLeaveBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView enterLeave;

  @NonNull
  public final LinearLayout enterLeaveArea;

  @NonNull
  public final TextView enterLeaveMember;

  /**
   * The constructor takes enterLeaveArea before enterLeave, unlike the lookup order in bind.
   * enterLeave and enterLeaveMember share a type, so swapping them in a call would compile without
   * error.
   */
  public AdapterChatHistoryMemberEnterLeaveBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout enterLeaveArea, @NonNull TextView enterLeave,
      @NonNull TextView enterLeaveMember) {
    this.rootView = rootView;
    this.enterLeave = enterLeave;
    this.enterLeaveArea = enterLeaveArea;
    this.enterLeaveMember = enterLeaveMember;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root stays detached and gets no parent layout params.
   */
  @NonNull
  public static AdapterChatHistoryMemberEnterLeaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater's attach flag stays false so that it returns this layout's root, not the parent.
   * attachment happens afterwards with addView, which needs a non-null parent when attachToParent
   * is true.
   */
  @NonNull
  public static AdapterChatHistoryMemberEnterLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_member_enter_leave, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryMemberEnterLeaveBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run enterLeave, then enterLeaveArea, then enterLeaveMember. With only
    // enterLeaveMember missing, the first two succeed and the message names enterLeaveMember.
    missingId: {
      id = R.id.enterLeave;
      TextView enterLeave = ViewBindings.findChildViewById(rootView, id);
      if (enterLeave == null) {
        break missingId;
      }

      id = R.id.enterLeaveArea;
      LinearLayout enterLeaveArea = ViewBindings.findChildViewById(rootView, id);
      if (enterLeaveArea == null) {
        break missingId;
      }

      id = R.id.enterLeaveMember;
      TextView enterLeaveMember = ViewBindings.findChildViewById(rootView, id);
      if (enterLeaveMember == null) {
        break missingId;
      }

      // Arguments follow the constructor order, with the area first. The cast requires a
      // LinearLayout root.
      return new AdapterChatHistoryMemberEnterLeaveBinding((LinearLayout) rootView, enterLeaveArea,
          enterLeave, enterLeaveMember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
