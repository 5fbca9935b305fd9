/*
 * Connects fragment_contact_list, a LinearLayout root holding a SearchEditor filter, a
 * RecyclerView of contacts, an empty-list text, an import prompt with its button, a close button
 * and a sync image. inflate builds the tree and bind resolves all eight children by id in
 * alphabetical order. If any child is missing, bind throws a NullPointerException naming that id,
 * so it never returns a partly filled binding. The fields are final references into the inflated
 * tree.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

public final class FragmentContactListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTurnOnImport;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView contactListEmptyView;

  @NonNull
  public final LinearLayout importContactsLayout;

  @NonNull
  public final RecyclerView listView;

  /**
   * A FrameLayout in this layout, whereas the bulletin bindings type their progressContainer as a
   * LinearLayout.
   */
  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final ImageView syncContactImageView;

  /**
   * Private, so bind is the only way to build an instance, and no unchecked binding can be created
   * from outside.
   */
  private FragmentContactListBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTurnOnImport,
      @NonNull ImageButton closeButton,
      @NonNull TextView contactListEmptyView,
      @NonNull LinearLayout importContactsLayout,
      @NonNull RecyclerView listView,
      @NonNull FrameLayout progressContainer,
      @NonNull SearchEditor searchFilter,
      @NonNull ImageView syncContactImageView) {
    this.rootView = rootView;
    this.btnTurnOnImport = btnTurnOnImport;
    this.closeButton = closeButton;
    this.contactListEmptyView = contactListEmptyView;
    this.importContactsLayout = importContactsLayout;
    this.listView = listView;
    this.progressContainer = progressContainer;
    this.searchFilter = searchFilter;
    this.syncContactImageView = syncContactImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout params. Attaching is the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id still set to that lookup, and the remaining
    // lookups and the return are skipped.
    missingId: {
      id = R.id.btnTurnOnImport;
      Button btnTurnOnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnTurnOnImport == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contactListEmptyView;
      TextView contactListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contactListEmptyView == null) {
        break missingId;
      }

      id = R.id.importContactsLayout;
      LinearLayout importContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (importContactsLayout == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.searchFilter;
      // Typed through the assignment, like the platform widgets; a view that has the id but is not
      // a SearchEditor fails with ClassCastException, not with the missing-view message.
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      id = R.id.syncContactImageView;
      ImageView syncContactImageView = ViewBindings.findChildViewById(rootView, id);
      if (syncContactImageView == null) {
        break missingId;
      }

      // Reached only when all eight children are found; the LinearLayout cast of the root comes
      // last.
      return new FragmentContactListBinding((LinearLayout) rootView, btnTurnOnImport, closeButton, contactListEmptyView, importContactsLayout, listView, progressContainer, searchFilter, syncContactImageView);
    }
    // For example, if closeButton is absent, id was last set to R.id.closeButton, and that
    // resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
