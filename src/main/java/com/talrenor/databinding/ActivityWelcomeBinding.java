/*
 * Wraps the activity_welcome layout and its four required children, including a Lottie animation
 * view and a ViewStub that is held unexpanded. Inflation always ends in bind, which looks the
 * children up in a fixed order and builds the binding only when all four are found. The first
 * missing one stops the search, and its resource name goes into a NullPointerException message.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talrenor.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final FrameLayout splashLayout;

  @NonNull
  public final ViewStub stubForceUpgrade;

  @NonNull
  public final ConstraintLayout welcomeLayout;

  public ActivityWelcomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull FrameLayout splashLayout,
      @NonNull ViewStub stubForceUpgrade, @NonNull ConstraintLayout welcomeLayout) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.splashLayout = splashLayout;
    this.stubForceUpgrade = stubForceUpgrade;
    this.welcomeLayout = welcomeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The following step attaches and dereferences parent, so
    // passing true with a null parent fails.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in field order. For example, if splashLayout is absent the search stops there,
    // and the message names splashLayout even if later views are missing too.
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.splashLayout;
      FrameLayout splashLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashLayout == null) {
        break missingId;
      }

      id = R.id.stubForceUpgrade;
      // The stub itself is found here; the views it would inflate are not held by this binding.
      ViewStub stubForceUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (stubForceUpgrade == null) {
        break missingId;
      }

      id = R.id.welcomeLayout;
      ConstraintLayout welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException when the layout's top view is not a
      // RelativeLayout.
      return new ActivityWelcomeBinding((RelativeLayout) rootView, animationView, splashLayout,
          stubForceUpgrade, welcomeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
