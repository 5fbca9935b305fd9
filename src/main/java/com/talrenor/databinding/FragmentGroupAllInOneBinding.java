/*
 * Holds typed references to the views of the fragment_group_all_in_one layout so callers skip
 * repeated id lookups. Both inflate overloads build the view tree and route it through bind. bind
 * looks up each required child by id in a fixed order and hands them all to the constructor. bind
 * can also be called directly on a tree inflated elsewhere. Every field is final and set once, so
 * each inflate or bind call yields a new binding over one tree.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ImageWithTextBelowLayout;

public final class FragmentGroupAllInOneBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the view it receives to ConstraintLayout, so a tree with another
   * root type fails with ClassCastException after all lookups pass.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageWithTextBelowLayout btnBulletin;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final ImageWithTextBelowLayout btnInfo;

  @NonNull
  public final ImageWithTextBelowLayout btnManage;

  @NonNull
  public final ImageWithTextBelowLayout btnMembers;

  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Space spaceTopOfButtons;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final View viewDividerBottom;

  @NonNull
  public final View viewDividerTop;

  /**
   * Stores the views as given and checks nothing itself; bind is the path that ensures each
   * argument was found under its id.
   */
  public FragmentGroupAllInOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageWithTextBelowLayout btnBulletin, @NonNull Button btnChat,
      @NonNull ImageWithTextBelowLayout btnInfo, @NonNull ImageWithTextBelowLayout btnManage,
      @NonNull ImageWithTextBelowLayout btnMembers, @NonNull Guideline guideBottom,
      @NonNull Space spaceTopOfButtons, @NonNull TextView tvDesc, @NonNull View viewDividerBottom,
      @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.btnBulletin = btnBulletin;
    this.btnChat = btnChat;
    this.btnInfo = btnInfo;
    this.btnManage = btnManage;
    this.btnMembers = btnMembers;
    this.guideBottom = guideBottom;
    this.spaceTopOfButtons = spaceTopOfButtons;
    this.tvDesc = tvDesc;
    this.viewDividerBottom = viewDividerBottom;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root's
   * layout_* attributes are ignored until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentGroupAllInOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupAllInOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params from it. False keeps the
    // returned view the layout root rather than the parent, which bind needs; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_group_all_in_one, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required views one at a time and stops at the first absent one. If both btnChat and
   * tvDesc are missing, id still holds R.id.btnChat when the block is left, so the error names
   * btnChat.
   */
  @NonNull
  public static FragmentGroupAllInOneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBulletin;
      ImageWithTextBelowLayout btnBulletin = ViewBindings.findChildViewById(rootView, id);
      if (btnBulletin == null) {
        break missingId;
      }

      id = R.id.btnChat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageWithTextBelowLayout btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnManage;
      ImageWithTextBelowLayout btnManage = ViewBindings.findChildViewById(rootView, id);
      if (btnManage == null) {
        break missingId;
      }

      id = R.id.btnMembers;
      ImageWithTextBelowLayout btnMembers = ViewBindings.findChildViewById(rootView, id);
      if (btnMembers == null) {
        break missingId;
      }

      id = R.id.guideBottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.spaceTopOfButtons;
      Space spaceTopOfButtons = ViewBindings.findChildViewById(rootView, id);
      if (spaceTopOfButtons == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.viewDividerBottom;
      View viewDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerBottom == null) {
        break missingId;
      }

      id = R.id.viewDividerTop;
      View viewDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTop == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new FragmentGroupAllInOneBinding((ConstraintLayout) rootView, btnBulletin, btnChat,
          btnInfo, btnManage, btnMembers, guideBottom, spaceTopOfButtons, tvDesc,
          viewDividerBottom, viewDividerTop);
    }
    // Converts the numeric id into its full package:type/entry resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails loudly instead of returning a binding with a null field, which the @NonNull fields
    // rule out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
