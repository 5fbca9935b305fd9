/*
 * Binds a photo viewer page under a RelativeLayout root that also serves as viewerRoot. It holds
 * non-null references to nine looked-up children: a title bar, a bottom bar, a download area and
 * the buttons and labels inside them. Both inflate methods create the tree and call bind. Bind
 * resolves the children one by one and throws a NullPointerException naming the first missing one.
 * As a result, the constructor receives only views that were found, apart from the public
 * constructor, which callers may use directly.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of a photo viewer page: the page root, which takes the zoomable picture, the title bar with back and title, the bottom bar with save and forward, the original or watermark label, the download progress area and the resolution line.
 */
public final class FragmentPhotoViewerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout viewerRoot;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final TextView oriIcon;

  @NonNull
  public final LinearLayout downloadArea;

  @NonNull
  public final TextView resolutionText;

  /**
   * Public, so callers can assemble a binding from views they already hold, skipping every check
   * in bind.
   */
  public FragmentPhotoViewerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout viewerRoot, @NonNull RelativeLayout titleBar, @NonNull ImageView btnBack, @NonNull TextView titleTextView, @NonNull LinearLayout bottomBar, @NonNull ImageView btnSave, @NonNull ImageView btnForward, @NonNull TextView oriIcon, @NonNull LinearLayout downloadArea, @NonNull TextView resolutionText) {
    this.rootView = rootView;
    this.viewerRoot = viewerRoot;
    this.titleBar = titleBar;
    this.btnBack = btnBack;
    this.titleTextView = titleTextView;
    this.bottomBar = bottomBar;
    this.btnSave = btnSave;
    this.btnForward = btnForward;
    this.oriIcon = oriIcon;
    this.downloadArea = downloadArea;
    this.resolutionText = resolutionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the flag is honoured by the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_photo_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoViewerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // viewerRoot is the root cast, not a lookup, so it cannot be missing; rootView and
      // viewerRoot end up as the same object. A root that is not a RelativeLayout throws
      // ClassCastException here, before any id is checked.
      RelativeLayout viewerRoot = (RelativeLayout) rootView;

      // The containers are looked up before the views that sit in them. Every search starts at the
      // root, so a child such as btnBack is found whether or not it is inside titleBar.
      id = R.id.titleBar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.oriIcon;
      TextView oriIcon = ViewBindings.findChildViewById(rootView, id);
      if (oriIcon == null) {
        break missingId;
      }

      id = R.id.downloadArea;
      LinearLayout downloadArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadArea == null) {
        break missingId;
      }

      id = R.id.resolutionText;
      TextView resolutionText = ViewBindings.findChildViewById(rootView, id);
      if (resolutionText == null) {
        break missingId;
      }

      // Only reached when all nine lookups returned non-null views.
      return new FragmentPhotoViewerBinding((RelativeLayout) rootView, viewerRoot, titleBar, btnBack, titleTextView, bottomBar, btnSave, btnForward, oriIcon, downloadArea, resolutionText);
    }
    // getResourceName turns the last id tried into its package:type/name form, so the message
    // names the first view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
