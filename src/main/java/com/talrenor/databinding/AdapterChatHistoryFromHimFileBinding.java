/*
 * Holds direct references to the sixteen views of the adapter_chat_history_from_him_file layout:
 * the root LinearLayout and fifteen children. inflate creates the tree and always delegates to
 * bind, which checks the children one by one in a fixed order. bind stops at the first child it
 * cannot find and throws a NullPointerException naming that id, so the constructor is reached only
 * when every lookup succeeds. The instance is immutable once built; callers change the views it
 * points to, not the references.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimFileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout downloadArea;

  @NonNull
  public final ImageView fileHimArrow;

  @NonNull
  public final ImageView fileHimIcon;

  @NonNull
  public final ConstraintLayout fileHimLayout;

  @NonNull
  public final LinearLayout fileInfoLayout;

  @NonNull
  public final LinearLayout fileLayout;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final ImageView leftView;

  /**
   * After this stub is inflated it leaves the hierarchy, so this reference remains the stub and
   * does not follow the inflated view.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final RelativeLayout receiveTimeAndFileIconLayout;

  @NonNull
  public final SwipeLayout swipeLayout;

  public AdapterChatHistoryFromHimFileBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull LinearLayout downloadArea, @NonNull ImageView fileHimArrow,
      @NonNull ImageView fileHimIcon, @NonNull ConstraintLayout fileHimLayout,
      @NonNull LinearLayout fileInfoLayout, @NonNull LinearLayout fileLayout,
      @NonNull TextView fileName, @NonNull TextView fileSize, @NonNull RelativeLayout iconLayout,
      @NonNull ImageView leftView, @NonNull ViewStub quoteHim,
      @NonNull RelativeLayout receiveTimeAndFileIconLayout, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.downloadArea = downloadArea;
    this.fileHimArrow = fileHimArrow;
    this.fileHimIcon = fileHimIcon;
    this.fileHimLayout = fileHimLayout;
    this.fileInfoLayout = fileInfoLayout;
    this.fileLayout = fileLayout;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.iconLayout = iconLayout;
    this.leftView = leftView;
    this.quoteHim = quoteHim;
    this.receiveTimeAndFileIconLayout = receiveTimeAndFileIconLayout;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root's layout attributes are not applied against any
    // container until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so `root` is the new view rather than the parent; the manual
    // addView then attaches it. If attachToParent is true but parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimFileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one error path. `id` is updated before
    // each search so that path knows which one failed. For example, if downloadArea and fileName
    // are both absent, downloadArea is checked first and is the one reported.
    missingId: {
      id = R.id.checkboxArea;
      // findChildViewById searches the children of rootView, so a view with this id on the root
      // itself would not be matched.
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.downloadArea;
      LinearLayout downloadArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadArea == null) {
        break missingId;
      }

      id = R.id.fileHimArrow;
      ImageView fileHimArrow = ViewBindings.findChildViewById(rootView, id);
      if (fileHimArrow == null) {
        break missingId;
      }

      id = R.id.fileHimIcon;
      ImageView fileHimIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileHimIcon == null) {
        break missingId;
      }

      id = R.id.fileHimLayout;
      ConstraintLayout fileHimLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileHimLayout == null) {
        break missingId;
      }

      id = R.id.fileInfoLayout;
      LinearLayout fileInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoLayout == null) {
        break missingId;
      }

      id = R.id.fileLayout;
      LinearLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      RelativeLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      // The resource id is left_view while the field is leftView, so renaming the id in the layout
      // means changing this line too.
      id = R.id.left_view;
      ImageView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.quoteHim;
      ViewStub quoteHim = ViewBindings.findChildViewById(rootView, id);
      if (quoteHim == null) {
        break missingId;
      }

      id = R.id.receiveTimeAndFileIconLayout;
      RelativeLayout receiveTimeAndFileIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiveTimeAndFileIconLayout == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException after every
      // child has already been found.
      return new AdapterChatHistoryFromHimFileBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, downloadArea, fileHimArrow, fileHimIcon, fileHimLayout, fileInfoLayout,
          fileLayout, fileName, fileSize, iconLayout, leftView, quoteHim,
          receiveTimeAndFileIconLayout, swipeLayout);
    }
    // The id is turned into its full "package:id/name" resource name so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
