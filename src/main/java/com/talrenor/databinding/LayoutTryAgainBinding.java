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

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class LayoutTryAgainBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnTryAgain;

/**
 * Takes the views as given, with no check that they belong to the same inflated layout.
 */
public LayoutTryAgainBinding(@NonNull LinearLayout rootView, @NonNull Button btnTryAgain) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTryAgainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTryAgainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached first, then added by hand, so bind() always receives the layout root and
    // not the parent.
    View root = inflater.inflate(R.layout.layout_try_again, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTryAgainBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_try_again;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException if the layout root stops being a
      // LinearLayout.
      return new LayoutTryAgainBinding((LinearLayout) rootView, btnTryAgain);
    }
    // Only the button lookup can break out, so this always names btn_try_again.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
