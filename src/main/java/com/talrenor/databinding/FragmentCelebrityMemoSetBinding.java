/*
 * Binds the fragment_celebrity_memo_set layout, a LinearLayout holding a text view, an image
 * button, an edit text and an included toolbar. inflate builds the view tree and hands its root to
 * bind, which resolves those four children by id in order, wraps the toolbar in its own binding
 * and passes them to the constructor. A child missing from the tree makes bind throw a
 * NullPointerException naming its id instead of returning.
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

public final class FragmentCelebrityMemoSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentNickNameTextView;

  @NonNull
  public final ImageButton deleteNickNameImageButton;

  @NonNull
  public final EditText memoEditText;

  /**
   * Binding of the included toolbar layout, created in bind from the view with id titleLayout.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentCelebrityMemoSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentNickNameTextView, @NonNull ImageButton deleteNickNameImageButton,
      @NonNull EditText memoEditText, @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.currentNickNameTextView = currentNickNameTextView;
    this.deleteNickNameImageButton = deleteNickNameImageButton;
    this.memoEditText = memoEditText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityMemoSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityMemoSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it is returned directly; attaching, when asked, is done
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_celebrity_memo_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityMemoSetBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id still naming the view being searched, which becomes the
    // error message below.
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

      id = R.id.memoEditText;
      EditText memoEditText = ViewBindings.findChildViewById(rootView, id);
      if (memoEditText == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The include's root view is handed to LayoutCelebrityToolbarBinding.bind, so the toolbar's
      // children are resolved by that binding, not here.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      // Casting requires the layout root to be a LinearLayout.
      return new FragmentCelebrityMemoSetBinding((LinearLayout) rootView, currentNickNameTextView,
          deleteNickNameImageButton, memoEditText, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
