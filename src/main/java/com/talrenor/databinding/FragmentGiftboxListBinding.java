/*
 * Provides typed references to the views of the fragment_giftbox_list layout: back and edit
 * buttons, a ListView, a TextView bound as emptyView, the title area and the nested progress
 * binding. inflate builds the tree from the layout and passes it to bind. bind finds each view by
 * ID and calls the constructor once all six are present, and throws otherwise.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * A view-binding class for the layout {@code fragment_giftbox_list.xml}.
 * You can use {@link #inflate} to inflate an instance of this view-binding class and its
 * associated layout.
 * You can use {@link #bind} to bind an instance of this view-binding class
 * to an already inflated view hierarchy.
 */
public final class FragmentGiftboxListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ListView listView;

  /**
   * Nested binding, not a View; its root is the view with ID progressBar.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Parameters come in a different order from the fields, with rootView third and emptyView sixth.
   * Callers must follow this list, as bind does. The two Buttons share a type, so swapping them
   * would compile and bind the wrong views.
   */
  public FragmentGiftboxListBinding(@NonNull Button backButton, @NonNull Button editButton,
      @NonNull FrameLayout rootView, @NonNull ListView listView,
      @NonNull RelativeLayout titleLayout, @NonNull TextView emptyView,
      @NonNull DialogProgressbarMessageBinding progressBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.editButton = editButton;
    this.emptyView = emptyView;
    this.listView = listView;
    this.progressBar = progressBar;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftboxListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftboxListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next line so the returned view stays the layout root.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_giftbox_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftboxListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw with id still set, so only the first missing view in
    // lookup order is named.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Arguments are given in constructor order, not lookup order. The root is cast to
      // FrameLayout here, after every lookup has passed.
      return new FragmentGiftboxListBinding(backButton, editButton, (FrameLayout) rootView,
          listView, titleLayout, emptyView, binding_progressBar);
    }
    // Turns the failing numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
