/*
 * Gathers the views of the fragment_celebrity_admin_nickname_set layout into one object. The
 * toolbar is held as a nested LayoutCelebrityToolbarBinding rather than a plain view. Both inflate
 * overloads lead to bind. bind finds three widgets and the toolbar's root by id, wraps the
 * toolbar, and either builds the object or throws an exception naming the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentCelebrityAdminNicknameSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentNickNameTextView;

  @NonNull
  public final ImageButton deleteNickNameImageButton;

  @NonNull
  public final EditText nicknameEditText;

  /**
   * A binding object, not a view. bind builds it from the included toolbar's root view.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentCelebrityAdminNicknameSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentNickNameTextView,
      @NonNull ImageButton deleteNickNameImageButton, @NonNull EditText nicknameEditText,
      @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.currentNickNameTextView = currentNickNameTextView;
    this.deleteNickNameImageButton = deleteNickNameImageButton;
    this.nicknameEditText = nicknameEditText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityAdminNicknameSetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityAdminNicknameSetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to addView below, so bind
    // always gets the layout's own root.
    View root = inflater.inflate(R.layout.fragment_celebrity_admin_nickname_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityAdminNicknameSetBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Lookups stop at the first null, and id still holds the failed id for the message after the
    // block. For example, a missing nicknameEditText means titleLayout is never looked up.
    missingId: {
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

      id = R.id.titleLayout;
      // The toolbar's root is found first as a plain View, so a missing include breaks out like
      // any other view. Only after that is it passed to LayoutCelebrityToolbarBinding.bind to be
      // wrapped.
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      // The cast requires the layout's root to be a LinearLayout; any other type fails here with
      // ClassCastException.
      return new FragmentCelebrityAdminNicknameSetBinding((LinearLayout) rootView,
          currentNickNameTextView, deleteNickNameImageButton, nicknameEditText, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
