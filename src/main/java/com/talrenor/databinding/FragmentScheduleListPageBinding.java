/*
 * Gives typed access to the views of fragment_schedule_list_page, rooted at a RelativeLayout.
 * inflate builds the tree and passes it to bind. bind looks up ten children by id in a fixed order
 * and throws on the first that is absent. The included progressBar view is wrapped in a
 * DialogProgressbarMessageBinding. scheduleRoot is not searched for but taken from the root
 * itself, so it and rootView are the same object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentScheduleListPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final TextView emptyView;

  /**
   * Kept apart from progressBar below: this is a plain ProgressBar, while progressBar wraps an
   * included layout.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final RecyclerView scheduleList;

  /**
   * Same reference as rootView; bind takes it from the root rather than finding it by id.
   */
  @NonNull
  public final RelativeLayout scheduleRoot;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  public FragmentScheduleListPageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAdd, @NonNull ImageButton btnBack, @NonNull Button btnEdit,
      @NonNull TextView emptyView, @NonNull ProgressBar progress,
      @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull RelativeLayout progressContainer, @NonNull RecyclerView scheduleList,
      @NonNull RelativeLayout scheduleRoot, @NonNull TextView title,
      @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.emptyView = emptyView;
    this.progress = progress;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.scheduleList = scheduleList;
    this.scheduleRoot = scheduleRoot;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleListPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; attaching, if asked for, happens through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_schedule_list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleListPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // id is set before each search, so a break leaves the missing view's id. For example, with
    // btn_add and btn_back found and btn_edit absent, the message names btn_edit and the later
    // lookups are skipped.
    missingId: {
      id = R.id.btn_add;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.schedule_list;
      RecyclerView scheduleList = ViewBindings.findChildViewById(rootView, id);
      if (scheduleList == null) {
        break missingId;
      }

      // The root is cast directly instead of searched for, since findChildViewById looks only
      // below the given view and would not match the root itself. If the root is not a
      // RelativeLayout, this throws ClassCastException before title and title_bar are checked.
      RelativeLayout scheduleRoot = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // By this point rootView is known to be a RelativeLayout, so this cast cannot fail. rootView
      // and scheduleRoot are passed as the same object.
      return new FragmentScheduleListPageBinding((RelativeLayout) rootView, btnAdd, btnBack, btnEdit,
          emptyView, progress, binding_progressBar, progressContainer, scheduleList,
          scheduleRoot, title, titleBar);
    }
    // Only reached through a break, so id is the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
