/*
 * Binds the account-setup layout to typed final references: two LinearLayout sections, an
 * ImageView, a LottieAnimationView, four buttons, two text views and the nested try-again binding
 * for networkDisableLayout. Both inflate overloads end in bind. bind checks each child in a fixed
 * order, wraps networkDisableLayout in LayoutTryAgainBinding, and builds the instance through the
 * constructor. The object keeps only these references and does no work after construction. If a
 * required child is missing, bind throws with that child's resource name instead of returning.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talrenor.R;

public final class FragmentAccountSetupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountChooseLayout;

  @NonNull
  public final ImageView accountEditImageView;

  @NonNull
  public final LinearLayout accountSuccessLayout;

  /**
   * Typed as the Lottie library's LottieAnimationView, so the view under this ID has to be of that
   * class, or bind fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnHelp;

  /**
   * Stores the nested binding rather than the view, so the try-again children are reached through
   * it.
   */
  @NonNull
  public final LayoutTryAgainBinding networkDisableLayout;

  @NonNull
  public final Button setPRAccountButton;

  @NonNull
  public final Button setRAccountButton;

  @NonNull
  public final TextView tvAccountBinding;

  @NonNull
  public final TextView tvReceiveOnly;

  /**
   * Assigns references without checks; only bind verifies that each one exists.
   */
  public FragmentAccountSetupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountChooseLayout, @NonNull ImageView accountEditImageView,
      @NonNull LinearLayout accountSuccessLayout, @NonNull LottieAnimationView animationView,
      @NonNull Button backButton, @NonNull Button btnHelp,
      @NonNull LayoutTryAgainBinding networkDisableLayout, @NonNull Button setPRAccountButton,
      @NonNull Button setRAccountButton, @NonNull TextView tvAccountBinding,
      @NonNull TextView tvReceiveOnly) {
    this.rootView = rootView;
    this.accountChooseLayout = accountChooseLayout;
    this.accountEditImageView = accountEditImageView;
    this.accountSuccessLayout = accountSuccessLayout;
    this.animationView = animationView;
    this.backButton = backButton;
    this.btnHelp = btnHelp;
    this.networkDisableLayout = networkDisableLayout;
    this.setPRAccountButton = setPRAccountButton;
    this.setRAccountButton = setRAccountButton;
    this.tvAccountBinding = tvAccountBinding;
    this.tvReceiveOnly = tvReceiveOnly;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, leaving the caller to place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the result is the layout root that is passed to bind;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_account_setup, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountSetupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported when several children are missing:
      // accountChooseLayout is checked first and tvReceiveOnly last.
      id = R.id.accountChooseLayout;
      LinearLayout accountChooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountChooseLayout == null) {
        break missingId;
      }

      id = R.id.accountEditImageView;
      ImageView accountEditImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountEditImageView == null) {
        break missingId;
      }

      id = R.id.accountSuccessLayout;
      LinearLayout accountSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountSuccessLayout == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Looked up by R.id.btn_help, so a missing view is reported under that resource name, not
      // under btnHelp.
      id = R.id.btn_help;
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.networkDisableLayout;
      // Checked for null as a plain View before the nested binding is built, so an absent
      // container is reported with this ID.
      View networkDisableLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkDisableLayout == null) {
        break missingId;
      }
      // Nothing here catches what LayoutTryAgainBinding.bind throws, so a failure there ends this
      // bind too.
      LayoutTryAgainBinding binding_networkDisableLayout = LayoutTryAgainBinding.bind(networkDisableLayout);

      id = R.id.setPRAccountButton;
      Button setPRAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (setPRAccountButton == null) {
        break missingId;
      }

      id = R.id.setRAccountButton;
      Button setRAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (setRAccountButton == null) {
        break missingId;
      }

      id = R.id.tvAccountBinding;
      TextView tvAccountBinding = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBinding == null) {
        break missingId;
      }

      id = R.id.tvReceiveOnly;
      TextView tvReceiveOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveOnly == null) {
        break missingId;
      }

      // Reached only when all eleven children were found; the cast then requires a LinearLayout
      // root.
      return new FragmentAccountSetupBinding((LinearLayout) rootView, accountChooseLayout,
          accountEditImageView, accountSuccessLayout, animationView, backButton, btnHelp,
          binding_networkDisableLayout, setPRAccountButton, setRAccountButton, tvAccountBinding,
          tvReceiveOnly);
    }
    // Example: if only tvAccountBinding is absent, the nine lookups before it succeed, id holds
    // R.id.tvAccountBinding, and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
