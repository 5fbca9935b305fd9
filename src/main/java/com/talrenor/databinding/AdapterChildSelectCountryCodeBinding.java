/*
 * Wraps the adapter_child_select_country_code layout, a LinearLayout with two text views, in a
 * binding object. inflate creates the tree and delegates to bind. bind resolves codeTextView, then
 * nameTextView, and stops with a NullPointerException at the first id that is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChildSelectCountryCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView codeTextView;

  @NonNull
  public final TextView nameTextView;

  public AdapterChildSelectCountryCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView codeTextView, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.codeTextView = codeTextView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildSelectCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildSelectCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added by hand below, after the
    // inflater has used parent for layout params and before bind runs.
    View root = inflater.inflate(R.layout.adapter_child_select_country_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildSelectCountryCodeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.codeTextView;
      TextView codeTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // Fields are final and set only in this constructor call, so a binding never points at other
      // views after it is built.
      return new AdapterChildSelectCountryCodeBinding((LinearLayout) rootView, codeTextView,
          nameTextView);
    }
    // If nameTextView is absent but codeTextView exists, id is R.id.nameTextView here and the
    // message ends in that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
