/*
 * Gives typed, final references to the views of the fragment_friend_create_mid layout under a
 * LinearLayout root, including a ClearableEditText, two buttons, a TextView and two
 * RelativeLayouts. inflate builds the tree and passes its root to bind. bind looks up six children
 * by id and reuses the root itself as createMidArea. The constructor is reached only when every
 * lookup succeeds, and a missing child ends in an exception naming it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class FragmentFriendCreateMidBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * When built by bind this is the same object as rootView, so the two fields never point at
   * different views.
   */
  @NonNull
  public final LinearLayout createMidArea;

  /**
   * The lookup needs a ClearableEditText or a subclass at this id; a plain EditText there makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final ClearableEditText createMidEditText;

  @NonNull
  public final RelativeLayout createMidLayout;

  @NonNull
  public final Button createOKButton;

  @NonNull
  public final TextView currentMidCountTextView;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentFriendCreateMidBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull LinearLayout createMidArea,
      @NonNull ClearableEditText createMidEditText, @NonNull RelativeLayout createMidLayout,
      @NonNull Button createOKButton, @NonNull TextView currentMidCountTextView,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.createMidArea = createMidArea;
    this.createMidEditText = createMidEditText;
    this.createMidLayout = createMidLayout;
    this.createOKButton = createOKButton;
    this.currentMidCountTextView = currentMidCountTextView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendCreateMidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendCreateMidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_friend_create_mid, parent, false);
    // Attaching happens only after inflating with attach set to false, so the returned root is the
    // layout's own view; the parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendCreateMidBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // If backButton is missing, the block ends with id still R.id.backButton and the message names
    // that view; later lookups overwrite id one by one.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Bound by casting the root instead of by a child lookup, so no null check or id update is
      // needed and this step cannot lead to the missing-view exception.
      LinearLayout createMidArea = (LinearLayout) rootView;

      id = R.id.createMidEditText;
      ClearableEditText createMidEditText = ViewBindings.findChildViewById(rootView, id);
      if (createMidEditText == null) {
        break missingId;
      }

      id = R.id.createMidLayout;
      RelativeLayout createMidLayout = ViewBindings.findChildViewById(rootView, id);
      if (createMidLayout == null) {
        break missingId;
      }

      id = R.id.createOKButton;
      Button createOKButton = ViewBindings.findChildViewById(rootView, id);
      if (createOKButton == null) {
        break missingId;
      }

      id = R.id.currentMidCountTextView;
      TextView currentMidCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentMidCountTextView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; a root that is not a
      // LinearLayout would already have failed at the cast above.
      return new FragmentFriendCreateMidBinding((LinearLayout) rootView, backButton, createMidArea,
          createMidEditText, createMidLayout, createOKButton, currentMidCountTextView,
          titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
