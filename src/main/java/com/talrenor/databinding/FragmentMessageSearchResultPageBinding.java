/*
 * Wraps the fragment_message_search_result_page layout, a RelativeLayout root with ten required
 * children. The inflate overloads build the tree and pass its root to bind, which finds each child
 * by id and hands them to the constructor. If a child is missing, bind throws a
 * NullPointerException naming the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;

/**
 * Holds final references only; a binding belongs to one inflated tree and is never re-pointed at
 * another.
 */
public final class FragmentMessageSearchResultPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final View divider;

  /**
   * bind requires this button like every other child, so the layout must keep the hidenFakeButton
   * id or binding fails.
   */
  @NonNull
  public final Button hidenFakeButton;

  /**
   * A RecyclerView despite its field name, so adapters and layout managers are set through the
   * RecyclerView API.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvResultCount;

  /**
   * The WatermarkView type comes from the app's own component package and must match the layout
   * element, or the typed lookup cannot return it.
   */
  @NonNull
  public final WatermarkView watermarkView;

  public FragmentMessageSearchResultPageBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull View divider, @NonNull Button hidenFakeButton,
      @NonNull RecyclerView listView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer, @NonNull TextView title,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvResultCount,
      @NonNull WatermarkView watermarkView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.divider = divider;
    this.hidenFakeButton = hidenFakeButton;
    this.listView = listView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.title = title;
    this.titleLayout = titleLayout;
    this.tvResultCount = tvResultCount;
    this.watermarkView = watermarkView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageSearchResultPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageSearchResultPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand, so the inflater returns the layout's own root rather than
    // parent; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_message_search_result_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageSearchResultPageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A break carries control past the return to the error code, with id holding the first lookup
    // that returned null in declaration order.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.hidenFakeButton;
      Button hidenFakeButton = ViewBindings.findChildViewById(rootView, id);
      if (hidenFakeButton == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The id is progress_container while the field is progressContainer; the layout must keep
      // the underscore form.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvResultCount;
      TextView tvResultCount = ViewBindings.findChildViewById(rootView, id);
      if (tvResultCount == null) {
        break missingId;
      }

      id = R.id.watermarkView;
      WatermarkView watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // Only reached when all ten lookups succeeded; the cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentMessageSearchResultPageBinding((RelativeLayout) rootView, backButton,
          divider, hidenFakeButton, listView, progress, progressContainer, title, titleLayout,
          tvResultCount, watermarkView);
    }
    // Resolves the failing int id to its resource name so the exception message identifies which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
