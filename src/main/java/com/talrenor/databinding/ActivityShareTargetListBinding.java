/*
 * View binding for the share-target list activity layout. inflate loads the layout, and bind looks
 * up twelve child views by id: title bar buttons, three checkable tab buttons, the search filter,
 * the expandable list, an empty-state text and a progress overlay. bind throws on the first one
 * that is missing, and the root must be a LinearLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class ActivityShareTargetListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  /**
   * btnChatRoom, btnFriend and btnGruop share the CheckableButton type; the other buttons are
   * plain Buttons.
   */
  @NonNull
  public final CheckableButton btnChatRoom;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final CheckableButton btnFriend;

  @NonNull
  public final CheckableButton btnGruop;

  /**
   * A TextView under the id empty, held separately from the list view; this binding does not link
   * the two.
   */
  @NonNull
  public final TextView empty;

  /**
   * A SearchEditor component, looked up by the id filter.
   */
  @NonNull
  public final SearchEditor filter;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final ProgressBar progress;

  /**
   * The progress bar and its RelativeLayout container are bound as two separate views.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Takes every view positionally with no checks; bind passes them in the same order as the
   * fields.
   */
  public ActivityShareTargetListBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull CheckableButton btnChatRoom, @NonNull Button btnDone,
      @NonNull CheckableButton btnFriend, @NonNull CheckableButton btnGruop,
      @NonNull TextView empty, @NonNull SearchEditor filter, @NonNull ExpandableListView listView,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressLayout,
      @NonNull TextView title, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChatRoom = btnChatRoom;
    this.btnDone = btnDone;
    this.btnFriend = btnFriend;
    this.btnGruop = btnGruop;
    this.empty = empty;
    this.filter = filter;
    this.listView = listView;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareTargetListBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload leaves the root without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareTargetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true the view is added afterwards,
    // so parent must not be null.
    View root = inflater.inflate(R.layout.activity_share_target_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareTargetListBinding bind(@NonNull View rootView) {
    int id;
    // The twelve lookups run in field order, and id is set before each one. The first null breaks
    // out with id still naming that view. For example, if btnDone is missing, btnBack and
    // btnChatRoom have been found, btnFriend and the later views are never searched, and the
    // message names btnDone.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChatRoom;
      CheckableButton btnChatRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnChatRoom == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnFriend;
      CheckableButton btnFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnFriend == null) {
        break missingId;
      }

      id = R.id.btnGruop;
      CheckableButton btnGruop = ViewBindings.findChildViewById(rootView, id);
      if (btnGruop == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.filter;
      SearchEditor filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all twelve views were found; the cast fails if the layout root is not a
      // LinearLayout.
      return new ActivityShareTargetListBinding((LinearLayout) rootView, btnBack, btnChatRoom,
          btnDone, btnFriend, btnGruop, empty, filter, listView, progress, progressLayout, title,
          titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
