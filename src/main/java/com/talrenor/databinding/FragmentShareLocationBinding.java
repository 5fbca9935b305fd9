/*
 * Gives typed access to the share-location layout: back and share buttons, a search row with a
 * custom editor and a search button, a map view, and a nested binding for the progress overlay.
 * inflate creates the view tree and delegates to bind. bind looks up seven required ids in a fixed
 * order and either constructs the binding or throws a NullPointerException naming the first id
 * that had no view. The root field is public, so callers can read it directly as well as through
 * getRoot.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.maps.MapView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Views of the share-location screen: the map, the address search row, back and share, and the progress overlay.
 */
public final class FragmentShareLocationBinding implements ViewBinding {
  /**
   * Public, and the same RelativeLayout that getRoot returns; bind obtains it by casting the View
   * it was given.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final LinearLayout searchLocationLayout;

  @NonNull
  public final SearchEditor searchLocationEditor;

  @NonNull
  public final ImageView btnSearchLocation;

  /**
   * Only found and held here; this class makes no calls on the map view itself.
   */
  @NonNull
  public final MapView mapView;

  /**
   * The binding of the included progress layout, not a View; its children are resolved by that
   * binding's own bind.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Public, so a binding can be built from existing views without the checks in bind; only bind
   * guarantees that none of these arguments is null.
   */
  public FragmentShareLocationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull TextView btnShare, @NonNull LinearLayout searchLocationLayout, @NonNull SearchEditor searchLocationEditor, @NonNull ImageView btnSearchLocation, @NonNull MapView mapView, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.searchLocationLayout = searchLocationLayout;
    this.searchLocationEditor = searchLocationEditor;
    this.btnSearchLocation = btnSearchLocation;
    this.mapView = mapView;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself, which bind
    // needs; the parent only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_share_location, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.searchLocationLayout;
      LinearLayout searchLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLocationLayout == null) {
        break missingId;
      }

      id = R.id.searchLocationEditor;
      // A view of some other type under this id throws ClassCastException at this assignment
      // instead of returning null.
      SearchEditor searchLocationEditor = ViewBindings.findChildViewById(rootView, id);
      if (searchLocationEditor == null) {
        break missingId;
      }

      id = R.id.btnSearchLocation;
      ImageView btnSearchLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchLocation == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Wraps the included view in its own binding, so the progress overlay's children are reached
      // through binding_progressDialog.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The cast requires the layout root to be a RelativeLayout; a different root type throws
      // ClassCastException.
      return new FragmentShareLocationBinding((RelativeLayout) rootView, btnBack, btnShare, searchLocationLayout, searchLocationEditor, btnSearchLocation, mapView, binding_progressDialog);
    }
    // getResourceName turns the failing id into its readable resource name, so the exception
    // message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
