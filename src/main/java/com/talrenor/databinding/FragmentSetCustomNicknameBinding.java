/*
 * Ties the views of R.layout.fragment_set_custom_nickname to typed final fields so callers can
 * read them without their own id lookups. Either inflate overload builds the view tree and hands
 * its root to bind, which looks up ten required children by id in a fixed order and then calls the
 * constructor. bind can also be used alone on a tree inflated elsewhere. A missing child ends bind
 * with a NullPointerException naming that id, so a half-filled binding is never returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentSetCustomNicknameBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final TextView currentNickNameTextView;

  @NonNull
  public final ImageButton deleteNickNameImageButton;

  @NonNull
  public final RelativeLayout inputArea;

  @NonNull
  public final EditText nicknameEditText;

  /**
   * Holds a nested binding that wraps the pbLoading child view, not the view itself, so its inner
   * views are reached through this object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvDesc;

  public FragmentSetCustomNicknameBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull LinearLayout commentLayout,
      @NonNull TextView currentNickNameTextView, @NonNull ImageButton deleteNickNameImageButton,
      @NonNull RelativeLayout inputArea, @NonNull EditText nicknameEditText,
      @NonNull DialogProgressbarMessageBinding pbLoading, @NonNull Button saveButton,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.commentLayout = commentLayout;
    this.currentNickNameTextView = currentNickNameTextView;
    this.deleteNickNameImageButton = deleteNickNameImageButton;
    this.inputArea = inputArea;
    this.nicknameEditText = nicknameEditText;
    this.pbLoading = pbLoading;
    this.saveButton = saveButton;
    this.titleLayout = titleLayout;
    this.tvDesc = tvDesc;
  }

  /**
   * Narrows the ViewBinding return type so callers get the ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetCustomNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetCustomNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent while
    // keeping the tree detached; the attach happens below. When attachToParent is true, parent
    // must be non-null, or parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_set_custom_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetCustomNicknameBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id still in 'id'.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.currentNickNameTextView;
      TextView currentNickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentNickNameTextView == null) {
        break missingId;
      }

      id = R.id.deleteNickNameImageButton;
      ImageButton deleteNickNameImageButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteNickNameImageButton == null) {
        break missingId;
      }

      id = R.id.inputArea;
      RelativeLayout inputArea = ViewBindings.findChildViewById(rootView, id);
      if (inputArea == null) {
        break missingId;
      }

      id = R.id.nicknameEditText;
      EditText nicknameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEditText == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      // Looked up as a plain View because it is handed straight to
      // DialogProgressbarMessageBinding.bind, which runs before the remaining lookups.
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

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

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentSetCustomNicknameBinding((ConstraintLayout) rootView, backButton,
          commentLayout, currentNickNameTextView, deleteNickNameImageButton, inputArea,
          nicknameEditText, binding_pbLoading, saveButton, titleLayout, tvDesc);
    }
    // Turns the numeric id left by the break into its resource name for the message, so a missing
    // saveButton reports that name. The order of the lookups above decides which id is reported
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
