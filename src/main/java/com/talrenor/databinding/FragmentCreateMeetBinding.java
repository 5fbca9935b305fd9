/*
 * Wraps the layout fragment_create_meet in an object holding its id-bearing views, including an
 * included progress layout that is itself wrapped in a DialogProgressbarMessageBinding. The
 * inflate overloads build the tree and pass it to bind, which looks up each id in turn and
 * constructs the binding only once all are found; otherwise it throws, naming the first missing
 * id. The root must be a ConstraintLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.talrenor.R;

public final class FragmentCreateMeetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnMeetNow;

  @NonNull
  public final MaterialButton btnMeetSchedule;

  @NonNull
  public final EditText etMeetName;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ImageButton ibClear;

  @NonNull
  public final ImageView ivMeet;

  @NonNull
  public final MaterialToolbar materialToolbar;

  /**
   * Holds a nested binding rather than a View: bind passes the view found under the pbLoading id
   * to DialogProgressbarMessageBinding.bind, and the views inside that include are reached through
   * this field.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  /**
   * Stores the arguments as given with no checks; bind supplies views from one tree, all non-null.
   */
  public FragmentCreateMeetBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnMeetNow, @NonNull MaterialButton btnMeetSchedule,
      @NonNull EditText etMeetName, @NonNull Guideline guideEnd, @NonNull Guideline guideStart,
      @NonNull Guideline guideTop, @NonNull ImageButton ibClear, @NonNull ImageView ivMeet,
      @NonNull MaterialToolbar materialToolbar,
      @NonNull DialogProgressbarMessageBinding pbLoading) {
    this.rootView = rootView;
    this.btnMeetNow = btnMeetNow;
    this.btnMeetSchedule = btnMeetSchedule;
    this.etMeetName = etMeetName;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.guideTop = guideTop;
    this.ibClear = ibClear;
    this.ivMeet = ivMeet;
    this.materialToolbar = materialToolbar;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, not parent; the root is added to
    // parent only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_create_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateMeetBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id holding that lookup's id, skipping the
    // return. Example: if btnMeetNow and btnMeetSchedule are found but etMeetName is not, the
    // message after the block names etMeetName's resource and no later id is tried.
    missingId: {
      id = R.id.btnMeetNow;
      MaterialButton btnMeetNow = ViewBindings.findChildViewById(rootView, id);
      if (btnMeetNow == null) {
        break missingId;
      }

      id = R.id.btnMeetSchedule;
      MaterialButton btnMeetSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnMeetSchedule == null) {
        break missingId;
      }

      id = R.id.etMeetName;
      EditText etMeetName = ViewBindings.findChildViewById(rootView, id);
      if (etMeetName == null) {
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

      id = R.id.ibClear;
      ImageButton ibClear = ViewBindings.findChildViewById(rootView, id);
      if (ibClear == null) {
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

      id = R.id.pbLoading;
      // Typed as plain View, so this assignment accepts any view class under the id; the null
      // check covers only this outer view, and the views inside the include are resolved by the
      // nested bind below.
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      // Reached only after every lookup and the nested bind completed; the cast requires the
      // layout root to be a ConstraintLayout.
      return new FragmentCreateMeetBinding((ConstraintLayout) rootView, btnMeetNow, btnMeetSchedule,
          etMeetName, guideEnd, guideStart, guideTop, ibClear, ivMeet, materialToolbar,
          binding_pbLoading);
    }
    // The numeric id of the failed lookup becomes its resource name for the exception message, as
    // in the in-call binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
