/*
 * Connects the fragment_profile layout to typed fields. inflate loads the layout, bind finds each
 * required child by id in a fixed order, and the constructor stores the results. Settings rows and
 * the progress dialog are found as views and wrapped in their own nested binding classes, while
 * buttons and images are stored directly. If a required child is missing, bind throws instead of
 * returning a partial binding, so an instance from bind has every field non-null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talrenor.R;

/**
 * Each field is final and assigned once in the constructor, so a binding keeps referring to the
 * view tree it was created from even if that tree is later replaced.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The settings-row fields hold nested bindings built from the views found under these ids, not
   * the views themselves.
   */
  @NonNull
  public final LayoutProfileSettingBinding allowSearchEmailButton;

  @NonNull
  public final LayoutProfileSettingBinding allowSearchMPusIdButton;

  @NonNull
  public final LayoutProfileSettingBinding allowSearchPhoneButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView btnHeadShotEdite;

  @NonNull
  public final ImageButton btnQRCode;

  @NonNull
  public final Button emailBtn;

  @NonNull
  public final ImageButton emailQuestionButton;

  @NonNull
  public final LayoutProfileSettingBinding hrAttendanceButton;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final Button mplusIdButton;

  @NonNull
  public final ImageButton mplusIdQuestionButton;

  @NonNull
  public final Button nickNameButton;

  @NonNull
  public final LayoutProfileSettingBinding nonFriendBlockButton;

  @NonNull
  public final Button passwordBtn;

  @NonNull
  public final ImageButton passwordQuestionButton;

  @NonNull
  public final Button phoneBtn;

  @NonNull
  public final ImageButton phoneQuestionButton;

  @NonNull
  public final LayoutProfileSettingBinding presenceButton;

  @NonNull
  public final ImageView profileHeadShotImageView;

  /**
   * A nested binding of a different layout type from the settings rows, built from the view found
   * under the progressDialog id.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final Button statusMessageButton;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutProfileSettingBinding allowSearchEmailButton,
      @NonNull LayoutProfileSettingBinding allowSearchMPusIdButton,
      @NonNull LayoutProfileSettingBinding allowSearchPhoneButton, @NonNull Button backButton,
      @NonNull ImageView btnHeadShotEdite, @NonNull ImageButton btnQRCode, @NonNull Button emailBtn,
      @NonNull ImageButton emailQuestionButton,
      @NonNull LayoutProfileSettingBinding hrAttendanceButton,
      @NonNull MaterialButton logoutButton, @NonNull Button mplusIdButton,
      @NonNull ImageButton mplusIdQuestionButton, @NonNull Button nickNameButton,
      @NonNull LayoutProfileSettingBinding nonFriendBlockButton, @NonNull Button passwordBtn,
      @NonNull ImageButton passwordQuestionButton, @NonNull Button phoneBtn,
      @NonNull ImageButton phoneQuestionButton,
      @NonNull LayoutProfileSettingBinding presenceButton,
      @NonNull ImageView profileHeadShotImageView,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull Button statusMessageButton,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.allowSearchEmailButton = allowSearchEmailButton;
    this.allowSearchMPusIdButton = allowSearchMPusIdButton;
    this.allowSearchPhoneButton = allowSearchPhoneButton;
    this.backButton = backButton;
    this.btnHeadShotEdite = btnHeadShotEdite;
    this.btnQRCode = btnQRCode;
    this.emailBtn = emailBtn;
    this.emailQuestionButton = emailQuestionButton;
    this.hrAttendanceButton = hrAttendanceButton;
    this.logoutButton = logoutButton;
    this.mplusIdButton = mplusIdButton;
    this.mplusIdQuestionButton = mplusIdQuestionButton;
    this.nickNameButton = nickNameButton;
    this.nonFriendBlockButton = nonFriendBlockButton;
    this.passwordBtn = passwordBtn;
    this.passwordQuestionButton = passwordQuestionButton;
    this.phoneBtn = phoneBtn;
    this.phoneQuestionButton = phoneQuestionButton;
    this.presenceButton = presenceButton;
    this.profileHeadShotImageView = profileHeadShotImageView;
    this.progressDialog = progressDialog;
    this.statusMessageButton = statusMessageButton;
    this.titleLayout = titleLayout;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no LayoutParams from a parent; whoever
   * adds it to a container later supplies them.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here so the inflater returns the inflated root itself;
    // passing true would return the parent instead, which bind could not cast. The parent, when
    // given, still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching happens by hand after inflation and before binding, so a true flag needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the ConstraintLayout root of fragment_profile, since the result casts
   * it; any other root class fails with ClassCastException once every lookup has passed.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set for the error message.
    int id;
    // Lookups run in a fixed order and stop at the first failure, so only that id is reported: if
    // both backButton and titleLayout are missing, the message names backButton. Plain views leave
    // with break, while included views use nested ifs whose false branch falls through to the end
    // of the block, which has the same effect.
    missingId: {
      id = R.id.allowSearchEmailButton;
      View allowSearchEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchEmailButton != null) {
        // The nested binding is built as soon as its view is found, before later lookups, so it is
        // created even when a later child turns out to be missing and the method throws.
        LayoutProfileSettingBinding binding_allowSearchEmailButton = LayoutProfileSettingBinding.bind(allowSearchEmailButton);
        id = R.id.allowSearchMPusIdButton;
        View allowSearchMPusIdButton = ViewBindings.findChildViewById(rootView, id);
        if (allowSearchMPusIdButton != null) {
          LayoutProfileSettingBinding binding_allowSearchMPusIdButton = LayoutProfileSettingBinding.bind(allowSearchMPusIdButton);
          id = R.id.allowSearchPhoneButton;
          View allowSearchPhoneButton = ViewBindings.findChildViewById(rootView, id);
          if (allowSearchPhoneButton != null) {
            LayoutProfileSettingBinding binding_allowSearchPhoneButton = LayoutProfileSettingBinding.bind(allowSearchPhoneButton);
            id = R.id.backButton;
            // findChildViewById is generic, so the cast to Button happens at this assignment; a
            // view with this id but another class throws ClassCastException here instead of the
            // missing-view error.
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
              break missingId;
            }

            id = R.id.btnHeadShotEdite;
            ImageView btnHeadShotEdite = ViewBindings.findChildViewById(rootView, id);
            if (btnHeadShotEdite == null) {
              break missingId;
            }

            id = R.id.btnQRCode;
            ImageButton btnQRCode = ViewBindings.findChildViewById(rootView, id);
            if (btnQRCode == null) {
              break missingId;
            }

            id = R.id.emailBtn;
            Button emailBtn = ViewBindings.findChildViewById(rootView, id);
            if (emailBtn == null) {
              break missingId;
            }

            id = R.id.emailQuestionButton;
            ImageButton emailQuestionButton = ViewBindings.findChildViewById(rootView, id);
            if (emailQuestionButton == null) {
              break missingId;
            }

            id = R.id.hrAttendanceButton;
            View hrAttendanceButton = ViewBindings.findChildViewById(rootView, id);
            // A null here skips every remaining lookup and lands after the block with id still set
            // to hrAttendanceButton.
            if (hrAttendanceButton != null) {
              LayoutProfileSettingBinding binding_hrAttendanceButton = LayoutProfileSettingBinding.bind(hrAttendanceButton);
              id = R.id.logoutButton;
              MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
              if (logoutButton == null) {
                break missingId;
              }

              id = R.id.mplusIdButton;
              Button mplusIdButton = ViewBindings.findChildViewById(rootView, id);
              if (mplusIdButton == null) {
                break missingId;
              }

              id = R.id.mplusIdQuestionButton;
              ImageButton mplusIdQuestionButton = ViewBindings.findChildViewById(rootView, id);
              if (mplusIdQuestionButton == null) {
                break missingId;
              }

              id = R.id.nickNameButton;
              Button nickNameButton = ViewBindings.findChildViewById(rootView, id);
              if (nickNameButton == null) {
                break missingId;
              }

              id = R.id.nonFriendBlockButton;
              View nonFriendBlockButton = ViewBindings.findChildViewById(rootView, id);
              if (nonFriendBlockButton != null) {
                LayoutProfileSettingBinding binding_nonFriendBlockButton = LayoutProfileSettingBinding.bind(nonFriendBlockButton);
                id = R.id.passwordBtn;
                Button passwordBtn = ViewBindings.findChildViewById(rootView, id);
                if (passwordBtn == null) {
                  break missingId;
                }

                id = R.id.passwordQuestionButton;
                ImageButton passwordQuestionButton = ViewBindings.findChildViewById(rootView, id);
                if (passwordQuestionButton == null) {
                  break missingId;
                }

                id = R.id.phoneBtn;
                Button phoneBtn = ViewBindings.findChildViewById(rootView, id);
                if (phoneBtn == null) {
                  break missingId;
                }

                id = R.id.phoneQuestionButton;
                ImageButton phoneQuestionButton = ViewBindings.findChildViewById(rootView, id);
                if (phoneQuestionButton == null) {
                  break missingId;
                }

                id = R.id.presenceButton;
                View presenceButton = ViewBindings.findChildViewById(rootView, id);
                if (presenceButton != null) {
                  LayoutProfileSettingBinding binding_presenceButton = LayoutProfileSettingBinding.bind(presenceButton);
                  id = R.id.profileHeadShotImageView;
                  ImageView profileHeadShotImageView = ViewBindings.findChildViewById(rootView, id);
                  if (profileHeadShotImageView == null) {
                    break missingId;
                  }

                  id = R.id.progressDialog;
                  View progressDialog = ViewBindings.findChildViewById(rootView, id);
                  // Unlike the settings rows, this included view is checked with break first and
                  // bound afterwards; the outcome is the same.
                  if (progressDialog == null) {
                    break missingId;
                  }
                  DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

                  id = R.id.statusMessageButton;
                  Button statusMessageButton = ViewBindings.findChildViewById(rootView, id);
                  if (statusMessageButton == null) {
                    break missingId;
                  }

                  id = R.id.titleLayout;
                  RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
                  if (titleLayout == null) {
                    break missingId;
                  }

                  // Reached only when every lookup found its view, so no argument is null; the
                  // root cast can still fail here.
                  return new FragmentProfileBinding((ConstraintLayout) rootView,
                      binding_allowSearchEmailButton, binding_allowSearchMPusIdButton,
                      binding_allowSearchPhoneButton, backButton, btnHeadShotEdite, btnQRCode,
                      emailBtn, emailQuestionButton, binding_hrAttendanceButton, logoutButton,
                      mplusIdButton, mplusIdQuestionButton, nickNameButton,
                      binding_nonFriendBlockButton, passwordBtn, passwordQuestionButton, phoneBtn,
                      phoneQuestionButton, binding_presenceButton, profileHeadShotImageView,
                      binding_progressDialog, statusMessageButton, titleLayout);
                }
              }
            }
          }
        }
      }
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout lacking a required child fails at bind time
    // rather than later at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
