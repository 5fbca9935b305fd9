/*
 * Exposes the views of R.layout.fragment_set_nickname as typed final fields. Both inflate
 * overloads inflate the layout and pass its root to bind, which finds six required children by id
 * in a fixed order before calling the constructor. bind alone serves a tree inflated elsewhere.
 * The first child not found makes bind throw a NullPointerException naming its id, and the root
 * must be a LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentSetNicknameBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView currentNickNameTextView;

  @NonNull
  public final ImageButton deleteNickNameImageButton;

  @NonNull
  public final EditText nicknameEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Assigns the fields with no checks; all validation lives in bind.
   */
  public FragmentSetNicknameBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull TextView currentNickNameTextView, @NonNull ImageButton deleteNickNameImageButton,
      @NonNull EditText nicknameEditText, @NonNull Button saveButton,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.currentNickNameTextView = currentNickNameTextView;
    this.deleteNickNameImageButton = deleteNickNameImageButton;
    this.nicknameEditText = nicknameEditText;
    this.saveButton = saveButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false even when attaching, so the parent only supplies
    // layout params here. addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetNicknameBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id still in 'id'.
    int id;
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null when no descendant has the id. The generic result is cast
      // to Button on assignment, so a view of another type with this id throws ClassCastException
      // instead of breaking out.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.nicknameEditText;
      EditText nicknameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEditText == null) {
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

      // Only reached after all six views were found.
      return new FragmentSetNicknameBinding((LinearLayout) rootView, backButton,
          currentNickNameTextView, deleteNickNameImageButton, nicknameEditText, saveButton,
          titleLayout);
    }
    // Resolves the id left in 'id' to its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
