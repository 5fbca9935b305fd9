/*
 * Wraps the adapter_network_test layout: a root LinearLayout and three text views, each reached
 * through a final field. inflate creates the views and calls bind. bind locates each text view by
 * id, in order, and either constructs the binding or throws naming the first one missing.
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

/**
 * The private root field and private constructor make bind the only way to create an instance, and
 * getRoot the only way to reach the root.
 */
public final class AdapterNetworkTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDomainName;

  @NonNull
  public final TextView tvResult;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private AdapterNetworkTestBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvDomainName, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvDomainName = tvDomainName;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNetworkTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterNetworkTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. It is added below when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_network_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNetworkTestBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the block is left with id holding that view's id, and the error reports
    // it.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvDomainName;
      TextView tvDomainName = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainName == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new AdapterNetworkTestBinding((LinearLayout) rootView, tvTitle, tvDomainName, tvResult);
    }
    // If tvTitle is found but tvDomainName is missing, id is R.id.tvDomainName, and its full
    // resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
