/*
 * Gives callers typed, final references to the views of the meeting-result layout, so they need no
 * repeated ID lookups. Creation runs one way: the one-argument inflate passes no parent, the
 * three-argument inflate builds the view tree and hands its top view to bind, and bind finds each
 * required child before calling the constructor. bind throws if any required child is absent, so
 * every field of an instance it returns is non-null. The pbLoading child is kept as its own nested
 * binding rather than as a bare view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.talrenor.R;

public final class FragmentCreateMeetResultBinding implements ViewBinding {
  /**
   * The layout's top view and the value getRoot returns; bind gets it by casting the view it was
   * given, so that view must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Layout helpers such as this barrier, the flow and the three guidelines are bound like visible
   * views, so removing any of them from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrierMeetName;

  @NonNull
  public final MaterialButton btnCancelMeet;

  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final MaterialButton btnInvite;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final MaterialButton btnStartMeet;

  @NonNull
  public final ConstraintLayout containerLinkArea;

  @NonNull
  public final ConstraintLayout containerScheduleNote;

  @NonNull
  public final Flow flowFunctionButtons;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ImageView ivMeet;

  @NonNull
  public final ConstraintLayout linkActions;

  @NonNull
  public final MaterialToolbar materialToolbar;

  /**
   * Holds the nested binding built from the included progress view, not that view itself.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvLinkNoteDesc;

  @NonNull
  public final TextView tvMeetName;

  @NonNull
  public final TextView tvScheduleNoteDateTime;

  @NonNull
  public final TextView tvScheduleNoteHeader;

  /**
   * Only stores references and checks nothing, so a caller that skips bind must supply non-null
   * views and an already built pbLoading binding.
   */
  public FragmentCreateMeetResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierMeetName, @NonNull MaterialButton btnCancelMeet,
      @NonNull ImageButton btnCopy, @NonNull MaterialButton btnInvite,
      @NonNull ImageButton btnShare, @NonNull MaterialButton btnStartMeet,
      @NonNull ConstraintLayout containerLinkArea,
      @NonNull ConstraintLayout containerScheduleNote, @NonNull Flow flowFunctionButtons,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart, @NonNull Guideline guideTop,
      @NonNull ImageView ivMeet, @NonNull ConstraintLayout linkActions,
      @NonNull MaterialToolbar materialToolbar, @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull View separator, @NonNull TextView tvLink, @NonNull TextView tvLinkNoteDesc,
      @NonNull TextView tvMeetName, @NonNull TextView tvScheduleNoteDateTime,
      @NonNull TextView tvScheduleNoteHeader) {
    this.rootView = rootView;
    this.barrierMeetName = barrierMeetName;
    this.btnCancelMeet = btnCancelMeet;
    this.btnCopy = btnCopy;
    this.btnInvite = btnInvite;
    this.btnShare = btnShare;
    this.btnStartMeet = btnStartMeet;
    this.containerLinkArea = containerLinkArea;
    this.containerScheduleNote = containerScheduleNote;
    this.flowFunctionButtons = flowFunctionButtons;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.guideTop = guideTop;
    this.ivMeet = ivMeet;
    this.linkActions = linkActions;
    this.materialToolbar = materialToolbar;
    this.pbLoading = pbLoading;
    this.separator = separator;
    this.tvLink = tvLink;
    this.tvLinkNoteDesc = tvLinkNoteDesc;
    this.tvMeetName = tvMeetName;
    this.tvScheduleNoteDateTime = tvScheduleNoteDateTime;
    this.tvScheduleNoteHeader = tvScheduleNoteHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached to
   * anything.
   */
  @NonNull
  public static FragmentCreateMeetResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, parent.addView runs on
   * it and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentCreateMeetResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view; with true, inflate would return
    // parent and bind would search the wrong view. parent is still passed so it can supply layout
    // params for root.
    View root = inflater.inflate(R.layout.fragment_create_meet_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds every required ID. Lookups run in a fixed order and stop at
   * the first miss: if both btnCopy and tvLink are absent, the message names btnCopy, and neither
   * the nested bind nor the cast runs.
   */
  @NonNull
  public static FragmentCreateMeetResultBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error message.
    int id;
    // The block ends in a return, so the only way out is a break, and every break lands on the
    // throw below.
    missingId: {
      id = R.id.barrierMeetName;
      // findChildViewById is generic, so the result is cast on assignment; a child with this ID
      // but another class throws ClassCastException here instead of giving null.
      Barrier barrierMeetName = ViewBindings.findChildViewById(rootView, id);
      if (barrierMeetName == null) {
        break missingId;
      }

      id = R.id.btnCancelMeet;
      MaterialButton btnCancelMeet = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelMeet == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnInvite;
      MaterialButton btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnStartMeet;
      MaterialButton btnStartMeet = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMeet == null) {
        break missingId;
      }

      id = R.id.containerLinkArea;
      ConstraintLayout containerLinkArea = ViewBindings.findChildViewById(rootView, id);
      if (containerLinkArea == null) {
        break missingId;
      }

      id = R.id.containerScheduleNote;
      ConstraintLayout containerScheduleNote = ViewBindings.findChildViewById(rootView, id);
      if (containerScheduleNote == null) {
        break missingId;
      }

      id = R.id.flowFunctionButtons;
      Flow flowFunctionButtons = ViewBindings.findChildViewById(rootView, id);
      if (flowFunctionButtons == null) {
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

      id = R.id.ivMeet;
      ImageView ivMeet = ViewBindings.findChildViewById(rootView, id);
      if (ivMeet == null) {
        break missingId;
      }

      id = R.id.linkActions;
      ConstraintLayout linkActions = ViewBindings.findChildViewById(rootView, id);
      if (linkActions == null) {
        break missingId;
      }

      id = R.id.materialToolbar;
      MaterialToolbar materialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (materialToolbar == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      // Looked up as a plain View because only the nested binding needs its concrete type.
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // Runs before the later lookups; if one of those fails, this nested binding is dropped when
      // the throw fires.
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvLinkNoteDesc;
      TextView tvLinkNoteDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkNoteDesc == null) {
        break missingId;
      }

      id = R.id.tvMeetName;
      TextView tvMeetName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetName == null) {
        break missingId;
      }

      id = R.id.tvScheduleNoteDateTime;
      TextView tvScheduleNoteDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleNoteDateTime == null) {
        break missingId;
      }

      id = R.id.tvScheduleNoteHeader;
      TextView tvScheduleNoteHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleNoteHeader == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root of another type passes all
      // checks and then throws ClassCastException here.
      return new FragmentCreateMeetResultBinding((ConstraintLayout) rootView, barrierMeetName,
          btnCancelMeet, btnCopy, btnInvite, btnShare, btnStartMeet, containerLinkArea,
          containerScheduleNote, flowFunctionButtons, guideEnd, guideStart, guideTop, ivMeet,
          linkActions, materialToolbar, binding_pbLoading, separator, tvLink, tvLinkNoteDesc,
          tvMeetName, tvScheduleNoteDateTime, tvScheduleNoteHeader);
    }
    // getResourceName turns the numeric ID into its package-qualified name, so the message ends in
    // a form like id/btnCopy rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
