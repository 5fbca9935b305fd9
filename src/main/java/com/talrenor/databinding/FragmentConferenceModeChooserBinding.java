/*
 * Connects fragment_conference_mode_chooser: a back button, a finish button and a ListView under a
 * RelativeLayout root. inflate builds the tree and bind resolves the three children by id. bind
 * either returns a complete binding or throws a NullPointerException that names the first missing
 * view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;


public final class FragmentConferenceModeChooserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button finish;

  @NonNull
  public final ListView listView;

  /**
   * Private, so bind is the only way to obtain an instance, and every instance has passed its
   * checks.
   */
  private FragmentConferenceModeChooserBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack, @NonNull Button finish, @NonNull ListView listView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.finish = finish;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConferenceModeChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConferenceModeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the parent only shapes the layout params, and the addView below
    // attaches the root only when asked, with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_conference_mode_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConferenceModeChooserBinding bind(@NonNull View rootView) {
    int id;
    // Checks btnBack, then finish, then listView. A break leaves id at the lookup that failed, and
    // later lookups are skipped.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.finish;
      Button finish = ViewBindings.findChildViewById(rootView, id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found, and it throws
      // ClassCastException if the root is not a RelativeLayout.
      return new FragmentConferenceModeChooserBinding((RelativeLayout) rootView, btnBack, finish, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
