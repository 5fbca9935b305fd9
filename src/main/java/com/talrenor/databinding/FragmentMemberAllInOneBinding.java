/*
 * Wraps the fragment_member_all_in_one layout so callers reach its twenty-eight child views
 * through typed final fields instead of repeated id lookups. Either inflate overload builds the
 * view tree from R.layout.fragment_member_all_in_one and passes its root to bind. bind looks up
 * every required child by id and hands them all to the constructor, with the root cast to
 * ConstraintLayout. bind can also be called on a tree that already exists. If any child is absent,
 * no binding is returned and a NullPointerException names the first id that was not found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ImageWithTextBelowLayout;

/**
 * Immutable holder: each field is set once in the constructor and never reassigned, so a binding
 * stays tied to the one view tree it was built from, and a new tree needs a new inflate or bind
 * call.
 */
public final class FragmentMemberAllInOneBinding implements ViewBinding {
  /**
   * Root of the tree and the value of getRoot; it is the same view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final Button btnAddFriend;

  /**
   * btnAudioRecord, btnVideoCall and btnVoip are ImageWithTextBelowLayout views rather than
   * Buttons, so code that changes them works through that type, not the Button API.
   */
  @NonNull
  public final ImageWithTextBelowLayout btnAudioRecord;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnPBX;

  @NonNull
  public final Button btnPhone;

  @NonNull
  public final Button btnUnblock;

  @NonNull
  public final ImageWithTextBelowLayout btnVideoCall;

  @NonNull
  public final ImageWithTextBelowLayout btnVoip;

  @NonNull
  public final Button btnblckFriend;

  @NonNull
  public final TableRow dividerBottom;

  @NonNull
  public final LinearLayout functionLayout;

  /**
   * guideEnd and guideStart are ConstraintLayout Guidelines; bind requires them like any other
   * child, so removing either from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final TableRow rowDepartment;

  @NonNull
  public final TableRow rowDirectNumber;

  @NonNull
  public final TableRow rowEmail;

  /**
   * Looked up from the id row_pbx, not rowPbx, so the field name and the layout id differ by the
   * underscore and casing.
   */
  @NonNull
  public final TableRow rowPbx;

  @NonNull
  public final TableRow rowPhone;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TableRow topDivider;

  @NonNull
  public final TextView tvDepartment;

  @NonNull
  public final TextView tvDirectNumber;

  @NonNull
  public final TextView tvEmail;

  /**
   * Looked up from the id tv_pbx; the field is camel-cased while the layout id keeps its
   * underscore.
   */
  @NonNull
  public final TextView tvPbx;

  @NonNull
  public final TextView tvPhone;

  /**
   * Typed only as View, so a caller that needs a specific subclass must cast it.
   */
  @NonNull
  public final View view2;

  public FragmentMemberAllInOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addLayout, @NonNull RelativeLayout bottomLayout,
      @NonNull Button btnAddFriend, @NonNull ImageWithTextBelowLayout btnAudioRecord,
      @NonNull Button btnChat, @NonNull Button btnPBX, @NonNull Button btnPhone,
      @NonNull Button btnUnblock, @NonNull ImageWithTextBelowLayout btnVideoCall,
      @NonNull ImageWithTextBelowLayout btnVoip, @NonNull Button btnblckFriend,
      @NonNull TableRow dividerBottom, @NonNull LinearLayout functionLayout,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart, @NonNull TableRow rowDepartment,
      @NonNull TableRow rowDirectNumber, @NonNull TableRow rowEmail, @NonNull TableRow rowPbx,
      @NonNull TableRow rowPhone, @NonNull TableLayout tableLayout, @NonNull TableRow topDivider,
      @NonNull TextView tvDepartment, @NonNull TextView tvDirectNumber, @NonNull TextView tvEmail,
      @NonNull TextView tvPbx, @NonNull TextView tvPhone, @NonNull View view2) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.bottomLayout = bottomLayout;
    this.btnAddFriend = btnAddFriend;
    this.btnAudioRecord = btnAudioRecord;
    this.btnChat = btnChat;
    this.btnPBX = btnPBX;
    this.btnPhone = btnPhone;
    this.btnUnblock = btnUnblock;
    this.btnVideoCall = btnVideoCall;
    this.btnVoip = btnVoip;
    this.btnblckFriend = btnblckFriend;
    this.dividerBottom = dividerBottom;
    this.functionLayout = functionLayout;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.rowDepartment = rowDepartment;
    this.rowDirectNumber = rowDirectNumber;
    this.rowEmail = rowEmail;
    this.rowPbx = rowPbx;
    this.rowPhone = rowPhone;
    this.tableLayout = tableLayout;
    this.topDivider = topDivider;
    this.tvDepartment = tvDepartment;
    this.tvDirectNumber = tvDirectNumber;
    this.tvEmail = tvEmail;
    this.tvPbx = tvPbx;
    this.tvPhone = tvPhone;
    this.view2 = view2;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so holders of this class get the
   * concrete root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root's layout_ attributes have no parent
   * to build layout params from until the caller adds the view somewhere.
   */
  @NonNull
  public static FragmentMemberAllInOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; passing true with a null parent makes
   * parent.addView throw a NullPointerException.
   */
  @NonNull
  public static FragmentMemberAllInOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, because attaching during inflation would
    // make the inflater return parent instead of the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_member_all_in_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout that contains all twenty-eight ids;
   * otherwise a lookup fails and a NullPointerException is thrown, or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentMemberAllInOneBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each break leaves this labeled block, skips the return and falls through to the error code
    // with id still holding the failed lookup. Checks run in field order, so if both addLayout and
    // view2 were absent, only addLayout would be reported.
    missingId: {
      id = R.id.addLayout;
      LinearLayout addLayout = ViewBindings.findChildViewById(rootView, id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnAddFriend;
      Button btnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriend == null) {
        break missingId;
      }

      id = R.id.btnAudioRecord;
      ImageWithTextBelowLayout btnAudioRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioRecord == null) {
        break missingId;
      }

      id = R.id.btnChat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnPBX;
      Button btnPBX = ViewBindings.findChildViewById(rootView, id);
      if (btnPBX == null) {
        break missingId;
      }

      id = R.id.btnPhone;
      Button btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.btnUnblock;
      Button btnUnblock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnblock == null) {
        break missingId;
      }

      id = R.id.btnVideoCall;
      ImageWithTextBelowLayout btnVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoCall == null) {
        break missingId;
      }

      id = R.id.btnVoip;
      ImageWithTextBelowLayout btnVoip = ViewBindings.findChildViewById(rootView, id);
      if (btnVoip == null) {
        break missingId;
      }

      id = R.id.btnblckFriend;
      Button btnblckFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnblckFriend == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      TableRow dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.functionLayout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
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

      id = R.id.rowDepartment;
      TableRow rowDepartment = ViewBindings.findChildViewById(rootView, id);
      if (rowDepartment == null) {
        break missingId;
      }

      id = R.id.rowDirectNumber;
      TableRow rowDirectNumber = ViewBindings.findChildViewById(rootView, id);
      if (rowDirectNumber == null) {
        break missingId;
      }

      id = R.id.rowEmail;
      TableRow rowEmail = ViewBindings.findChildViewById(rootView, id);
      if (rowEmail == null) {
        break missingId;
      }

      // Uses the underscore constant R.id.row_pbx; renaming the layout id to rowPbx would make
      // this constant stop matching.
      id = R.id.row_pbx;
      TableRow rowPbx = ViewBindings.findChildViewById(rootView, id);
      if (rowPbx == null) {
        break missingId;
      }

      id = R.id.rowPhone;
      TableRow rowPhone = ViewBindings.findChildViewById(rootView, id);
      if (rowPhone == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.topDivider;
      TableRow topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.tvDepartment;
      TextView tvDepartment = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartment == null) {
        break missingId;
      }

      id = R.id.tvDirectNumber;
      TextView tvDirectNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDirectNumber == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // Uses the underscore constant R.id.tv_pbx, like the row_pbx lookup above.
      id = R.id.tv_pbx;
      TextView tvPbx = ViewBindings.findChildViewById(rootView, id);
      if (tvPbx == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups returned non-null, so every @NonNull field is
      // filled. The cast depends on the layout's root element being a ConstraintLayout.
      return new FragmentMemberAllInOneBinding((ConstraintLayout) rootView, addLayout, bottomLayout,
          btnAddFriend, btnAudioRecord, btnChat, btnPBX, btnPhone, btnUnblock, btnVideoCall,
          btnVoip, btnblckFriend, dividerBottom, functionLayout, guideEnd, guideStart,
          rowDepartment, rowDirectNumber, rowEmail, rowPbx, rowPhone, tableLayout, topDivider,
          tvDepartment, tvDirectNumber, tvEmail, tvPbx, tvPhone, view2);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here even though nothing null was dereferenced, so callers
    // that handle bind failures must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
