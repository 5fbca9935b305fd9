/*
 * Builds typed access to the fragment_celebrity_profile layout: both inflate overloads create the
 * view tree and pass its root to bind. bind finds nine required child views by id, wraps the
 * included toolbar in its own binding and casts the root to LinearLayout before calling the
 * constructor. The resulting object only holds these final references and never looks views up
 * again. If any lookup returns null, bind throws a NullPointerException naming the first missing
 * id, so callers get either a full binding or an exception.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class FragmentCelebrityProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button adminNicknameButton;

  @NonNull
  public final TextView fansCountTextView;

  @NonNull
  public final ShapeableImageView headShotImage;

  @NonNull
  public final Button memoButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final Button nickNameButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button statusButton;

  /**
   * Holds the included toolbar wrapped in its own binding rather than as a raw view, so its
   * children are reached through that binding's fields.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentCelebrityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull Button adminNicknameButton, @NonNull TextView fansCountTextView,
      @NonNull ShapeableImageView headShotImage, @NonNull Button memoButton,
      @NonNull TextView nameTextView, @NonNull Button nickNameButton,
      @NonNull ScrollView scrollView, @NonNull Button statusButton,
      @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.adminNicknameButton = adminNicknameButton;
    this.fansCountTextView = fansCountTextView;
    this.headShotImage = headShotImage;
    this.memoButton = memoButton;
    this.nameTextView = nameTextView;
    this.nickNameButton = nickNameButton;
    this.scrollView = scrollView;
    this.statusButton = statusButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static FragmentCelebrityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the inflater build layout params for that
    // parent, and addView then attaches the root. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_celebrity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id on the first view not found.
    // The lookups run in alphabetical order of id name, so with both memoButton and statusButton
    // absent the message names memoButton.
    missingId: {
      id = R.id.adminNicknameButton;
      // findChildViewById searches below rootView, not rootView itself, and yields null when
      // rootView is not a ViewGroup, which reports adminNicknameButton. A view of another class
      // under this id fails with ClassCastException at the assignment instead.
      Button adminNicknameButton = ViewBindings.findChildViewById(rootView, id);
      if (adminNicknameButton == null) {
        break missingId;
      }

      id = R.id.fansCountTextView;
      TextView fansCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (fansCountTextView == null) {
        break missingId;
      }

      id = R.id.headShotImage;
      ShapeableImageView headShotImage = ViewBindings.findChildViewById(rootView, id);
      if (headShotImage == null) {
        break missingId;
      }

      id = R.id.memoButton;
      Button memoButton = ViewBindings.findChildViewById(rootView, id);
      if (memoButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.nickNameButton;
      Button nickNameButton = ViewBindings.findChildViewById(rootView, id);
      if (nickNameButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statusButton;
      Button statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The toolbar binding runs its own lookups on the included subtree and may throw for views
      // missing inside it.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      // Needs rootView to be the LinearLayout at the top of this layout; any other root type
      // throws ClassCastException here.
      return new FragmentCelebrityProfileBinding((LinearLayout) rootView, adminNicknameButton,
          fansCountTextView, headShotImage, memoButton, nameTextView, nickNameButton, scrollView,
          statusButton, binding_titleLayout);
    }
    // getResourceName gives the full "package:id/entry" form, for example
    // "com.talrenor:id/memoButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
