/*
 * Binds the views of the friend list header layout to typed fields, inflating that layout on
 * request and then looking up twelve child views by ID. Both inflate overloads funnel into bind,
 * which finds each child in a fixed order and passes them, with the root, to the constructor. The
 * resulting object only holds these references and exposes the root through getRoot. A child that
 * cannot be found aborts binding with a NullPointerException naming its resource, so a caller
 * either gets every field filled or no binding at all.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FriendlistHeaderBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout; bind casts the view it is given to LinearLayout, so
   * this is the same object that was passed to bind.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton edit;

  @NonNull
  public final ImageButton friendTypeFilterButton;

  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ShapeableImageView myImage;

  @NonNull
  public final TextView myNickName;

  @NonNull
  public final ConstraintLayout mySelfLayout;

  @NonNull
  public final TextView myStatus;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final Space space;

  /**
   * Stores the references as given without checking them; bind is the path that guarantees none of
   * them is null.
   */
  public FriendlistHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton edit,
      @NonNull ImageButton friendTypeFilterButton, @NonNull Guideline guideBottom,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart, @NonNull Guideline guideTop,
      @NonNull ShapeableImageView myImage, @NonNull TextView myNickName,
      @NonNull ConstraintLayout mySelfLayout, @NonNull TextView myStatus,
      @NonNull SearchEditor searchFilter, @NonNull Space space) {
    this.rootView = rootView;
    this.edit = edit;
    this.friendTypeFilterButton = friendTypeFilterButton;
    this.guideBottom = guideBottom;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.guideTop = guideTop;
    this.myImage = myImage;
    this.myNickName = myNickName;
    this.mySelfLayout = mySelfLayout;
    this.myStatus = myStatus;
    this.searchFilter = searchFilter;
    this.space = space;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendlistHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and stays
    // detached; equal to calling the three-argument form with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendlistHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while leaving attachToRoot false lets the inflater build layout
    // parameters suited to that parent without adding the view; the add, when wanted, happens just
    // below.
    View root = inflater.inflate(R.layout.friendlist_header, parent, false);
    // With attachToParent true the parent must be non-null, because the next line calls addView on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendlistHeaderBinding bind(@NonNull View rootView) {
    // On a missing child view, 'id' holds the ID that was not found.
    int id;
    // Each lookup stores its ID before searching, so a break from this block leaves id naming the
    // missing view; a successful run returns from inside the block and never reaches the code
    // after it.
    missingId: {
      id = R.id.edit;
      // findChildViewById searches beneath the root's children rather than matching the root
      // itself; lookups run in a fixed order, so if both myImage and space were absent only
      // myImage would be reported.
      ImageButton edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.friendTypeFilterButton;
      ImageButton friendTypeFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (friendTypeFilterButton == null) {
        break missingId;
      }

      id = R.id.guideBottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guideStart;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.guideTop;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.myImage;
      ShapeableImageView myImage = ViewBindings.findChildViewById(rootView, id);
      if (myImage == null) {
        break missingId;
      }

      id = R.id.myNickName;
      TextView myNickName = ViewBindings.findChildViewById(rootView, id);
      if (myNickName == null) {
        break missingId;
      }

      id = R.id.mySelfLayout;
      ConstraintLayout mySelfLayout = ViewBindings.findChildViewById(rootView, id);
      if (mySelfLayout == null) {
        break missingId;
      }

      id = R.id.myStatus;
      TextView myStatus = ViewBindings.findChildViewById(rootView, id);
      if (myStatus == null) {
        break missingId;
      }

      id = R.id.searchFilter;
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type fails here with
      // ClassCastException, even after all children were found.
      return new FriendlistHeaderBinding((LinearLayout) rootView, edit, friendTypeFilterButton,
          guideBottom, guideEnd, guideStart, guideTop, myImage, myNickName, mySelfLayout, myStatus,
          searchFilter, space);
    }
    // Converts the numeric ID into its full resource name so the exception message names the
    // missing view instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
