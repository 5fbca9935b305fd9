/*
 * Binds the fragment_celebrity_nickname_set layout: a LinearLayout root holding a text view, an
 * image button, an edit text and an included toolbar. The inflate overloads build that tree and
 * delegate to bind. bind looks up the four children by id in a fixed order, wraps the toolbar's
 * root in its own binding, and calls the constructor only when all were found; otherwise it throws
 * a NullPointerException with the missing id's resource name.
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

public final class FragmentCelebrityNicknameSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentNickNameTextView;

  @NonNull
  public final ImageButton deleteNickNameImageButton;

  @NonNull
  public final EditText nicknameEditText;

  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentCelebrityNicknameSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentNickNameTextView, @NonNull ImageButton deleteNickNameImageButton,
      @NonNull EditText nicknameEditText, @NonNull LayoutCelebrityToolbarBinding titleLayout) {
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
  public static FragmentCelebrityNicknameSetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityNicknameSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params while inflate still
    // returns the layout root; attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_celebrity_nickname_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityNicknameSetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each null check jump straight to the error path, keeping in id the
    // view that was not found.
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
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      // Reached only after every lookup succeeded; a root other than LinearLayout fails this cast
      // with ClassCastException.
      return new FragmentCelebrityNicknameSetBinding((LinearLayout) rootView, currentNickNameTextView,
          deleteNickNameImageButton, nicknameEditText, binding_titleLayout);
    }
    // Example: if nicknameEditText is absent, id equals R.id.nicknameEditText and the message ends
    // in :id/nicknameEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
