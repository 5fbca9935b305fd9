/*
 * Gives callers typed, final references to the conference-info layout's close button and its
 * twelve text views. The one-argument inflate passes no parent, the three-argument inflate builds
 * the tree and passes its top view to bind, and bind finds each child by ID before calling the
 * constructor. Any missing child makes bind throw, so a returned instance has no null fields.
 * Instances hold only these references, set once and never changed.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentDialogConferenceInfoBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the view it receives to LinearLayout, so binding a tree
   * with another root type fails.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView localFileNameTextView;

  @NonNull
  public final TextView localFileNameTitle;

  @NonNull
  public final TextView localStartTimeTextView;

  @NonNull
  public final TextView localUserIdTextView;

  @NonNull
  public final TextView qualityTextView;

  @NonNull
  public final TextView remoteFileNameTextView;

  @NonNull
  public final TextView remoteFileNameTitle;

  @NonNull
  public final TextView remoteStartTimeTextView;

  @NonNull
  public final TextView remoteStartTimeTitle;

  @NonNull
  public final TextView remoteUserIdTextView;

  @NonNull
  public final TextView remoteUserIdTitle;

  @NonNull
  public final TextView roomIdTextView;

  /**
   * Assigns references without checking them; bind is the path that guarantees every argument is
   * non-null.
   */
  public FragmentDialogConferenceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView localFileNameTextView,
      @NonNull TextView localFileNameTitle, @NonNull TextView localStartTimeTextView,
      @NonNull TextView localUserIdTextView, @NonNull TextView qualityTextView,
      @NonNull TextView remoteFileNameTextView, @NonNull TextView remoteFileNameTitle,
      @NonNull TextView remoteStartTimeTextView, @NonNull TextView remoteStartTimeTitle,
      @NonNull TextView remoteUserIdTextView, @NonNull TextView remoteUserIdTitle,
      @NonNull TextView roomIdTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.localFileNameTextView = localFileNameTextView;
    this.localFileNameTitle = localFileNameTitle;
    this.localStartTimeTextView = localStartTimeTextView;
    this.localUserIdTextView = localUserIdTextView;
    this.qualityTextView = qualityTextView;
    this.remoteFileNameTextView = remoteFileNameTextView;
    this.remoteFileNameTitle = remoteFileNameTitle;
    this.remoteStartTimeTextView = remoteStartTimeTextView;
    this.remoteStartTimeTitle = remoteStartTimeTitle;
    this.remoteUserIdTextView = remoteUserIdTextView;
    this.remoteUserIdTitle = remoteUserIdTitle;
    this.roomIdTextView = roomIdTextView;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use it without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogConferenceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentDialogConferenceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout's top view for bind; parent, if present, still
    // supplies layout params for root.
    View root = inflater.inflate(R.layout.fragment_dialog_conference_info, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the attached result while root still points at the layout,
      // not at parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow a fixed order and stop at the first miss, so if closeButton and roomIdTextView
   * are both absent, only closeButton is reported.
   */
  @NonNull
  public static FragmentDialogConferenceInfoBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error message.
    int id;
    // The block's last statement returns, so leaving it by a break always leads to the throw
    // below.
    missingId: {
      id = R.id.closeButton;
      // The generic lookup casts on assignment, so a closeButton ID that names a view of another
      // class throws ClassCastException instead of giving null.
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.localFileNameTextView;
      TextView localFileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (localFileNameTextView == null) {
        break missingId;
      }

      id = R.id.localFileNameTitle;
      TextView localFileNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (localFileNameTitle == null) {
        break missingId;
      }

      id = R.id.localStartTimeTextView;
      TextView localStartTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (localStartTimeTextView == null) {
        break missingId;
      }

      id = R.id.localUserIdTextView;
      TextView localUserIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (localUserIdTextView == null) {
        break missingId;
      }

      id = R.id.qualityTextView;
      TextView qualityTextView = ViewBindings.findChildViewById(rootView, id);
      if (qualityTextView == null) {
        break missingId;
      }

      id = R.id.remoteFileNameTextView;
      TextView remoteFileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (remoteFileNameTextView == null) {
        break missingId;
      }

      id = R.id.remoteFileNameTitle;
      TextView remoteFileNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (remoteFileNameTitle == null) {
        break missingId;
      }

      id = R.id.remoteStartTimeTextView;
      TextView remoteStartTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (remoteStartTimeTextView == null) {
        break missingId;
      }

      id = R.id.remoteStartTimeTitle;
      TextView remoteStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (remoteStartTimeTitle == null) {
        break missingId;
      }

      id = R.id.remoteUserIdTextView;
      TextView remoteUserIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (remoteUserIdTextView == null) {
        break missingId;
      }

      id = R.id.remoteUserIdTitle;
      TextView remoteUserIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (remoteUserIdTitle == null) {
        break missingId;
      }

      id = R.id.roomIdTextView;
      TextView roomIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (roomIdTextView == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast to LinearLayout runs last.
      return new FragmentDialogConferenceInfoBinding((LinearLayout) rootView, closeButton,
          localFileNameTextView, localFileNameTitle, localStartTimeTextView, localUserIdTextView,
          qualityTextView, remoteFileNameTextView, remoteFileNameTitle, remoteStartTimeTextView,
          remoteStartTimeTitle, remoteUserIdTextView, remoteUserIdTitle, roomIdTextView);
    }
    // The resource name replaces the numeric ID in the message, so the missing view can be found
    // by name in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
