/*
 * Binds the fragment_enterprise_all_in_one layout to typed final fields: a ScrollView holding nine
 * ImageWithTextBelowLayout entries, a message button, a memo text, two dividers and
 * ConstraintLayout helpers. The inflate overloads create the tree from the layout and pass its
 * root to bind. bind resolves seventeen children by ID in a fixed order and throws at the first
 * absent one, so the constructor only receives complete sets. The layout helpers are exposed
 * alongside the visible views, so code can reach the Flow and both Guidelines like any other
 * child.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ImageWithTextBelowLayout;

/**
 * 總機-home view
 * FragmentEnterpriseAllInOneBinding
 * viewBinding
 * talrenor > main > res > layout > fragment_enterprise_all_in_one.xml
 */
public final class FragmentEnterpriseAllInOneBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so bind requires the layout's root element to be one; every other
   * bound view is found below it.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageWithTextBelowLayout btnAddressBook;

  @NonNull
  public final ImageWithTextBelowLayout btnCallRecord;

  @NonNull
  public final ImageWithTextBelowLayout btnCpbxSetting;

  @NonNull
  public final ImageWithTextBelowLayout btnDialPad;

  @NonNull
  public final ImageWithTextBelowLayout btnEnterpriseBulletin;

  @NonNull
  public final ImageWithTextBelowLayout btnMeet;

  @NonNull
  public final ImageWithTextBelowLayout btnPullCall;

  @NonNull
  public final ImageWithTextBelowLayout btnShortCut1;

  @NonNull
  public final ImageWithTextBelowLayout btnShortCut2;

  @NonNull
  public final Button btnViewMessage;

  /**
   * Flow is a ConstraintLayout helper that positions the views it references; here it is bound as
   * an ordinary child found by ID.
   */
  @NonNull
  public final Flow flow;

  /**
   * A ConstraintLayout found below the ScrollView root. findChildViewById searches the subtree
   * under each child of the root, so nested views resolve like direct ones.
   */
  @NonNull
  public final ConstraintLayout glFunction;

  /**
   * Guidelines are invisible ConstraintLayout positioning helpers; both are exposed as fields like
   * the visible views.
   */
  @NonNull
  public final Guideline guideBottomAreaEnd;

  @NonNull
  public final Guideline guideBottomAreaStart;

  @NonNull
  public final TextView tvMemo;

  /**
   * Typed as plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider2;

  /**
   * Parameter order follows the lookup order in bind, not a grouping by type.
   */
  public FragmentEnterpriseAllInOneBinding(@NonNull ScrollView rootView,
      @NonNull ImageWithTextBelowLayout btnAddressBook,
      @NonNull ImageWithTextBelowLayout btnCallRecord,
      @NonNull ImageWithTextBelowLayout btnCpbxSetting,
      @NonNull ImageWithTextBelowLayout btnDialPad,
      @NonNull ImageWithTextBelowLayout btnEnterpriseBulletin,
      @NonNull ImageWithTextBelowLayout btnMeet, @NonNull ImageWithTextBelowLayout btnPullCall,
      @NonNull ImageWithTextBelowLayout btnShortCut1,
      @NonNull ImageWithTextBelowLayout btnShortCut2, @NonNull Button btnViewMessage,
      @NonNull Flow flow, @NonNull ConstraintLayout glFunction,
      @NonNull Guideline guideBottomAreaEnd, @NonNull Guideline guideBottomAreaStart,
      @NonNull TextView tvMemo, @NonNull View viewDivider, @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.btnAddressBook = btnAddressBook;
    this.btnCallRecord = btnCallRecord;
    this.btnCpbxSetting = btnCpbxSetting;
    this.btnDialPad = btnDialPad;
    this.btnEnterpriseBulletin = btnEnterpriseBulletin;
    this.btnMeet = btnMeet;
    this.btnPullCall = btnPullCall;
    this.btnShortCut1 = btnShortCut1;
    this.btnShortCut2 = btnShortCut2;
    this.btnViewMessage = btnViewMessage;
    this.flow = flow;
    this.glFunction = glFunction;
    this.guideBottomAreaEnd = guideBottomAreaEnd;
    this.guideBottomAreaStart = guideBottomAreaStart;
    this.tvMemo = tvMemo;
    this.viewDivider = viewDivider;
    this.viewDivider2 = viewDivider2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseAllInOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseAllInOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater: parent only supplies layout params, and addView
    // below attaches on request. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enterprise_all_in_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseAllInOneBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each null lookup breaks here with id naming the failed view, and the final return is reached
    // only if all seventeen lookups succeed. Example: if btnViewMessage is missing, the nine
    // ImageWithTextBelowLayout lookups pass, id holds R.id.btnViewMessage, and none of the later
    // seven IDs are checked.
    missingId: {
      id = R.id.btnAddressBook;
      ImageWithTextBelowLayout btnAddressBook = ViewBindings.findChildViewById(rootView, id);
      if (btnAddressBook == null) {
        break missingId;
      }

      id = R.id.btnCallRecord;
      ImageWithTextBelowLayout btnCallRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnCallRecord == null) {
        break missingId;
      }

      id = R.id.btnCpbxSetting;
      ImageWithTextBelowLayout btnCpbxSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnCpbxSetting == null) {
        break missingId;
      }

      id = R.id.btnDialPad;
      ImageWithTextBelowLayout btnDialPad = ViewBindings.findChildViewById(rootView, id);
      if (btnDialPad == null) {
        break missingId;
      }

      id = R.id.btnEnterpriseBulletin;
      ImageWithTextBelowLayout btnEnterpriseBulletin = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterpriseBulletin == null) {
        break missingId;
      }

      id = R.id.btnMeet;
      ImageWithTextBelowLayout btnMeet = ViewBindings.findChildViewById(rootView, id);
      if (btnMeet == null) {
        break missingId;
      }

      id = R.id.btnPullCall;
      ImageWithTextBelowLayout btnPullCall = ViewBindings.findChildViewById(rootView, id);
      if (btnPullCall == null) {
        break missingId;
      }

      id = R.id.btnShortCut1;
      ImageWithTextBelowLayout btnShortCut1 = ViewBindings.findChildViewById(rootView, id);
      if (btnShortCut1 == null) {
        break missingId;
      }

      id = R.id.btnShortCut2;
      ImageWithTextBelowLayout btnShortCut2 = ViewBindings.findChildViewById(rootView, id);
      if (btnShortCut2 == null) {
        break missingId;
      }

      id = R.id.btnViewMessage;
      Button btnViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnViewMessage == null) {
        break missingId;
      }

      id = R.id.flow;
      // findChildViewById is generic, so a view of the wrong type under this ID fails with
      // ClassCastException at this assignment instead of producing the missing-view message.
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.glFunction;
      ConstraintLayout glFunction = ViewBindings.findChildViewById(rootView, id);
      if (glFunction == null) {
        break missingId;
      }

      id = R.id.guideBottomAreaEnd;
      Guideline guideBottomAreaEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideBottomAreaEnd == null) {
        break missingId;
      }

      id = R.id.guideBottomAreaStart;
      Guideline guideBottomAreaStart = ViewBindings.findChildViewById(rootView, id);
      if (guideBottomAreaStart == null) {
        break missingId;
      }

      id = R.id.tvMemo;
      TextView tvMemo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemo == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewDivider2;
      View viewDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider2 == null) {
        break missingId;
      }

      // Casting rootView to ScrollView throws ClassCastException when the layout root is another
      // type, even after every child lookup succeeded.
      return new FragmentEnterpriseAllInOneBinding((ScrollView) rootView, btnAddressBook,
          btnCallRecord, btnCpbxSetting, btnDialPad, btnEnterpriseBulletin, btnMeet, btnPullCall,
          btnShortCut1, btnShortCut2, btnViewMessage, flow, glFunction, guideBottomAreaEnd,
          guideBottomAreaStart, tvMemo, viewDivider, viewDivider2);
    }
    // Only the first missing ID in lookup order is reported; once that view is present, the next
    // missing one surfaces on the following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
