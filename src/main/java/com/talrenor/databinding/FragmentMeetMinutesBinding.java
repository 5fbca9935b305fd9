/*
 * Binds the meet minutes layout: a ConstraintLayout root with two guidelines, an image, a toolbar,
 * an included progress layout, a history RecyclerView and four text views. Both inflate overloads
 * build the tree and pass its root to bind. bind resolves the ten children by id in a fixed order,
 * wraps the included progress view in its own nested binding, and throws on the first id it cannot
 * find. A binding is therefore returned only when the layout has every view this class expects.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talrenor.R;

public final class FragmentMeetMinutesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guidelines are looked up and required like the visible views, so removing either from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView ivMeet;

  @NonNull
  public final MaterialToolbar materialToolbar;

  /**
   * Nested binding for the included progress layout, built in bind from the view found under id
   * progressBar.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvHeaderHistory;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvMeetName;

  @NonNull
  public final TextView tvTime;

  /**
   * Stores the given references without checking them, so bind is the path that guarantees each
   * one was found.
   */
  public FragmentMeetMinutesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull ImageView ivMeet, @NonNull MaterialToolbar materialToolbar,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull RecyclerView rvHistory,
      @NonNull TextView tvHeaderHistory, @NonNull TextView tvLink, @NonNull TextView tvMeetName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.ivMeet = ivMeet;
    this.materialToolbar = materialToolbar;
    this.progressBar = progressBar;
    this.rvHistory = rvHistory;
    this.tvHeaderHistory = tvHeaderHistory;
    this.tvLink = tvLink;
    this.tvMeetName = tvMeetName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetMinutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetMinutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the layout root. Attaching is done by
    // addView only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_meet_minutes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetMinutesBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks here to the throw, and only a pass where every lookup
    // succeeds returns.
    missingId: {
      // Lookups run in the order of these assignments. For example, if both ivMeet and tvTime were
      // absent, the error would name ivMeet because it is tried first.
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.ivMeet;
      ImageView ivMeet = ViewBindings.findChildViewById(rootView, id);
      if (ivMeet == null) {
        break missingId;
      }

      id = R.id.materialToolbar;
      MaterialToolbar materialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (materialToolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Kept as a plain View because it is the root of an included layout, and it is wrapped in
      // the nested binding right after the null check.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates as is, and the later lookups for rvHistory
      // and the text views are then never run.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvHeaderHistory;
      TextView tvHeaderHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHistory == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvMeetName;
      TextView tvMeetName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeeded. The cast requires a ConstraintLayout root
      // and throws ClassCastException otherwise.
      return new FragmentMeetMinutesBinding((ConstraintLayout) rootView, guidelineEnd,
          guidelineStart, ivMeet, materialToolbar, binding_progressBar, rvHistory, tvHeaderHistory,
          tvLink, tvMeetName, tvTime);
    }
    // Converts the last id tried into its resource name, so the NullPointerException message names
    // the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
