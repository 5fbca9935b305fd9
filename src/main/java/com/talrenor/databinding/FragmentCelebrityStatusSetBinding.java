/*
 * Binds the fragment_celebrity_status_set layout: a LinearLayout root holding a TextView, an
 * ImageButton, an EditText and the included toolbar, all required. inflate passes the new root to
 * bind, which finds each child by id, wraps the toolbar in its own binding and builds this object.
 * A missing child ends in a NullPointerException naming its id.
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

public final class FragmentCelebrityStatusSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentNickNameTextView;

  @NonNull
  public final ImageButton deleteNickNameImageButton;

  @NonNull
  public final EditText statusEditText;

  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentCelebrityStatusSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentNickNameTextView,
      @NonNull ImageButton deleteNickNameImageButton, @NonNull EditText statusEditText,
      @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.currentNickNameTextView = currentNickNameTextView;
    this.deleteNickNameImageButton = deleteNickNameImageButton;
    this.statusEditText = statusEditText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityStatusSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityStatusSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so parent only supplies layout params. addView attaches
    // the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_celebrity_status_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityStatusSetBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it names the first child not found, in
    // the order currentNickNameTextView, deleteNickNameImageButton, statusEditText, titleLayout.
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

      id = R.id.statusEditText;
      EditText statusEditText = ViewBindings.findChildViewById(rootView, id);
      if (statusEditText == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Runs the toolbar binding's own lookups on the included subtree, which may throw for views
      // missing inside it.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      // Throws ClassCastException if rootView is not a LinearLayout, after the four lookups have
      // passed.
      return new FragmentCelebrityStatusSetBinding((LinearLayout) rootView, currentNickNameTextView,
          deleteNickNameImageButton, statusEditText, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
