/*
 * Turns the inflated password layout into typed, non-null references to its buttons, input field,
 * guidelines, progress views and text views. inflate creates the tree and passes its root to bind.
 * bind looks up each ID in a fixed order, stops at the first one it cannot find and throws with
 * that ID's name. Otherwise it hands all references to the constructor, whose fields then stay
 * fixed to that tree.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class FragmentInsurancePasswordBinding implements ViewBinding {
  /**
   * The inflated root; bind casts the given view to RelativeLayout, so a layout with any other
   * root type fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnLogin;

  /**
   * A custom edit-text type; the generic lookup casts the found view to this type, so an element
   * with this ID but a different class fails with a ClassCastException rather than returning null.
   */
  @NonNull
  public final ClearableEditText cetPassword;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final TextView tvAlert;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUserTitle;

  /**
   * Assigns the references unchecked; only bind guarantees that they are non-null.
   */
  public FragmentInsurancePasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnLogin, @NonNull ClearableEditText cetPassword,
      @NonNull CardView cvContent, @NonNull Guideline guideBottom, @NonNull Guideline guideEnd,
      @NonNull Guideline guideStart, @NonNull Guideline guideTop, @NonNull ProgressBar progress,
      @NonNull RelativeLayout rlProgress, @NonNull TextView tvAlert, @NonNull TextView tvStatus,
      @NonNull TextView tvUserTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLogin = btnLogin;
    this.cetPassword = cetPassword;
    this.cvContent = cvContent;
    this.guideBottom = guideBottom;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.guideTop = guideTop;
    this.progress = progress;
    this.rlProgress = rlProgress;
    this.tvAlert = tvAlert;
    this.tvStatus = tvStatus;
    this.tvUserTitle = tvUserTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsurancePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container-specific layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsurancePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the value passed to bind is always the new root and
    // not the parent; attaching is done by addView afterwards.
    View root = inflater.inflate(R.layout.fragment_insurance_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsurancePasswordBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so after a break the error code knows which view was absent.
    int id;
    // Any failed check breaks out of this block to the throw below; only a run where all thirteen
    // lookups succeed reaches the return. Because the checks are ordered, a layout missing both
    // guideTop and tvAlert is reported as missing guideTop.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cetPassword;
      ClearableEditText cetPassword = ViewBindings.findChildViewById(rootView, id);
      if (cetPassword == null) {
        break missingId;
      }

      id = R.id.cvContent;
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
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

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rlProgress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.tvAlert;
      TextView tvAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUserTitle;
      TextView tvUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTitle == null) {
        break missingId;
      }

      // The root cast is repeated here because, unlike the children, the root cannot be found by
      // findChildViewById.
      return new FragmentInsurancePasswordBinding((RelativeLayout) rootView, btnBack, btnLogin,
          cetPassword, cvContent, guideBottom, guideEnd, guideStart, guideTop, progress, rlProgress,
          tvAlert, tvStatus, tvUserTitle);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
