/*
 * Binds the views of the fragment_setting_page layout to typed fields: twenty-five children plus
 * the LinearLayout root. The children are mostly Buttons, with some TextViews, two SwitchMaterial
 * switches, two RelativeLayouts, a ScrollView and a FrameLayout. Callers either inflate the
 * layout, which passes the new root to bind, or call bind on a root they already have. bind looks
 * up every child by id in a fixed order and builds the binding only when all are present. If any
 * is absent, it throws a NullPointerException naming the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

/**
 * Fields are public and final, so callers read the views directly. A binding is tied to one root,
 * and a newly inflated tree needs a new binding from inflate or bind.
 */
@SuppressWarnings("UnusedDeclaration")
public final class FragmentSettingPageBinding implements ViewBinding {
  /**
   * The same object bind received, cast to LinearLayout. getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button answeringMachineButton;

  @NonNull
  public final RelativeLayout answeringMachineLayout;

  @NonNull
  public final TextView answeringMachineTextView;

  @NonNull
  public final Button backButton;

  /**
   * A SwitchMaterial rather than a Button, so it carries a checked state. The element with this id
   * must be that type, or bind throws ClassCastException.
   */
  @NonNull
  public final SwitchMaterial biometricButton;

  @NonNull
  public final Button callSettingButton;

  @NonNull
  public final Button chatSettingButton;

  @NonNull
  public final Button coolPlusSettingButton;

  @NonNull
  public final TextView currentVersionTextView;

  @NonNull
  public final Button enterpriseCelebrityAccountManagementButton;

  @NonNull
  public final Button feedBackButton;

  @NonNull
  public final Button friendSettingButton;

  @NonNull
  public final TextView giftPlusBadgeCountTextView;

  @NonNull
  public final Button giftPlusSettingButton;

  /**
   * Also a SwitchMaterial, and it has the same type requirement as biometricButton.
   */
  @NonNull
  public final SwitchMaterial mplusLockSettingButton;

  @NonNull
  public final Button myProfileButton;

  @NonNull
  public final Button qandaButton;

  /**
   * A ScrollView. bind finds it only if it sits beneath rootView, not if rootView itself carries
   * this id.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button systemLogButton;

  @NonNull
  public final Button systemSettingButton;

  @NonNull
  public final TextView systemVersionTextView;

  @NonNull
  public final Button testToolButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final Button upgradeButton;

  /**
   * The only FrameLayout among the bound views. Its lookup fails with ClassCastException if the
   * element with this id is another type.
   */
  @NonNull
  public final FrameLayout upgradeLayout;

  /**
   * Takes rootView and then the 25 children in alphabetical order of their ids, the same order
   * bind finds them in. Many parameters share the Button type, so swapping two of them still
   * compiles but binds the wrong view to a field.
   */
  public FragmentSettingPageBinding(@NonNull LinearLayout rootView,
      @NonNull Button answeringMachineButton, @NonNull RelativeLayout answeringMachineLayout,
      @NonNull TextView answeringMachineTextView, @NonNull Button backButton,
      @NonNull SwitchMaterial biometricButton, @NonNull Button callSettingButton,
      @NonNull Button chatSettingButton, @NonNull Button coolPlusSettingButton,
      @NonNull TextView currentVersionTextView,
      @NonNull Button enterpriseCelebrityAccountManagementButton, @NonNull Button feedBackButton,
      @NonNull Button friendSettingButton, @NonNull TextView giftPlusBadgeCountTextView,
      @NonNull Button giftPlusSettingButton, @NonNull SwitchMaterial mplusLockSettingButton,
      @NonNull Button myProfileButton, @NonNull Button qandaButton, @NonNull ScrollView scrollView,
      @NonNull Button systemLogButton, @NonNull Button systemSettingButton,
      @NonNull TextView systemVersionTextView, @NonNull Button testToolButton,
      @NonNull RelativeLayout titleLayout, @NonNull Button upgradeButton,
      @NonNull FrameLayout upgradeLayout) {
    this.rootView = rootView;
    this.answeringMachineButton = answeringMachineButton;
    this.answeringMachineLayout = answeringMachineLayout;
    this.answeringMachineTextView = answeringMachineTextView;
    this.backButton = backButton;
    this.biometricButton = biometricButton;
    this.callSettingButton = callSettingButton;
    this.chatSettingButton = chatSettingButton;
    this.coolPlusSettingButton = coolPlusSettingButton;
    this.currentVersionTextView = currentVersionTextView;
    this.enterpriseCelebrityAccountManagementButton = enterpriseCelebrityAccountManagementButton;
    this.feedBackButton = feedBackButton;
    this.friendSettingButton = friendSettingButton;
    this.giftPlusBadgeCountTextView = giftPlusBadgeCountTextView;
    this.giftPlusSettingButton = giftPlusSettingButton;
    this.mplusLockSettingButton = mplusLockSettingButton;
    this.myProfileButton = myProfileButton;
    this.qandaButton = qandaButton;
    this.scrollView = scrollView;
    this.systemLogButton = systemLogButton;
    this.systemSettingButton = systemSettingButton;
    this.systemVersionTextView = systemVersionTextView;
    this.testToolButton = testToolButton;
    this.titleLayout = titleLayout;
    this.upgradeButton = upgradeButton;
    this.upgradeLayout = upgradeLayout;
  }

  /**
   * Returns the LinearLayout root, the view whose children the fields point into.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container supplies layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root instead of the parent, which is what bind
    // needs. A parent given here only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_setting_page, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingPageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id names it in the exception.
    int id;
    // ViewBindings.findChildViewById walks the root's children and searches each child's subtree.
    // It returns the first match, or null if the root is not a ViewGroup or nothing matches. If an
    // id appears twice, the copy under the earlier child wins. Each step sets id first, so a break
    // leaves id on the failing lookup.
    missingId: {
      id = R.id.answeringMachineButton;
      Button answeringMachineButton = ViewBindings.findChildViewById(rootView, id);
      if (answeringMachineButton == null) {
        break missingId;
      }

      id = R.id.answeringMachineLayout;
      RelativeLayout answeringMachineLayout = ViewBindings.findChildViewById(rootView, id);
      if (answeringMachineLayout == null) {
        break missingId;
      }

      id = R.id.answeringMachineTextView;
      TextView answeringMachineTextView = ViewBindings.findChildViewById(rootView, id);
      if (answeringMachineTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.biometricButton;
      // The declared type forces a cast of the lookup result here. A view with this id that is not
      // a SwitchMaterial throws ClassCastException.
      SwitchMaterial biometricButton = ViewBindings.findChildViewById(rootView, id);
      if (biometricButton == null) {
        break missingId;
      }

      id = R.id.callSettingButton;
      Button callSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (callSettingButton == null) {
        break missingId;
      }

      id = R.id.chatSettingButton;
      Button chatSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (chatSettingButton == null) {
        break missingId;
      }

      id = R.id.coolPlusSettingButton;
      Button coolPlusSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (coolPlusSettingButton == null) {
        break missingId;
      }

      id = R.id.currentVersionTextView;
      TextView currentVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentVersionTextView == null) {
        break missingId;
      }

      id = R.id.enterpriseCelebrityAccountManagementButton;
      Button enterpriseCelebrityAccountManagementButton = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseCelebrityAccountManagementButton == null) {
        break missingId;
      }

      id = R.id.feedBackButton;
      Button feedBackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedBackButton == null) {
        break missingId;
      }

      id = R.id.friendSettingButton;
      Button friendSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (friendSettingButton == null) {
        break missingId;
      }

      id = R.id.giftPlusBadgeCountTextView;
      TextView giftPlusBadgeCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftPlusBadgeCountTextView == null) {
        break missingId;
      }

      id = R.id.giftPlusSettingButton;
      Button giftPlusSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (giftPlusSettingButton == null) {
        break missingId;
      }

      id = R.id.mplusLockSettingButton;
      SwitchMaterial mplusLockSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (mplusLockSettingButton == null) {
        break missingId;
      }

      id = R.id.myProfileButton;
      Button myProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (myProfileButton == null) {
        break missingId;
      }

      id = R.id.qandaButton;
      Button qandaButton = ViewBindings.findChildViewById(rootView, id);
      if (qandaButton == null) {
        break missingId;
      }

      // The root itself is not searched, so this lookup succeeds only if the ScrollView is a
      // descendant of rootView.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.systemLogButton;
      Button systemLogButton = ViewBindings.findChildViewById(rootView, id);
      if (systemLogButton == null) {
        break missingId;
      }

      id = R.id.systemSettingButton;
      Button systemSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingButton == null) {
        break missingId;
      }

      id = R.id.systemVersionTextView;
      TextView systemVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (systemVersionTextView == null) {
        break missingId;
      }

      id = R.id.testToolButton;
      Button testToolButton = ViewBindings.findChildViewById(rootView, id);
      if (testToolButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.upgradeLayout;
      FrameLayout upgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLayout == null) {
        break missingId;
      }

      // Reached only after all 25 lookups return non-null. The arguments follow the constructor's
      // parameter order, and the cast to LinearLayout throws ClassCastException for any other root
      // type.
      return new FragmentSettingPageBinding((LinearLayout) rootView, answeringMachineButton,
          answeringMachineLayout, answeringMachineTextView, backButton, biometricButton,
          callSettingButton, chatSettingButton, coolPlusSettingButton, currentVersionTextView,
          enterpriseCelebrityAccountManagementButton, feedBackButton, friendSettingButton,
          giftPlusBadgeCountTextView, giftPlusSettingButton, mplusLockSettingButton, myProfileButton,
          qandaButton, scrollView, systemLogButton, systemSettingButton, systemVersionTextView,
          testToolButton, titleLayout, upgradeButton, upgradeLayout);
    }
    // If upgradeLayout is absent, for example, the message is the fixed prefix followed by its
    // name in the package:id/upgradeLayout form from getResourceName. An unknown id throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
