/*
 * Gives typed access to the views of the fragment_gift_login_home layout: two parallel sign-in
 * rows, each with an icon, a label, a hint, a clickable LinearLayout and a divider, plus a title
 * bar, a back button and an included progress bar. inflate creates the tree from the layout and
 * hands its root to bind. bind walks nineteen ids in field order and builds the binding only when
 * all of them resolve. The first id that is not found becomes a NullPointerException naming that
 * id. Every field is final, so a binding instance refers to one view tree for its whole life.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGiftLoginHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind casts the view it receives to
   * this type.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout authFirstArea;

  @NonNull
  public final Button back;

  @NonNull
  public final ConstraintLayout giftLoginLayout;

  /**
   * A Guideline only positions other views inside its ConstraintLayout, yet bind still treats it
   * as required, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView hintMPlusTextView;

  @NonNull
  public final TextView hintTwmTextView;

  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final RelativeLayout item1;

  @NonNull
  public final ImageView loginMPlusIcon;

  @NonNull
  public final TextView loginMPlusText;

  @NonNull
  public final ImageView loginTwmIcon;

  @NonNull
  public final TextView loginTwmText;

  @NonNull
  public final LinearLayout mPlusButton;

  /**
   * Declared as a plain View, so only View members are available here without a cast; twmDivedView
   * is declared the same way.
   */
  @NonNull
  public final View mplusDivedView;

  /**
   * Nested binding built from the included progressBar view, not the view itself.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final LinearLayout twmButton;

  @NonNull
  public final View twmDivedView;

  /**
   * bind calls this with the resolved views in the same order as the parameters, so a new view has
   * to be added to the fields, this parameter list and that call together.
   */
  public FragmentGiftLoginHomeBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout authFirstArea, @NonNull Button back,
      @NonNull ConstraintLayout giftLoginLayout, @NonNull Guideline guideline2,
      @NonNull TextView hintMPlusTextView, @NonNull TextView hintTwmTextView,
      @NonNull RelativeLayout item, @NonNull RelativeLayout item1, @NonNull ImageView loginMPlusIcon,
      @NonNull TextView loginMPlusText, @NonNull ImageView loginTwmIcon,
      @NonNull TextView loginTwmText, @NonNull LinearLayout mPlusButton,
      @NonNull View mplusDivedView, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull TextView title, @NonNull RelativeLayout titleBar, @NonNull LinearLayout twmButton,
      @NonNull View twmDivedView) {
    this.rootView = rootView;
    this.authFirstArea = authFirstArea;
    this.back = back;
    this.giftLoginLayout = giftLoginLayout;
    this.guideline2 = guideline2;
    this.hintMPlusTextView = hintMPlusTextView;
    this.hintTwmTextView = hintTwmTextView;
    this.item = item;
    this.item1 = item1;
    this.loginMPlusIcon = loginMPlusIcon;
    this.loginMPlusText = loginMPlusText;
    this.loginTwmIcon = loginTwmIcon;
    this.loginTwmText = loginTwmText;
    this.mPlusButton = mPlusButton;
    this.mplusDivedView = mplusDivedView;
    this.progressBar = progressBar;
    this.title = title;
    this.titleBar = titleBar;
    this.twmButton = twmButton;
    this.twmDivedView = twmDivedView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftLoginHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is detached and the caller has to add it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftLoginHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The parent only supplies layout parameters
    // here, and the branch below adds the view, which needs a non-null parent when the flag is
    // true.
    View root = inflater.inflate(R.layout.fragment_gift_login_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so when a view is missing the root has already been
    // attached to parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentGiftLoginHomeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup a single exit: id is set before each search, so
    // after a break it still holds the view that was not found.
    missingId: {
      id = R.id.authFirstArea;
      RelativeLayout authFirstArea = ViewBindings.findChildViewById(rootView, id);
      if (authFirstArea == null) {
        break missingId;
      }

      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.giftLoginLayout;
      ConstraintLayout giftLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLoginLayout == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.hintMPlusTextView;
      TextView hintMPlusTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintMPlusTextView == null) {
        break missingId;
      }

      id = R.id.hintTwmTextView;
      TextView hintTwmTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTwmTextView == null) {
        break missingId;
      }

      id = R.id.item;
      RelativeLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.item1;
      RelativeLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.loginMPlusIcon;
      ImageView loginMPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginMPlusIcon == null) {
        break missingId;
      }

      id = R.id.loginMPlusText;
      TextView loginMPlusText = ViewBindings.findChildViewById(rootView, id);
      if (loginMPlusText == null) {
        break missingId;
      }

      id = R.id.loginTwmIcon;
      ImageView loginTwmIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginTwmIcon == null) {
        break missingId;
      }

      id = R.id.loginTwmText;
      TextView loginTwmText = ViewBindings.findChildViewById(rootView, id);
      if (loginTwmText == null) {
        break missingId;
      }

      id = R.id.mPlusButton;
      LinearLayout mPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (mPlusButton == null) {
        break missingId;
      }

      id = R.id.mplusDivedView;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent, which is the only condition that ends the search early.
      View mplusDivedView = ViewBindings.findChildViewById(rootView, id);
      if (mplusDivedView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // This id is also looked up by the other gift bindings; each binding resolves it only within
      // its own rootView, so the same id does not clash between trees.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The nested bind is given the found view directly, and id is not changed while it runs, so
      // an exception raised inside it comes from that call instead of from the missingId path
      // below.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.twmButton;
      LinearLayout twmButton = ViewBindings.findChildViewById(rootView, id);
      if (twmButton == null) {
        break missingId;
      }

      id = R.id.twmDivedView;
      View twmDivedView = ViewBindings.findChildViewById(rootView, id);
      if (twmDivedView == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null views; the (FrameLayout) cast
      // still throws ClassCastException if the layout root is of a different type.
      return new FragmentGiftLoginHomeBinding((FrameLayout) rootView, authFirstArea, back,
          giftLoginLayout, guideline2, hintMPlusTextView, hintTwmTextView, item, item1,
          loginMPlusIcon, loginMPlusText, loginTwmIcon, loginTwmText, mPlusButton, mplusDivedView,
          binding_progressBar, title, titleBar, twmButton, twmDivedView);
    }
    // For example, if item1 is missing from the layout, id still holds R.id.item1 here and the
    // message ends with id/item1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
