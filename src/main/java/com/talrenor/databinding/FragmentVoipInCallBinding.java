/*
 * Wraps the in-call voice screen layout, R.layout.fragment_voip_in_call, so callers reach its
 * seventeen named child views through typed final fields instead of repeated lookups. Either
 * inflate method builds the view tree and hands its root to bind. bind looks up each required
 * child by id in a fixed order and passes them all to the constructor. A missing child stops bind
 * at the first absent id, which raises a NullPointerException naming that resource. Once built,
 * the binding holds nothing but the references it was given.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.voip.component.DtmfDialerView;

public final class FragmentVoipInCallBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it receives to RelativeLayout, so a layout whose
   * root is another type fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton audioButton;

  @NonNull
  public final TextView bigNameTextView;

  @NonNull
  public final ImageButton btBack;

  @NonNull
  public final ImageButton dtmfButton;

  /**
   * Typed as the app's own DtmfDialerView, so the lookup in bind returns it already cast to that
   * class. If the view under this id is of another class, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final DtmfDialerView dtmfView;

  @NonNull
  public final Chronometer durationTimer;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final LinearLayout memberFunctionLayout;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView phoneNumberTextView;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView qualityTextView;

  @NonNull
  public final ImageView rejectCallImageView;

  @NonNull
  public final Button resumeButton;

  @NonNull
  public final LinearLayout resumeLayout;

  @NonNull
  public final TextView statusTextView;

  /**
   * Only assigns and checks nothing. bind is the path that verifies every argument is non-null
   * before calling here.
   */
  public FragmentVoipInCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton audioButton, @NonNull TextView bigNameTextView,
      @NonNull ImageButton btBack, @NonNull ImageButton dtmfButton, @NonNull DtmfDialerView dtmfView,
      @NonNull Chronometer durationTimer, @NonNull LinearLayout functionLayout,
      @NonNull LinearLayout memberFunctionLayout, @NonNull ImageButton muteButton,
      @NonNull LinearLayout nameLayout, @NonNull TextView phoneNumberTextView,
      @NonNull ImageView profileImage, @NonNull TextView qualityTextView,
      @NonNull ImageView rejectCallImageView, @NonNull Button resumeButton,
      @NonNull LinearLayout resumeLayout, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.bigNameTextView = bigNameTextView;
    this.btBack = btBack;
    this.dtmfButton = dtmfButton;
    this.dtmfView = dtmfView;
    this.durationTimer = durationTimer;
    this.functionLayout = functionLayout;
    this.memberFunctionLayout = memberFunctionLayout;
    this.muteButton = muteButton;
    this.nameLayout = nameLayout;
    this.phoneNumberTextView = phoneNumberTextView;
    this.profileImage = profileImage;
    this.qualityTextView = qualityTextView;
    this.rejectCallImageView = rejectCallImageView;
    this.resumeButton = resumeButton;
    this.resumeLayout = resumeLayout;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoipInCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoipInCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build the root's
    // layout params. Attaching, if asked, happens by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_voip_in_call, parent, false);
    // Adds the root as the parent's last child. A true flag needs a non-null parent, since addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoipInCallBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Labeled block: each failed lookup breaks out past the return, so the code after the block
    // runs only when some child is absent.
    missingId: {
      // Lookups run in this order and id is updated before each one. When several children are
      // absent, the error names the first in this sequence; e.g. if btBack and muteButton are both
      // missing, the break happens at btBack and the message names btBack.
      id = R.id.audioButton;
      ImageButton audioButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.dtmfButton;
      ImageButton dtmfButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.memberFunctionLayout;
      LinearLayout memberFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberFunctionLayout == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextView;
      TextView phoneNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.resumeButton;
      Button resumeButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeButton == null) {
        break missingId;
      }

      id = R.id.resumeLayout;
      LinearLayout resumeLayout = ViewBindings.findChildViewById(rootView, id);
      if (resumeLayout == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. rootView itself is cast and becomes the
      // binding's root.
      return new FragmentVoipInCallBinding((RelativeLayout) rootView, audioButton, bigNameTextView,
          btBack, dtmfButton, dtmfView, durationTimer, functionLayout, memberFunctionLayout,
          muteButton, nameLayout, phoneNumberTextView, profileImage, qualityTextView,
          rejectCallImageView, resumeButton, resumeLayout, statusTextView);
    }
    // Turns the numeric id into its full resource name (package, type and entry) so the message
    // says which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised at bind time as a NullPointerException, rather than later at the first
    // use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
