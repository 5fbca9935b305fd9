/*
 * Gives callers typed references to the fans-mark dialog's two buttons, text field and countdown
 * text view. inflate builds the tree and passes its top view to bind, which looks up each of the
 * four children in order and passes them with the root to the constructor. bind throws on the
 * first child it cannot find, so every field is set in any instance it returns.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentDialogFansMarkBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final EditText fansMarkEdit;

  @NonNull
  public final TextView wordCountDownTextView;

  /**
   * Stores the given views without checks; instances made through bind always carry non-null
   * references.
   */
  public FragmentDialogFansMarkBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull EditText fansMarkEdit,
      @NonNull TextView wordCountDownTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.fansMarkEdit = fansMarkEdit;
    this.wordCountDownTextView = wordCountDownTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogFansMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogFansMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps root as the inflated layout's top view, which is what bind expects;
    // attaching, if asked for, follows in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_fans_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogFansMarkBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error message.
    int id;
    // The block returns at its end, so any break jumps to the throw that reports the missing ID.
    missingId: {
      id = R.id.cancelButton;
      // The lookup's generic type casts on assignment, so a view with this ID but not a Button
      // throws ClassCastException here.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.fansMarkEdit;
      EditText fansMarkEdit = ViewBindings.findChildViewById(rootView, id);
      if (fansMarkEdit == null) {
        break missingId;
      }

      id = R.id.wordCountDownTextView;
      TextView wordCountDownTextView = ViewBindings.findChildViewById(rootView, id);
      if (wordCountDownTextView == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all four children are found, so a root of
      // another type fails here rather than at a lookup.
      return new FragmentDialogFansMarkBinding((RelativeLayout) rootView, cancelButton,
          confirmButton, fansMarkEdit, wordCountDownTextView);
    }
    // Turns the ID into its resource name so the exception text says which view is missing, not
    // just its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
