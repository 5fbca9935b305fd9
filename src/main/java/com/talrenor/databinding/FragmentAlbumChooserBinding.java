/*
 * Binds the album-chooser layout to typed final references for a back button, a GridView, a
 * navigation container and two text views. Its RelativeLayout root also serves as albumRoot. Both
 * inflate overloads end in bind, which takes albumRoot straight from the root, looks up the other
 * five children by ID in a fixed order, and then calls the constructor. A missing child makes bind
 * throw instead of returning.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentAlbumChooserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * When built through bind, this refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout albumRoot;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final GridView gvAlbum;

  @NonNull
  public final RelativeLayout navigation;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvChooseHint;

  public FragmentAlbumChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout albumRoot, @NonNull Button btnBack, @NonNull GridView gvAlbum,
      @NonNull RelativeLayout navigation, @NonNull TextView title, @NonNull TextView tvChooseHint) {
    this.rootView = rootView;
    this.albumRoot = albumRoot;
    this.btnBack = btnBack;
    this.gvAlbum = gvAlbum;
    this.navigation = navigation;
    this.title = title;
    this.tvChooseHint = tvChooseHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root. Adding to parent happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_album_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumChooserBinding bind(@NonNull View rootView) {
    // The root view itself is the album root.
    RelativeLayout albumRoot = (RelativeLayout) rootView;

    // Stops at the first missing view and reports its ID.
    int id;
    // albumRoot is taken by the cast above rather than by lookup, because
    // ViewBindings.findChildViewById searches only the root's descendants. A root that is not a
    // RelativeLayout fails that cast before any child is checked.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.gvAlbum;
      GridView gvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (gvAlbum == null) {
        break missingId;
      }

      id = R.id.navigation;
      RelativeLayout navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvChooseHint;
      TextView tvChooseHint = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseHint == null) {
        break missingId;
      }

      // rootView and albumRoot are passed as the same object.
      return new FragmentAlbumChooserBinding((RelativeLayout) rootView, albumRoot, btnBack, gvAlbum,
          navigation, title, tvChooseHint);
    }
    // Example: with btnBack present but gvAlbum absent, id stays R.id.gvAlbum and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
