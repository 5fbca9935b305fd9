/*
 * Wraps the in-call screen layout, resource fragment_cpbx_voip_in_calling, in an object whose
 * final fields hold the views of that layout that carry ids, so callers reach them without their
 * own lookups. Callers either inflate the layout through one of the inflate overloads or hand an
 * already inflated tree to bind. Both paths end in bind, which looks up each id under the root and
 * passes the results to the constructor. If any one lookup fails, no binding is built and bind
 * throws instead, so an instance returned by bind has every field set. The root of the tree must
 * be a ScrollView, and getRoot hands it back.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.voip.component.DtmfDialerView;

/**
 * Holds only view references; every field is final, so nothing is reassigned after construction.
 */
public final class FragmentCpbxVoipInCallingBinding implements ViewBinding {
  /**
   * Set to the view bind was given, cast to ScrollView there; getRoot returns this field, so that
   * cast is what makes the ScrollView return type hold.
   */
  @NonNull
  public final ScrollView rootScrollView;

  @NonNull
  public final Button audioButton;

  @NonNull
  public final TextView bigNameTextView;

  @NonNull
  public final ImageButton btBack;

  @NonNull
  public final ImageView callFirstImageView;

  @NonNull
  public final LinearLayout callFunctionLayout;

  @NonNull
  public final TextView confNumberTextView;

  @NonNull
  public final Button createAudioConfButton;

  @NonNull
  public final Button dtmfButton;

  /**
   * Typed as the app's own DtmfDialerView; bind assigns the looked-up view straight to this type,
   * so a different view class under the dtmfView id would fail with a ClassCastException rather
   * than the missing-view exception.
   */
  @NonNull
  public final DtmfDialerView dtmfView;

  @NonNull
  public final Chronometer durationTimer;

  @NonNull
  public final LinearLayout functionLayout;

  /**
   * Required like every other field even though a Guideline draws nothing; removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Button inviteAudioConfButton;

  @NonNull
  public final ShapeableImageView keepImageView;

  @NonNull
  public final TextView keepStatus;

  @NonNull
  public final TextView keepTextView;

  @NonNull
  public final LinearLayout memberFunctionLayout;

  @NonNull
  public final Button muteButton;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final Button newCallButton;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView phoneNumberTextView;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final TextView qualityTextView;

  @NonNull
  public final ImageView rejectCallImageView;

  @NonNull
  public final RelativeLayout secondCallLayout;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final Button switchCallButton;

  @NonNull
  public final Button threeWayButton;

  @NonNull
  public final Button transferButton;

  public FragmentCpbxVoipInCallingBinding(@NonNull ScrollView rootView,
      @NonNull Button audioButton, @NonNull TextView bigNameTextView,
      @NonNull ImageButton btBack, @NonNull ImageView callFirstImageView,
      @NonNull LinearLayout callFunctionLayout, @NonNull TextView confNumberTextView,
      @NonNull Button createAudioConfButton, @NonNull Button dtmfButton,
      @NonNull DtmfDialerView dtmfView, @NonNull Chronometer durationTimer,
      @NonNull LinearLayout functionLayout, @NonNull Guideline guideline,
      @NonNull Button inviteAudioConfButton, @NonNull ShapeableImageView keepImageView,
      @NonNull TextView keepStatus, @NonNull TextView keepTextView,
      @NonNull LinearLayout memberFunctionLayout, @NonNull Button muteButton,
      @NonNull LinearLayout nameLayout, @NonNull Button newCallButton,
      @NonNull Button pauseButton, @NonNull TextView phoneNumberTextView,
      @NonNull ShapeableImageView profileImage, @NonNull TextView qualityTextView,
      @NonNull ImageView rejectCallImageView, @NonNull RelativeLayout secondCallLayout,
      @NonNull TextView statusTextView, @NonNull Button switchCallButton,
      @NonNull Button threeWayButton, @NonNull Button transferButton) {
    this.rootScrollView = rootView;
    this.audioButton = audioButton;
    this.bigNameTextView = bigNameTextView;
    this.btBack = btBack;
    this.callFirstImageView = callFirstImageView;
    this.callFunctionLayout = callFunctionLayout;
    this.confNumberTextView = confNumberTextView;
    this.createAudioConfButton = createAudioConfButton;
    this.dtmfButton = dtmfButton;
    this.dtmfView = dtmfView;
    this.durationTimer = durationTimer;
    this.functionLayout = functionLayout;
    this.guideline = guideline;
    this.inviteAudioConfButton = inviteAudioConfButton;
    this.keepImageView = keepImageView;
    this.keepStatus = keepStatus;
    this.keepTextView = keepTextView;
    this.memberFunctionLayout = memberFunctionLayout;
    this.muteButton = muteButton;
    this.nameLayout = nameLayout;
    this.newCallButton = newCallButton;
    this.pauseButton = pauseButton;
    this.phoneNumberTextView = phoneNumberTextView;
    this.profileImage = profileImage;
    this.qualityTextView = qualityTextView;
    this.rejectCallImageView = rejectCallImageView;
    this.secondCallLayout = secondCallLayout;
    this.statusTextView = statusTextView;
    this.switchCallButton = switchCallButton;
    this.threeWayButton = threeWayButton;
    this.transferButton = transferButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Satisfies ViewBinding by returning the outermost view, the one inflate created or bind
    // received.
    return rootScrollView;
  }

  @NonNull
  public static FragmentCpbxVoipInCallingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere and the caller adds it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCpbxVoipInCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because LayoutInflater.inflate returns
    // the parent instead of the new view when it attaches, and bind needs the new root; parent
    // still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_cpbx_voip_in_calling, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end here, so the id checks in bind run for every inflation.
    return bind(root);
  }

  @NonNull
  public static FragmentCpbxVoipInCallingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when a lookup fails, the break leaves it set to that
    // id, and the code after the block reports it.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return, so control reaches
    // the throw with id still naming the first missing view. Example: if audioButton and
    // bigNameTextView are found but btBack is not, id is R.id.btBack when the break runs, and no
    // later id is tried.
    missingId: {
      id = R.id.audioButton;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when no view carries the id; the assignment casts
      // the result to the declared type.
      Button audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.bigNameTextView;
      TextView bigNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (bigNameTextView == null) {
        break missingId;
      }

      id = R.id.btBack;
      ImageButton btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.callFirstImageView;
      ImageView callFirstImageView = ViewBindings.findChildViewById(rootView, id);
      if (callFirstImageView == null) {
        break missingId;
      }

      id = R.id.callFunctionLayout;
      LinearLayout callFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (callFunctionLayout == null) {
        break missingId;
      }

      id = R.id.confNumberTextView;
      TextView confNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (confNumberTextView == null) {
        break missingId;
      }

      id = R.id.createAudioConfButton;
      Button createAudioConfButton = ViewBindings.findChildViewById(rootView, id);
      if (createAudioConfButton == null) {
        break missingId;
      }

      id = R.id.dtmfButton;
      Button dtmfButton = ViewBindings.findChildViewById(rootView, id);
      if (dtmfButton == null) {
        break missingId;
      }

      id = R.id.dtmfView;
      DtmfDialerView dtmfView = ViewBindings.findChildViewById(rootView, id);
      if (dtmfView == null) {
        break missingId;
      }

      id = R.id.durationTimer;
      Chronometer durationTimer = ViewBindings.findChildViewById(rootView, id);
      if (durationTimer == null) {
        break missingId;
      }

      id = R.id.functionLayout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.inviteAudioConfButton;
      Button inviteAudioConfButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteAudioConfButton == null) {
        break missingId;
      }

      id = R.id.keepImageView;
      ShapeableImageView keepImageView = ViewBindings.findChildViewById(rootView, id);
      if (keepImageView == null) {
        break missingId;
      }

      id = R.id.keepStatus;
      TextView keepStatus = ViewBindings.findChildViewById(rootView, id);
      if (keepStatus == null) {
        break missingId;
      }

      id = R.id.keepTextView;
      TextView keepTextView = ViewBindings.findChildViewById(rootView, id);
      if (keepTextView == null) {
        break missingId;
      }

      id = R.id.memberFunctionLayout;
      LinearLayout memberFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberFunctionLayout == null) {
        break missingId;
      }

      id = R.id.muteButton;
      Button muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.newCallButton;
      Button newCallButton = ViewBindings.findChildViewById(rootView, id);
      if (newCallButton == null) {
        break missingId;
      }

      id = R.id.pauseButton;
      Button pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextView;
      TextView phoneNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.qualityTextView;
      TextView qualityTextView = ViewBindings.findChildViewById(rootView, id);
      if (qualityTextView == null) {
        break missingId;
      }

      id = R.id.rejectCallImageView;
      ImageView rejectCallImageView = ViewBindings.findChildViewById(rootView, id);
      if (rejectCallImageView == null) {
        break missingId;
      }

      id = R.id.secondCallLayout;
      RelativeLayout secondCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondCallLayout == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.switchCallButton;
      Button switchCallButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCallButton == null) {
        break missingId;
      }

      id = R.id.threeWayButton;
      Button threeWayButton = ViewBindings.findChildViewById(rootView, id);
      if (threeWayButton == null) {
        break missingId;
      }

      id = R.id.transferButton;
      Button transferButton = ViewBindings.findChildViewById(rootView, id);
      if (transferButton == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The cast requires the layout root to be a
      // ScrollView; any other root type throws ClassCastException here, after every lookup passed.
      return new FragmentCpbxVoipInCallingBinding((ScrollView) rootView, audioButton, bigNameTextView,
          btBack, callFirstImageView, callFunctionLayout, confNumberTextView, createAudioConfButton,
          dtmfButton, dtmfView, durationTimer, functionLayout, guideline, inviteAudioConfButton,
          keepImageView, keepStatus, keepTextView, memberFunctionLayout, muteButton, nameLayout,
          newCallButton, pauseButton, phoneNumberTextView, profileImage, qualityTextView,
          rejectCallImageView, secondCallLayout, statusTextView, switchCallButton, threeWayButton,
          transferButton);
    }
    // getResourceName turns the numeric id into its full resource name, with package, type and
    // entry, so the message names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers need no try block, but
    // inflating a layout that lacks any required id fails right here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
