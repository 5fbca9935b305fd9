/*
 * Holds the views of the fragment_view_location layout: the map, back and function buttons, three
 * buttons for current location, destination and distance, and an included progress overlay.
 * inflate creates the tree and passes its root to bind, which finds each child by id. For the
 * included overlay, bind wraps the found view in its own DialogProgressbarMessageBinding, giving a
 * nested binding. A missing required view ends bind with an exception that names its id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.maps.MapView;
import com.talrenor.R;

/**
 * Views of the view-location screen: the map, back and the function button, the buttons that centre on the current location, the destination or both, and the progress overlay.
 */
public final class FragmentViewLocationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFuction;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView btnCurrentLocation;

  @NonNull
  public final ImageView btnDestination;

  @NonNull
  public final ImageView btnDistance;

  /**
   * A nested binding rather than a view; its root is progressDialog.getRoot(), and its own child
   * views are fields of that binding.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Public, so the binding can be assembled from existing views without bind's lookups; the caller
   * then ensures none is null.
   */
  public FragmentViewLocationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull ImageView btnFuction, @NonNull MapView mapView, @NonNull ImageView btnCurrentLocation, @NonNull ImageView btnDestination, @NonNull ImageView btnDistance, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFuction = btnFuction;
    this.mapView = mapView;
    this.btnCurrentLocation = btnCurrentLocation;
    this.btnDestination = btnDestination;
    this.btnDistance = btnDistance;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that inflate returns the layout's root for bind; attaching is then done
    // by addView only when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_view_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFuction;
      ImageView btnFuction = ViewBindings.findChildViewById(rootView, id);
      if (btnFuction == null) {
        break missingId;
      }

      // The view under mapView must be a MapView, because the lookup result is assigned to that
      // declared type.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.btnCurrentLocation;
      ImageView btnCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrentLocation == null) {
        break missingId;
      }

      id = R.id.btnDestination;
      ImageView btnDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnDestination == null) {
        break missingId;
      }

      id = R.id.btnDistance;
      ImageView btnDistance = ViewBindings.findChildViewById(rootView, id);
      if (btnDistance == null) {
        break missingId;
      }

      // The included layout is found as a plain View under the include's id. Only afterwards is it
      // handed to its own binding, which does its own lookups inside that subtree.
      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Runs only after every earlier lookup has succeeded. A failure inside the nested bind comes
      // from that binding, not from the missingId path here.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The cast requires the layout's root to be a RelativeLayout.
      return new FragmentViewLocationBinding((RelativeLayout) rootView, btnBack, btnFuction, mapView, btnCurrentLocation, btnDestination, btnDistance, binding_progressDialog);
    }
    // id still holds the id from the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
