/*
 * Binds the fragment_email_bind layout's views into typed final fields: a fragment container, a
 * description text and an embedded progress dialog. inflate builds the layout and passes its root
 * to bind. bind looks views up in a fixed order and throws on the first required view that is
 * absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentEmailBindBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final TextView tvDesc;

  public FragmentEmailBindBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.progressDialog = progressDialog;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching the view. The next lines attach it if asked, so parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_email_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailBindBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break it names the missing view. If tvDesc alone is
    // absent, the message reports tvDesc.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The nested bind runs before tvDesc is looked up, so any failure in it occurs before tvDesc
      // is checked.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new FragmentEmailBindBinding((FrameLayout) rootView, fragmentContainer,
          binding_progressDialog, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
