/*
 * Connects fragment_bulletin_list, a RelativeLayout root holding a PullToRefreshListView, an
 * empty-state layout, buttons, a WatermarkView and an included progress layout. inflate builds the
 * tree and passes it to bind, which resolves the children by id in alphabetical order and wraps
 * the include in a DialogProgressbarMessageBinding. The first id that cannot be found aborts the
 * binding with a NullPointerException naming that id, so no partly filled binding is ever
 * returned. All fields are final and refer to views owned by the inflated tree.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.bulletin.component.PullToRefreshListView;

/**
 * Binding for fragment_bulletin_list, the bulletin list of a group or an enterprise account;
 * progressDialog is a nested binding of an included layout.
 */
public final class FragmentBulletinListBinding implements ViewBinding {
  /**
   * Public, like the other fragment bindings here; getRoot returns the same object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final PullToRefreshListView bulletinList;

  /**
   * A RelativeLayout in this layout, whereas fragment_bulletin_info binds its buttonLayout as a
   * LinearLayout.
   */
  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView helloTextView;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final Button postButton;

  @NonNull
  public final LinearLayout progressContainer;

  /**
   * A nested binding, not a view. Its root is the included view found under R.id.progressDialog,
   * and that root also serves as its progressLayout.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Public, so callers can assemble a binding by hand. Doing so skips the id checks and the nested
   * bind that bind performs.
   */
  public FragmentBulletinListBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton, @NonNull PullToRefreshListView bulletinList, @NonNull RelativeLayout buttonLayout, @NonNull LinearLayout emptyLayout, @NonNull TextView helloTextView, @NonNull WatermarkView maskView, @NonNull Button postButton, @NonNull LinearLayout progressContainer, @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull Button searchButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bulletinList = bulletinList;
    this.buttonLayout = buttonLayout;
    this.emptyLayout = emptyLayout;
    this.helloTextView = helloTextView;
    this.maskView = maskView;
    this.postButton = postButton;
    this.progressContainer = progressContainer;
    this.progressDialog = progressDialog;
    this.searchButton = searchButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulletinListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulletinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only shapes the layout params; attaching happens in
    // addView below, and only with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bulletin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulletinListBinding bind(@NonNull View rootView) {
    // The id of the first bound view that is missing, for the message below.
    int id;
    // Every failed lookup breaks out of this labeled block, which skips the remaining lookups and
    // the return and reaches the throw below.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bulletinList;
      PullToRefreshListView bulletinList = ViewBindings.findChildViewById(rootView, id);
      if (bulletinList == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.helloTextView;
      TextView helloTextView = ViewBindings.findChildViewById(rootView, id);
      if (helloTextView == null) {
        break missingId;
      }

      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.postButton;
      Button postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      // Found as a plain View so that the next step can bind it as its own layout.
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Runs only once progressDialog exists. A missing message inside it throws from the nested
      // bind naming R.id.message, and searchButton and titleTextView are then never looked up.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all eleven children are found; the RelativeLayout cast is the last
      // check.
      return new FragmentBulletinListBinding((RelativeLayout) rootView, backButton, bulletinList, buttonLayout, emptyLayout, helloTextView, maskView, postButton, progressContainer, binding_progressDialog, searchButton, titleTextView);
    }
    // For example, if emptyLayout is absent, id was last set to R.id.emptyLayout, and that
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
