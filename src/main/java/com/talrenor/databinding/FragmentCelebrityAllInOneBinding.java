/*
 * Gathers the views of the fragment_celebrity_all_in_one layout into one object with seventeen
 * final child fields plus the ConstraintLayout root. Both inflate overloads lead to bind. bind
 * finds every child by id in a fixed order. It either passes them all to the constructor or throws
 * an exception naming the first id it could not find. The guidelines, dividers and background view
 * are required just like the buttons and text views.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentCelebrityAllInOneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout agreeTextLayout;

  /**
   * A plain View with no more specific type. It is still required, so removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final Button btnUnblock;

  @NonNull
  public final CheckBox cbAgreement;

  /**
   * This and the next two fields are ConstraintLayout guidelines. They are looked up and required
   * like the visible widgets.
   */
  @NonNull
  public final Guideline guideBottomAreaEnd;

  @NonNull
  public final Guideline guideBottomAreaStart;

  @NonNull
  public final Guideline guideChat;

  @NonNull
  public final LinearLayout memoLayout;

  /**
   * The actual ProgressBar widget, distinct from the progressBar field below.
   */
  @NonNull
  public final ProgressBar progress;

  /**
   * Despite its name, this is a RelativeLayout, not a ProgressBar; the progress field holds the
   * bar itself.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final TextView tvAgreeText;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider2;

  /**
   * Assigns every argument unchecked. The non-null guarantee comes only from bind, so a direct
   * caller must supply all eighteen views.
   */
  public FragmentCelebrityAllInOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout agreeTextLayout, @NonNull View backgroundView,
      @NonNull Button btnCancel, @NonNull Button btnChat, @NonNull Button btnJoin,
      @NonNull Button btnUnblock, @NonNull CheckBox cbAgreement,
      @NonNull Guideline guideBottomAreaEnd, @NonNull Guideline guideBottomAreaStart,
      @NonNull Guideline guideChat, @NonNull LinearLayout memoLayout, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressBar, @NonNull TextView tvAgreeText, @NonNull TextView tvMemo,
      @NonNull View viewDivider, @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.agreeTextLayout = agreeTextLayout;
    this.backgroundView = backgroundView;
    this.btnCancel = btnCancel;
    this.btnChat = btnChat;
    this.btnJoin = btnJoin;
    this.btnUnblock = btnUnblock;
    this.cbAgreement = cbAgreement;
    this.guideBottomAreaEnd = guideBottomAreaEnd;
    this.guideBottomAreaStart = guideBottomAreaStart;
    this.guideChat = guideChat;
    this.memoLayout = memoLayout;
    this.progress = progress;
    this.progressBar = progressBar;
    this.tvAgreeText = tvAgreeText;
    this.tvMemo = tvMemo;
    this.viewDivider = viewDivider;
    this.viewDivider2 = viewDivider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityAllInOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityAllInOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root even when a parent is
    // given. The parent only shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_celebrity_all_in_one, parent, false);
    // The root is attached here, after inflation, only when asked; this requires parent to be
    // non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityAllInOneBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Any failed lookup breaks from this labeled block to the throw below; the return runs only
    // after all seventeen lookups succeed.
    missingId: {
      // The order matters only for which id gets reported. For example, if cbAgreement is missing,
      // the six views before it were found, id equals R.id.cbAgreement at the break, and the ten
      // after it are never searched.
      id = R.id.agreeTextLayout;
      // findChildViewById returns null when no child of rootView has the id, and that null is the
      // signal each check below tests.
      LinearLayout agreeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreeTextLayout == null) {
        break missingId;
      }

      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnChat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnJoin;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btnUnblock;
      Button btnUnblock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnblock == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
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

      id = R.id.guideChat;
      Guideline guideChat = ViewBindings.findChildViewById(rootView, id);
      if (guideChat == null) {
        break missingId;
      }

      id = R.id.memoLayout;
      LinearLayout memoLayout = ViewBindings.findChildViewById(rootView, id);
      if (memoLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAgreeText;
      TextView tvAgreeText = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeText == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // with ClassCastException instead of the missing-view message.
      return new FragmentCelebrityAllInOneBinding((ConstraintLayout) rootView, agreeTextLayout,
          backgroundView, btnCancel, btnChat, btnJoin, btnUnblock, cbAgreement,
          guideBottomAreaEnd, guideBottomAreaStart, guideChat, memoLayout, progress, progressBar,
          tvAgreeText, tvMemo, viewDivider, viewDivider2);
    }
    // Turns the last id tried into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
