/*
 * Binds the chat room rename layout, whose root is a LinearLayout, to five typed child views.
 * `inflate` builds the tree, and `bind` fetches each view by ID before calling the constructor. A
 * missing view makes `bind` throw with that view's resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentChatRoomRenameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * A separate LinearLayout found by ID beneath the root, not the root itself.
   */
  @NonNull
  public final LinearLayout keyboardDetectorLinearLayout;

  @NonNull
  public final EditText renameEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentChatRoomRenameBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull LinearLayout keyboardDetectorLinearLayout,
      @NonNull EditText renameEditText, @NonNull Button saveButton,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.keyboardDetectorLinearLayout = keyboardDetectorLinearLayout;
    this.renameEditText = renameEditText;
    this.saveButton = saveButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomRenameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater only uses `parent` for layout params. The view is added
    // below when requested, which needs a non-null `parent`.
    View root = inflater.inflate(R.layout.fragment_chat_room_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomRenameBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up, so a break leaves it naming the missing view. For example, if
    // backButton is found but keyboardDetectorLinearLayout is not, the exception reports
    // keyboardDetectorLinearLayout.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.keyboardDetectorLinearLayout;
      LinearLayout keyboardDetectorLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDetectorLinearLayout == null) {
        break missingId;
      }

      id = R.id.renameEditText;
      EditText renameEditText = ViewBindings.findChildViewById(rootView, id);
      if (renameEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new FragmentChatRoomRenameBinding((LinearLayout) rootView, backButton,
          keyboardDetectorLinearLayout, renameEditText, saveButton, titleLayout);
    }
    // Reached only through a break. The numeric ID becomes its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
