/*
 * Binds the fans member page layout to typed fields. `inflate` creates the tree from
 * `R.layout.fragment_fans_memeber_all_in_one` and `bind` requires four children: chat button,
 * unblock button, table and department text. Unlike most screens here, the root is a
 * `ConstraintLayout`, and both the field and `getRoot` carry that type. The first missing child,
 * in lookup order, is named in the thrown `NullPointerException`.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * View binding for fragment_fans_memeber_all_in_one (a fans member's page): the views its page
 * reads, all required.
 */
public final class FragmentFansMemeberAllInOneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnUnblock;

  /**
   * A `TableLayout`. The binding stores the container only, not its rows.
   */
  @NonNull
  public final TableLayout tableLayout;

  /**
   * Found at `R.id.tvDepartment`. No text is set here; the field just gives direct access.
   */
  @NonNull
  public final TextView tvDepartment;

  public FragmentFansMemeberAllInOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChat, @NonNull Button btnUnblock, @NonNull TableLayout tableLayout,
      @NonNull TextView tvDepartment) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.btnUnblock = btnUnblock;
    this.tableLayout = tableLayout;
    this.tvDepartment = tvDepartment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFansMemeberAllInOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansMemeberAllInOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource name keeps its own spelling, so the file name and this id must match
    // exactly.
    View root = inflater.inflate(R.layout.fragment_fans_memeber_all_in_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansMemeberAllInOneBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // The block exits either by the `return` inside it or by a `break`, and only a `break` reaches
    // the throw below.
    missingId: {
      // Lookup order is chat button, unblock button, table, department text, so a missing
      // `btnChat` is reported even if later views are also absent.
      id = R.id.btnChat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnUnblock;
      Button btnUnblock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnblock == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tvDepartment;
      TextView tvDepartment = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartment == null) {
        break missingId;
      }

      // The cast to `ConstraintLayout` assumes the layout's top view is one; any other type throws
      // `ClassCastException`.
      return new FragmentFansMemeberAllInOneBinding((ConstraintLayout) rootView, btnChat,
          btnUnblock, tableLayout, tvDepartment);
    }
    // The resource name is looked up through the root's resources, which also throws if the id is
    // unknown to them.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
