/*
 * Wraps the resend-invitation layout as one object holding its root RelativeLayout and seven
 * required children, so callers reach each view through a final field instead of repeated lookups.
 * Both inflate overloads end in bind, which looks up every child under the root and either returns
 * a fully populated instance or throws an exception naming the first id it could not find.
 * Instances hold view references only and keep no other state.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentResendInvitationBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to RelativeLayout; if the layout's root element is
   * another type, bind throws ClassCastException after all seven lookups succeed.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox allSelectCheckBox;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final SearchEditor filterEditor;

  @NonNull
  public final ExpandableListView resendListView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Stores the references without checking them; bind is the path that proves each one is non-null
   * before calling here.
   */
  public FragmentResendInvitationBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox allSelectCheckBox, @NonNull Button backButton, @NonNull Button doneButton,
      @NonNull SearchEditor filterEditor, @NonNull ExpandableListView resendListView,
      @NonNull TextView title, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.allSelectCheckBox = allSelectCheckBox;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.filterEditor = filterEditor;
    this.resendListView = resendListView;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResendInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container until a parent later assigns
    // them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResendInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build LayoutParams suited to that parent
    // without attaching, and it returns the layout's own root rather than the parent, which bind
    // needs. Attaching is done by hand below, so a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_resend_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResendInvitationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error.
    int id;
    missingId: {
      id = R.id.allSelectCheckBox;
      CheckBox allSelectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (allSelectCheckBox == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.filterEditor;
      SearchEditor filterEditor = ViewBindings.findChildViewById(rootView, id);
      if (filterEditor == null) {
        break missingId;
      }

      id = R.id.resendListView;
      ExpandableListView resendListView = ViewBindings.findChildViewById(rootView, id);
      if (resendListView == null) {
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

      return new FragmentResendInvitationBinding((RelativeLayout) rootView, allSelectCheckBox,
          backButton, doneButton, filterEditor, resendListView, title, titleLayout);
    }
    // id still holds the last id tried, so the message names the first missing child in lookup
    // order; with only titleLayout absent it reads "Missing required view with ID: " followed by a
    // name of the form package:id/titleLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
