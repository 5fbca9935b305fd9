/*
 * Collects typed references to the views of the fragment_gift_receiver layout: two buttons, an
 * ExpandableListView, a TextView bound as emptyView, a SearchEditor, a nested progress binding and
 * two layouts. The inflate methods build the tree from the layout and pass it to bind. bind looks
 * up each child by ID in a fixed order and calls the constructor only when all eight are present;
 * otherwise it throws, naming the first absent ID. Instances hold only these references.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

/**
 * A view-binding class for the layout {@code fragment_gift_receiver.xml}.
 * You can use {@link #inflate} to inflate an instance of this view-binding class and its
 * associated layout.
 * You can use {@link #bind} to bind an instance of this view-binding class
 * to an already inflated view hierarchy.
 */
public final class FragmentGiftReceiverBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the incoming view to FrameLayout, so the layout root must
   * be one.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView emptyView;

  /**
   * Bound from the ID list_filter, whose name differs from the field's; a rename on either side
   * must keep the lookup in bind matching.
   */
  @NonNull
  public final SearchEditor listFilter;

  @NonNull
  public final ExpandableListView listView;

  /**
   * A nested binding rather than a View; its root is the included view with ID progressBar.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final LinearLayout receiverPageArea;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentGiftReceiverBinding(@NonNull FrameLayout rootView, @NonNull Button backButton,
      @NonNull Button doneButton, @NonNull TextView emptyView, @NonNull SearchEditor listFilter,
      @NonNull ExpandableListView listView, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull LinearLayout receiverPageArea, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.emptyView = emptyView;
    this.listFilter = listFilter;
    this.listView = listView;
    this.progressBar = progressBar;
    this.receiverPageArea = receiverPageArea;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the returned root is the layout itself.
    // Attachment happens on the next line, and a null parent with attachToParent true throws
    // there.
    View root = inflater.inflate(R.layout.fragment_gift_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftReceiverBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw; at that point id still holds the ID
    // that failed.
    missingId: {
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

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.list_filter;
      SearchEditor listFilter = ViewBindings.findChildViewById(rootView, id);
      if (listFilter == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.receiverPageArea;
      LinearLayout receiverPageArea = ViewBindings.findChildViewById(rootView, id);
      if (receiverPageArea == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast is applied only after every lookup succeeds; a root that is not a FrameLayout
      // throws ClassCastException here.
      return new FragmentGiftReceiverBinding((FrameLayout) rootView, backButton, doneButton,
          emptyView, listFilter, listView, binding_progressBar, receiverPageArea, titleLayout);
    }
    // Converts the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
