/*
 * Turns the inflated conference layout into typed, non-null view references, so callers need no
 * repeated lookups. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind finds each required child by ID and wraps five included sub-layouts in their own
 * LayoutConferenceViewBinding objects. It then passes everything to the constructor. A missing ID
 * stops bind with an exception naming that ID, so an instance built by bind has every field set,
 * all tied to the one view tree it came from.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.component.InsuranceSplitViewLayout;

/**
 * Holds only final references and no other state, so an instance stays valid only as long as the
 * view tree it was bound to is in use.
 */
public final class FragmentInsuranceConferenceBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind casts the given view to RelativeLayout, so
   * a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ToggleButton btnRawSizeMask;

  @NonNull
  public final ToggleButton btnVirtualBg;

  /**
   * Not a plain view: each conference slot is a nested binding that
   * LayoutConferenceViewBinding.bind creates over an included sub-layout, and the views inside
   * that slot are reached through this object.
   */
  @NonNull
  public final LayoutConferenceViewBinding conferenceA;

  @NonNull
  public final LayoutConferenceViewBinding conferenceB;

  @NonNull
  public final LayoutConferenceViewBinding conferenceC;

  @NonNull
  public final LayoutConferenceViewBinding conferenceD;

  @NonNull
  public final InsuranceSplitViewLayout conferenceLayout;

  @NonNull
  public final LayoutConferenceViewBinding conferenceScreen;

  @NonNull
  public final Guideline guideHorizontal;

  @NonNull
  public final Guideline guideVertical;

  @NonNull
  public final ImageView ivBluetooth;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivConferenceRecord;

  @NonNull
  public final ImageView ivConferenceRecording;

  @NonNull
  public final ImageView ivFinishConference;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivMicroPhone;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivShareScreen;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final LinearLayout memberContainer;

  /**
   * The same object as rootView, exposed a second time under the root element's own ID name; bind
   * fills both fields from the one cast.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final FrameLayout screenContainer;

  /**
   * Filled from the resource ID screen_layout, so the field name and the ID are spelled
   * differently.
   */
  @NonNull
  public final ConstraintLayout screenLayout;

  @NonNull
  public final RelativeLayout shareBar;

  @NonNull
  public final RelativeLayout toolContainer;

  @NonNull
  public final LinearLayout topToolLayout;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVirtualBgDuration;

  /**
   * Stores the references as given, without checking them; bind is the path that ensures none is
   * null, so any direct caller must give the same guarantee.
   */
  public FragmentInsuranceConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton btnRawSizeMask, @NonNull ToggleButton btnVirtualBg,
      @NonNull LayoutConferenceViewBinding conferenceA,
      @NonNull LayoutConferenceViewBinding conferenceB,
      @NonNull LayoutConferenceViewBinding conferenceC,
      @NonNull LayoutConferenceViewBinding conferenceD,
      @NonNull InsuranceSplitViewLayout conferenceLayout,
      @NonNull LayoutConferenceViewBinding conferenceScreen, @NonNull Guideline guideHorizontal,
      @NonNull Guideline guideVertical, @NonNull ImageView ivBluetooth,
      @NonNull ImageView ivCamera, @NonNull ImageView ivConferenceRecord,
      @NonNull ImageView ivConferenceRecording, @NonNull ImageView ivFinishConference,
      @NonNull ImageView ivInfo, @NonNull ImageView ivMicroPhone, @NonNull ImageView ivShare,
      @NonNull ImageView ivShareScreen, @NonNull ImageView ivSwitchCamera,
      @NonNull LinearLayout memberContainer, @NonNull RelativeLayout root,
      @NonNull FrameLayout screenContainer, @NonNull ConstraintLayout screenLayout,
      @NonNull RelativeLayout shareBar, @NonNull RelativeLayout toolContainer,
      @NonNull LinearLayout topToolLayout, @NonNull TextView tvShare, @NonNull TextView tvTime,
      @NonNull TextView tvVirtualBgDuration) {
    this.rootView = rootView;
    this.btnRawSizeMask = btnRawSizeMask;
    this.btnVirtualBg = btnVirtualBg;
    this.conferenceA = conferenceA;
    this.conferenceB = conferenceB;
    this.conferenceC = conferenceC;
    this.conferenceD = conferenceD;
    this.conferenceLayout = conferenceLayout;
    this.conferenceScreen = conferenceScreen;
    this.guideHorizontal = guideHorizontal;
    this.guideVertical = guideVertical;
    this.ivBluetooth = ivBluetooth;
    this.ivCamera = ivCamera;
    this.ivConferenceRecord = ivConferenceRecord;
    this.ivConferenceRecording = ivConferenceRecording;
    this.ivFinishConference = ivFinishConference;
    this.ivInfo = ivInfo;
    this.ivMicroPhone = ivMicroPhone;
    this.ivShare = ivShare;
    this.ivShareScreen = ivShareScreen;
    this.ivSwitchCamera = ivSwitchCamera;
    this.memberContainer = memberContainer;
    this.root = root;
    this.screenContainer = screenContainer;
    this.screenLayout = screenLayout;
    this.shareBar = shareBar;
    this.toolContainer = toolContainer;
    this.topToolLayout = topToolLayout;
    this.tvShare = tvShare;
    this.tvTime = tvTime;
    this.tvVirtualBgDuration = tvVirtualBgDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Satisfies ViewBinding, so generic code can attach or return the tree without knowing this
    // concrete type.
    return rootView;
  }

  @NonNull
  public static FragmentInsuranceConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a tree with no parent and no attachment, so the root's layout parameters are
    // not generated from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsuranceConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment is done separately below; passing
    // parent still lets the root's layout parameters be built for that parent.
    View root = inflater.inflate(R.layout.fragment_insurance_conference, parent, false);
    if (attachToParent) {
      // Attaching here rather than in the inflater keeps the new root as the value handed to bind;
      // an inflater that attaches itself returns the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsuranceConferenceBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it still names the view that was not
    // found, and the error message reports that view.
    int id;
    // Labelled block used as the single failure exit: each null check breaks to the error code
    // after it, and only a full run reaches the return inside. Lookups run in this fixed order, so
    // when several views are missing only the first one checked is reported; for example, if both
    // ivInfo and tvTime are absent, the message names ivInfo.
    missingId: {
      id = R.id.btnRawSizeMask;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null instead of throwing when nothing carries the ID.
      ToggleButton btnRawSizeMask = ViewBindings.findChildViewById(rootView, id);
      if (btnRawSizeMask == null) {
        break missingId;
      }

      id = R.id.btnVirtualBg;
      ToggleButton btnVirtualBg = ViewBindings.findChildViewById(rootView, id);
      if (btnVirtualBg == null) {
        break missingId;
      }

      id = R.id.conferenceA;
      View conferenceA = ViewBindings.findChildViewById(rootView, id);
      if (conferenceA == null) {
        break missingId;
      }
      // The included layout is bound right after its container is found, so any exception from the
      // nested bind propagates from here before the remaining outer views are checked.
      LayoutConferenceViewBinding binding_conferenceA = LayoutConferenceViewBinding.bind(conferenceA);

      id = R.id.conferenceB;
      View conferenceB = ViewBindings.findChildViewById(rootView, id);
      if (conferenceB == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceB = LayoutConferenceViewBinding.bind(conferenceB);

      id = R.id.conferenceC;
      View conferenceC = ViewBindings.findChildViewById(rootView, id);
      if (conferenceC == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceC = LayoutConferenceViewBinding.bind(conferenceC);

      id = R.id.conferenceD;
      View conferenceD = ViewBindings.findChildViewById(rootView, id);
      if (conferenceD == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceD = LayoutConferenceViewBinding.bind(conferenceD);

      id = R.id.conferenceLayout;
      InsuranceSplitViewLayout conferenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (conferenceLayout == null) {
        break missingId;
      }

      id = R.id.conferenceScreen;
      View conferenceScreen = ViewBindings.findChildViewById(rootView, id);
      if (conferenceScreen == null) {
        break missingId;
      }
      // Same nested-binding step as the four conference slots, applied to the screen slot.
      LayoutConferenceViewBinding binding_conferenceScreen = LayoutConferenceViewBinding.bind(conferenceScreen);

      id = R.id.guideHorizontal;
      Guideline guideHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guideHorizontal == null) {
        break missingId;
      }

      id = R.id.guideVertical;
      Guideline guideVertical = ViewBindings.findChildViewById(rootView, id);
      if (guideVertical == null) {
        break missingId;
      }

      id = R.id.ivBluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivConferenceRecord;
      ImageView ivConferenceRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivConferenceRecord == null) {
        break missingId;
      }

      id = R.id.ivConferenceRecording;
      ImageView ivConferenceRecording = ViewBindings.findChildViewById(rootView, id);
      if (ivConferenceRecording == null) {
        break missingId;
      }

      id = R.id.ivFinishConference;
      ImageView ivFinishConference = ViewBindings.findChildViewById(rootView, id);
      if (ivFinishConference == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivMicroPhone;
      ImageView ivMicroPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicroPhone == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivShareScreen;
      ImageView ivShareScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivShareScreen == null) {
        break missingId;
      }

      id = R.id.ivSwitchCamera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.memberContainer;
      LinearLayout memberContainer = ViewBindings.findChildViewById(rootView, id);
      if (memberContainer == null) {
        break missingId;
      }

      // The root is taken by casting rather than by lookup, because findChildViewById never
      // matches the root view itself.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.screenContainer;
      FrameLayout screenContainer = ViewBindings.findChildViewById(rootView, id);
      if (screenContainer == null) {
        break missingId;
      }

      id = R.id.screen_layout;
      ConstraintLayout screenLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenLayout == null) {
        break missingId;
      }

      id = R.id.shareBar;
      RelativeLayout shareBar = ViewBindings.findChildViewById(rootView, id);
      if (shareBar == null) {
        break missingId;
      }

      id = R.id.toolContainer;
      RelativeLayout toolContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolContainer == null) {
        break missingId;
      }

      id = R.id.topToolLayout;
      LinearLayout topToolLayout = ViewBindings.findChildViewById(rootView, id);
      if (topToolLayout == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvVirtualBgDuration;
      TextView tvVirtualBgDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVirtualBgDuration == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast root fills both rootView and root.
      return new FragmentInsuranceConferenceBinding((RelativeLayout) rootView, btnRawSizeMask,
          btnVirtualBg, binding_conferenceA, binding_conferenceB, binding_conferenceC,
          binding_conferenceD, conferenceLayout, binding_conferenceScreen, guideHorizontal,
          guideVertical, ivBluetooth, ivCamera, ivConferenceRecord, ivConferenceRecording,
          ivFinishConference, ivInfo, ivMicroPhone, ivShare, ivShareScreen, ivSwitchCamera,
          memberContainer, root, screenContainer, screenLayout, shareBar, toolContainer,
          topToolLayout, tvShare, tvTime, tvVirtualBgDuration);
    }
    // Reached only through a break; getResourceName turns the stored numeric ID into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose text ends with that resource
    // name, so the log shows which layout element is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
