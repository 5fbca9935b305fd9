/*
 * Binds the pictures and videos tab layout: the inflate overloads create the view tree, and bind
 * resolves the grid, loading panel and empty label by id. A binding is built only when all three
 * are found. Otherwise bind throws and names the first absent view, so no field is ever null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of the pictures and videos tab: the grid, the loading indicator and the empty-list label.
 */
public final class FragmentDocumentMediaBinding implements ViewBinding {
  /**
   * Exposed directly and also returned by getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView tvEmptyList;

  public FragmentDocumentMediaBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView mediaList, @NonNull LinearLayout loadingLayout, @NonNull TextView tvEmptyList) {
    this.rootView = rootView;
    this.mediaList = mediaList;
    this.loadingLayout = loadingLayout;
    this.tvEmptyList = tvEmptyList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters that fit parent
    // while still returning the root itself. The manual addView then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_document_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentMediaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With loadingLayout and tvEmptyList both absent, the message names loadingLayout, since it is
    // checked first.
    missingId: {
      id = R.id.mediaList;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.tvEmptyList;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; a root of another type throws ClassCastException.
      return new FragmentDocumentMediaBinding((FrameLayout) rootView, mediaList, loadingLayout, tvEmptyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id left from the failed step is turned into its resource name, of the form
    // package:id/name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
