/*
 * Gives typed, final references to the views of the fragment_friend_search layout, whose root is a
 * ConstraintLayout rather than a LinearLayout. inflate builds the tree and passes its root to
 * bind. bind looks up nine children by id, including two Guideline views, and hands them with the
 * root to the constructor. Guidelines are Views, so they are found and checked like any button,
 * and a layout without them fails to bind. Any missing child throws with its resource name; no
 * partial binding is returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentFriendSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final EditText etSearch;

  /**
   * A ConstraintLayout guideline, a view that is not drawn and serves as an anchor for
   * constraints; holding it lets code adjust it through Guideline setters such as
   * setGuidelinePercent.
   */
  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvFindFriendDesc;

  @NonNull
  public final TextView tvSearchWordCount;

  public FragmentFriendSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull Button btnSearch, @NonNull EditText etSearch,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart, @NonNull ImageButton ibDelete,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvFindFriendDesc,
      @NonNull TextView tvSearchWordCount) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnSearch = btnSearch;
    this.etSearch = etSearch;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.ibDelete = ibDelete;
    this.titleLayout = titleLayout;
    this.tvFindFriendDesc = tvFindFriendDesc;
    this.tvSearchWordCount = tvSearchWordCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the layout root; the parent only provides layout params, and
    // a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_friend_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendSearchBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // With etSearch missing, the block breaks after backButton and btnSearch are found, leaving id
    // at R.id.etSearch, so the message names etSearch.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      // Guideline lookups go through the same null check, so a layout that drops either guideline
      // fails here even though neither is drawn.
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guideStart;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.ibDelete;
      ImageButton ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvFindFriendDesc;
      TextView tvFindFriendDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFindFriendDesc == null) {
        break missingId;
      }

      id = R.id.tvSearchWordCount;
      TextView tvSearchWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchWordCount == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after all nine lookups have passed.
      return new FragmentFriendSearchBinding((ConstraintLayout) rootView, backButton, btnSearch,
          etSearch, guideEnd, guideStart, ibDelete, titleLayout, tvFindFriendDesc,
          tvSearchWordCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
