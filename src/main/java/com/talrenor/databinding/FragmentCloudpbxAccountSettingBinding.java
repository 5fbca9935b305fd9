/*
 * Wraps the inflated fragment_cloudpbx_account_setting layout and holds a direct, typed reference
 * to each of its eighteen child views plus the root, so a fragment can work with the switches,
 * buttons and text views without repeated id lookups. Callers get an instance from one of the
 * inflate methods or from bind; the inflate methods create the view tree and pass it to bind. bind
 * looks up every child id in a fixed order and then calls the constructor, which only stores the
 * references. A layout that lacks any one of these ids cannot produce a binding, because bind
 * throws instead.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentCloudpbxAccountSettingBinding implements ViewBinding {
  /**
   * Top view of the layout and the value getRoot returns; bind casts the view it is given to
   * RelativeLayout, so a layout whose root is a different type fails with ClassCastException
   * there.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SwitchMaterial anonymousCallRejectionButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final SwitchMaterial biometricButton;

  @NonNull
  public final Button btnVoiceMessage;

  @NonNull
  public final Button callForwardToButton;

  @NonNull
  public final SwitchMaterial callWaitingButton;

  @NonNull
  public final LinearLayout callWaitingLayout;

  @NonNull
  public final SwitchMaterial localSentinelButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final SwitchMaterial notDisturbButton;

  @NonNull
  public final SwitchMaterial phoneNumberAppearButton;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final RelativeLayout rlVoiceMessage;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView transferToTextView;

  @NonNull
  public final TextView tvBadgeCount;

  @NonNull
  public final Button updatePasswordButton;

  @NonNull
  public final SwitchMaterial voiceMessagingSwitch;

  /**
   * Stores the given references and does no checking or lookup of its own, so the non-null
   * contract of the fields holds only when the caller supplies real views, as bind does after it
   * has confirmed each one exists.
   */
  public FragmentCloudpbxAccountSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchMaterial anonymousCallRejectionButton, @NonNull Button backButton,
      @NonNull SwitchMaterial biometricButton, @NonNull Button btnVoiceMessage,
      @NonNull Button callForwardToButton, @NonNull SwitchMaterial callWaitingButton,
      @NonNull LinearLayout callWaitingLayout, @NonNull SwitchMaterial localSentinelButton,
      @NonNull Button logoutButton, @NonNull SwitchMaterial notDisturbButton,
      @NonNull SwitchMaterial phoneNumberAppearButton, @NonNull LinearLayout progressBar,
      @NonNull RelativeLayout rlVoiceMessage, @NonNull RelativeLayout titleLayout,
      @NonNull TextView transferToTextView, @NonNull TextView tvBadgeCount,
      @NonNull Button updatePasswordButton, @NonNull SwitchMaterial voiceMessagingSwitch) {
    this.rootView = rootView;
    this.anonymousCallRejectionButton = anonymousCallRejectionButton;
    this.backButton = backButton;
    this.biometricButton = biometricButton;
    this.btnVoiceMessage = btnVoiceMessage;
    this.callForwardToButton = callForwardToButton;
    this.callWaitingButton = callWaitingButton;
    this.callWaitingLayout = callWaitingLayout;
    this.localSentinelButton = localSentinelButton;
    this.logoutButton = logoutButton;
    this.notDisturbButton = notDisturbButton;
    this.phoneNumberAppearButton = phoneNumberAppearButton;
    this.progressBar = progressBar;
    this.rlVoiceMessage = rlVoiceMessage;
    this.titleLayout = titleLayout;
    this.transferToTextView = transferToTextView;
    this.tvBadgeCount = tvBadgeCount;
    this.updatePasswordButton = updatePasswordButton;
    this.voiceMessagingSwitch = voiceMessagingSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudpbxAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudpbxAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params for the root,
    // but leaves attaching to the next step; with a parent passed here, the root would otherwise
    // be added twice.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_account_setting, parent, false);
    // Attaching calls addView on parent, so parent must be non-null whenever attachToParent is
    // true, or a NullPointerException results.
    if (attachToParent) {
      parent.addView(root);
    }
    // The new tree is not yet attached to a window, so the children are found by searching this
    // root's own subtree.
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxAccountSettingBinding bind(@NonNull View rootView) {
    // Always holds the id most recently looked up, so when a lookup fails, the error path below
    // can still report which view was missing.
    int id;
    // Each failed lookup breaks out of this labeled block, so only the first missing id in the
    // order below is reported, and the return inside is reached only when all eighteen lookups
    // succeed.
    missingId: {
      id = R.id.anonymousCallRejectionButton;
      // findChildViewById searches the children of rootView for the id and returns null when
      // nothing matches; the view type comes from the variable's declared type.
      SwitchMaterial anonymousCallRejectionButton = ViewBindings.findChildViewById(rootView, id);
      if (anonymousCallRejectionButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.biometricButton;
      SwitchMaterial biometricButton = ViewBindings.findChildViewById(rootView, id);
      if (biometricButton == null) {
        break missingId;
      }

      id = R.id.btnVoiceMessage;
      Button btnVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceMessage == null) {
        break missingId;
      }

      id = R.id.callForwardToButton;
      Button callForwardToButton = ViewBindings.findChildViewById(rootView, id);
      if (callForwardToButton == null) {
        break missingId;
      }

      id = R.id.callWaitingButton;
      SwitchMaterial callWaitingButton = ViewBindings.findChildViewById(rootView, id);
      if (callWaitingButton == null) {
        break missingId;
      }

      id = R.id.callWaitingLayout;
      LinearLayout callWaitingLayout = ViewBindings.findChildViewById(rootView, id);
      if (callWaitingLayout == null) {
        break missingId;
      }

      id = R.id.localSentinelButton;
      SwitchMaterial localSentinelButton = ViewBindings.findChildViewById(rootView, id);
      if (localSentinelButton == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.notDisturbButton;
      SwitchMaterial notDisturbButton = ViewBindings.findChildViewById(rootView, id);
      if (notDisturbButton == null) {
        break missingId;
      }

      id = R.id.phoneNumberAppearButton;
      SwitchMaterial phoneNumberAppearButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberAppearButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlVoiceMessage;
      RelativeLayout rlVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (rlVoiceMessage == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.transferToTextView;
      TextView transferToTextView = ViewBindings.findChildViewById(rootView, id);
      if (transferToTextView == null) {
        break missingId;
      }

      id = R.id.tvBadgeCount;
      TextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeCount == null) {
        break missingId;
      }

      id = R.id.updatePasswordButton;
      Button updatePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordButton == null) {
        break missingId;
      }

      id = R.id.voiceMessagingSwitch;
      SwitchMaterial voiceMessagingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (voiceMessagingSwitch == null) {
        break missingId;
      }

      // All lookups have succeeded at this point, so every argument is non-null; only the cast of
      // rootView can still fail.
      return new FragmentCloudpbxAccountSettingBinding((RelativeLayout) rootView,
          anonymousCallRejectionButton, backButton, biometricButton, btnVoiceMessage,
          callForwardToButton, callWaitingButton, callWaitingLayout, localSentinelButton,
          logoutButton, notDisturbButton, phoneNumberAppearButton, progressBar, rlVoiceMessage,
          titleLayout, transferToTextView, tvBadgeCount, updatePasswordButton,
          voiceMessagingSwitch);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name, so the
    // message shows which layout entry is absent rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message carries the resource
    // name, for example the entry name of backButton if only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
