/*
 * Binds the registration screen under a LinearLayout root. It holds a header TextView, a TabLayout
 * and ViewPager2 pair, a button for switching to login, and an included progress layout. Inflate
 * creates the views and calls bind, which finds the children by id in order. Bind throws with the
 * first missing id's name, and wraps the included progress view in its own
 * DialogProgressbarMessageBinding before building this binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;

public final class FragmentRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final Button btnGoToLogin;

  /**
   * Nested binding of the included progress layout; its own views are reached through this object
   * rather than through this class.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Public, so a binding can be built without going through bind, in which case nothing checks
   * that the views exist.
   */
  public FragmentRegisterBinding(@NonNull LinearLayout rootView, @NonNull TextView headerTextView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull Button btnGoToLogin, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.headerTextView = headerTextView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.btnGoToLogin = btnGoToLogin;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is attached below, which throws on a
    // null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so that the code after the block can report exactly
    // which one failed.
    missingId: {
      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.btnGoToLogin;
      Button btnGoToLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToLogin == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      // The included layout is first found as a plain View; only after the null check is it
      // wrapped, so the nested bind never receives null.
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // Casting the root to LinearLayout throws ClassCastException when bind is called on another
      // layout's view.
      return new FragmentRegisterBinding((LinearLayout) rootView, headerTextView, tabLayout, viewPager, btnGoToLogin, binding_progressDialog);
    }
    // Converts the id to its package:type/name text, so the NullPointerException names the missing
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
