/*
 * Connects fragment_bulletin_search_list, a RelativeLayout root holding a SearchEditor, a
 * RecyclerView for results, a result count text, a WatermarkView and navigation views. inflate
 * creates the view tree and bind resolves the seven children by id in alphabetical order. bind
 * returns only a binding whose every field is filled. Otherwise it throws a NullPointerException
 * that names the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

/**
 * Binding for fragment_bulletin_search_list, the keyword search of one target's bulletins.
 */
public final class FragmentBulletinSearchListBinding implements ViewBinding {
  /**
   * Public field; getRoot returns this same object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * A RecyclerView here, while fragment_bulletin_list binds its bulletinList as a
   * PullToRefreshListView.
   */
  @NonNull
  public final RecyclerView bulletinList;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView resultCountText;

  @NonNull
  public final SearchEditor searchEditor;

  @NonNull
  public final TextView titleTextView;

  /**
   * Public, so this path accepts any views given and runs none of the checks that bind performs.
   */
  public FragmentBulletinSearchListBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton, @NonNull RecyclerView bulletinList, @NonNull WatermarkView maskView, @NonNull LinearLayout progressContainer, @NonNull TextView resultCountText, @NonNull SearchEditor searchEditor, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bulletinList = bulletinList;
    this.maskView = maskView;
    this.progressContainer = progressContainer;
    this.resultCountText = resultCountText;
    this.searchEditor = searchEditor;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulletinSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulletinSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a given parent only supplies layout params, and addView below attaches
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bulletin_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulletinSearchListBinding bind(@NonNull View rootView) {
    // The id of the first bound view that is missing, for the message below.
    int id;
    // Lookup order is backButton, bulletinList, maskView, progressContainer, resultCountText,
    // searchEditor, titleTextView. A break at any step skips the rest and jumps to the throw.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bulletinList;
      RecyclerView bulletinList = ViewBindings.findChildViewById(rootView, id);
      if (bulletinList == null) {
        break missingId;
      }

      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.resultCountText;
      TextView resultCountText = ViewBindings.findChildViewById(rootView, id);
      if (resultCountText == null) {
        break missingId;
      }

      id = R.id.searchEditor;
      // Found with the same generic lookup as the platform widgets; the result is typed through
      // the assignment.
      SearchEditor searchEditor = ViewBindings.findChildViewById(rootView, id);
      if (searchEditor == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the RelativeLayout cast throws
      // ClassCastException for any other root type.
      return new FragmentBulletinSearchListBinding((RelativeLayout) rootView, backButton, bulletinList, maskView, progressContainer, resultCountText, searchEditor, titleTextView);
    }
    // id still holds the lookup that failed. For example, if searchEditor is missing, the message
    // names R.id.searchEditor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
