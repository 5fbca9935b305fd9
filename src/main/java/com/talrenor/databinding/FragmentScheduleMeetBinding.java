/*
 * Binds the fragment_schedule_meet layout to typed, non-null view references so callers need not
 * look views up by ID. Either inflate overload builds the view tree and passes its root to bind,
 * which looks up each required child in a fixed order and fails on the first one absent. The
 * included progress view is wrapped in its own DialogProgressbarMessageBinding, so the views
 * inside it are reached through progressBar. Once built, an instance only holds final references,
 * and getRoot returns the RelativeLayout that the caller attaches or hands to a fragment.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.talrenor.R;

/**
 * Every field is final and set once by the constructor, so a binding reflects only the tree it was
 * built from; inflating again yields a new instance with new views.
 */
public final class FragmentScheduleMeetBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the passed view to RelativeLayout, so the layout's root
   * must be that type or a subclass.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btCancelMeet;

  @NonNull
  public final MaterialButton btCreate;

  @NonNull
  public final Button btInviteMember;

  @NonNull
  public final MaterialButton btSaveMeet;

  @NonNull
  public final Button btTime;

  @NonNull
  public final EditText etMeetName;

  @NonNull
  public final Flow flowFunctionButtons;

  @NonNull
  public final ImageButton ibClear;

  @NonNull
  public final EditText inputMessageEdit;

  @NonNull
  public final MaterialToolbar materialToolbar;

  @NonNull
  public final FrameLayout meetNameLayout;

  /**
   * Not a view but the binding of the included progress layout; its own fields reach the views
   * inside that include.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbNew;

  @NonNull
  public final RadioButton rbNone;

  @NonNull
  public final RadioGroup rgNotifyAll;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvHeaderHistory;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvMeetName;

  /**
   * Stores references exactly as given without checking them; bind is the path that ensures none
   * is null, so direct callers must supply non-null views themselves.
   */
  public FragmentScheduleMeetBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btCancelMeet, @NonNull MaterialButton btCreate,
      @NonNull Button btInviteMember, @NonNull MaterialButton btSaveMeet, @NonNull Button btTime,
      @NonNull EditText etMeetName, @NonNull Flow flowFunctionButtons, @NonNull ImageButton ibClear,
      @NonNull EditText inputMessageEdit, @NonNull MaterialToolbar materialToolbar,
      @NonNull FrameLayout meetNameLayout, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull RadioButton rbAll, @NonNull RadioButton rbNew, @NonNull RadioButton rbNone,
      @NonNull RadioGroup rgNotifyAll, @NonNull RecyclerView rvHistory,
      @NonNull ScrollView scrollView, @NonNull TextView tvHeaderHistory, @NonNull TextView tvLink,
      @NonNull TextView tvMeetName) {
    this.rootView = rootView;
    this.btCancelMeet = btCancelMeet;
    this.btCreate = btCreate;
    this.btInviteMember = btInviteMember;
    this.btSaveMeet = btSaveMeet;
    this.btTime = btTime;
    this.etMeetName = etMeetName;
    this.flowFunctionButtons = flowFunctionButtons;
    this.ibClear = ibClear;
    this.inputMessageEdit = inputMessageEdit;
    this.materialToolbar = materialToolbar;
    this.meetNameLayout = meetNameLayout;
    this.progressBar = progressBar;
    this.rbAll = rbAll;
    this.rbNew = rbNew;
    this.rbNone = rbNone;
    this.rgNotifyAll = rgNotifyAll;
    this.rvHistory = rvHistory;
    this.scrollView = scrollView;
    this.tvHeaderHistory = tvHeaderHistory;
    this.tvLink = tvLink;
    this.tvMeetName = tvMeetName;
  }

  /**
   * Returns the RelativeLayout stored by the constructor, typed narrower than ViewBinding requires
   * so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's XML layout params are not
   * resolved against a container; the caller adds the view later.
   */
  @NonNull
  public static FragmentScheduleMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand afterwards; when parent is non-null it still
    // supplies layout params for the root. If attachToParent is true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_schedule_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attaching, so if bind throws for a missing view, the new root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleMeetBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; when a check breaks out of the labelled block, it
    // still names the view that was not found.
    int id;
    // Each break jumps past the return to the error path below. Lookups run in field order, so
    // only the first absent view is reported; for example, if btCreate and rbAll are both missing,
    // the break at btCreate leaves id as R.id.btCreate and rbAll is never checked.
    missingId: {
      id = R.id.btCancelMeet;
      // findChildViewById returns null when no view under the root has the ID; the generic result
      // is cast to the declared type, so a view of another class with this ID throws
      // ClassCastException at this assignment instead of reaching the null check.
      MaterialButton btCancelMeet = ViewBindings.findChildViewById(rootView, id);
      if (btCancelMeet == null) {
        break missingId;
      }

      id = R.id.btCreate;
      MaterialButton btCreate = ViewBindings.findChildViewById(rootView, id);
      if (btCreate == null) {
        break missingId;
      }

      id = R.id.btInviteMember;
      Button btInviteMember = ViewBindings.findChildViewById(rootView, id);
      if (btInviteMember == null) {
        break missingId;
      }

      id = R.id.btSaveMeet;
      MaterialButton btSaveMeet = ViewBindings.findChildViewById(rootView, id);
      if (btSaveMeet == null) {
        break missingId;
      }

      id = R.id.btTime;
      Button btTime = ViewBindings.findChildViewById(rootView, id);
      if (btTime == null) {
        break missingId;
      }

      id = R.id.etMeetName;
      EditText etMeetName = ViewBindings.findChildViewById(rootView, id);
      if (etMeetName == null) {
        break missingId;
      }

      id = R.id.flowFunctionButtons;
      Flow flowFunctionButtons = ViewBindings.findChildViewById(rootView, id);
      if (flowFunctionButtons == null) {
        break missingId;
      }

      id = R.id.ibClear;
      ImageButton ibClear = ViewBindings.findChildViewById(rootView, id);
      if (ibClear == null) {
        break missingId;
      }

      // The field name differs from the resource name input_message_edit; it is the ID that must
      // match the layout.
      id = R.id.input_message_edit;
      EditText inputMessageEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputMessageEdit == null) {
        break missingId;
      }

      id = R.id.materialToolbar;
      MaterialToolbar materialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (materialToolbar == null) {
        break missingId;
      }

      id = R.id.meetNameLayout;
      FrameLayout meetNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetNameLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The include is looked up as a plain View and checked for null before being wrapped, so an
      // absent include is reported under its own ID.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Hands the include to the nested binding to resolve the views inside it; this runs before
      // the later lookups, so if it throws, rbAll and every view after it go unchecked.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.rbAll;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rbNew;
      RadioButton rbNew = ViewBindings.findChildViewById(rootView, id);
      if (rbNew == null) {
        break missingId;
      }

      id = R.id.rbNone;
      RadioButton rbNone = ViewBindings.findChildViewById(rootView, id);
      if (rbNone == null) {
        break missingId;
      }

      id = R.id.rgNotifyAll;
      RadioGroup rgNotifyAll = ViewBindings.findChildViewById(rootView, id);
      if (rgNotifyAll == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvHeaderHistory;
      TextView tvHeaderHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHistory == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvMeetName;
      TextView tvMeetName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is not a RelativeLayout, and the arguments must follow the constructor's positional order,
      // which here matches the field order.
      return new FragmentScheduleMeetBinding((RelativeLayout) rootView, btCancelMeet, btCreate,
          btInviteMember, btSaveMeet, btTime, etMeetName, flowFunctionButtons, ibClear,
          inputMessageEdit, materialToolbar, meetNameLayout, binding_progressBar, rbAll, rbNew,
          rbNone, rgNotifyAll, rvHistory, scrollView, tvHeaderHistory, tvLink, tvMeetName);
    }
    // getResourceName gives the full package:type/entry name, one ending in id/btCreate for
    // example, so the message identifies the exact missing ID rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
