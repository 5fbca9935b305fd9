/*
 * Binds the fragment_permium_club_setting layout to typed, non-null fields so a caller can reach
 * the button and the nested toolbar binding without doing its own lookups. Both inflate overloads
 * build the view tree and pass its root to bind. bind finds each required child by id, wraps the
 * titleLayout view in LayoutCelebrityToolbarBinding, and throws NullPointerException naming the
 * first id it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentPermiumClubSettingBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind fills it by casting the view it
   * was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button fansP2pNoticationButton;

  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentPermiumClubSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button fansP2pNoticationButton, @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.fansP2pNoticationButton = fansP2pNoticationButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermiumClubSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermiumClubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. The parent is still passed so the root gets layout
    // params from it, and the optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_permium_club_setting, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermiumClubSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a lookup breaks out of the block, id still holds the
    // id that failed and the code after the block can name it.
    missingId: {
      id = R.id.fansP2pNoticationButton;
      Button fansP2pNoticationButton = ViewBindings.findChildViewById(rootView, id);
      if (fansP2pNoticationButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The included toolbar view is handed to its own binding's bind, and this binding keeps that
      // wrapper rather than the raw view; nothing here catches an exception thrown from that call.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      return new FragmentPermiumClubSettingBinding((LinearLayout) rootView,
          fansP2pNoticationButton, binding_titleLayout);
    }
    // getResourceName turns the failed integer id into its readable resource name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
