/*
 * Wraps the fragment_more_page layout, exposing a GridView, an ImageView, a RecyclerView and a
 * title TextView under a LinearLayout root. The inflate overloads build the tree and pass its root
 * to bind, which finds each child by id and constructs the binding. A missing child stops bind
 * with a NullPointerException naming that id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * All fields are final and set only by the constructor, so each binding stays tied to the tree it
 * was created for.
 */
public final class FragmentMorePageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Both this GridView and rvFunctions are required by bind, so the layout must contain both ids
   * even if a screen fills only one of them.
   */
  @NonNull
  public final GridView functionGridView;

  @NonNull
  public final ImageView qrCodeView;

  @NonNull
  public final RecyclerView rvFunctions;

  @NonNull
  public final TextView titleTextView;

  public FragmentMorePageBinding(@NonNull LinearLayout rootView,
      @NonNull GridView functionGridView, @NonNull ImageView qrCodeView,
      @NonNull RecyclerView rvFunctions, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.functionGridView = functionGridView;
    this.qrCodeView = qrCodeView;
    this.rvFunctions = rvFunctions;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater returns the layout root itself; attaching is done by hand
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_more_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMorePageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so the reported id is the earliest
    // missing one, starting with functionGridView.
    missingId: {
      id = R.id.functionGridView;
      GridView functionGridView = ViewBindings.findChildViewById(rootView, id);
      if (functionGridView == null) {
        break missingId;
      }

      id = R.id.qrCodeView;
      ImageView qrCodeView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeView == null) {
        break missingId;
      }

      id = R.id.rvFunctions;
      RecyclerView rvFunctions = ViewBindings.findChildViewById(rootView, id);
      if (rvFunctions == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // All four lookups succeeded here; the cast requires the layout's root element to be a
      // LinearLayout.
      return new FragmentMorePageBinding((LinearLayout) rootView, functionGridView, qrCodeView,
          rvFunctions, titleTextView);
    }
    // Maps the int id of the failed lookup to its package:type/entry resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
