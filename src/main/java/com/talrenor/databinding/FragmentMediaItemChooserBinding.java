/*
 * Wraps the inflated media item chooser layout, whose root must be a RelativeLayout, and holds
 * fifteen view references as final fields, two of which point at that same root. Callers use
 * either inflate overload, which builds the view tree and passes its root to bind, or call bind
 * directly on a root that is already inflated. bind looks up each required child id in a fixed
 * order and hands the results to the constructor. If any lookup fails, it throws instead of
 * returning a partly filled binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentMediaItemChooserBinding implements ViewBinding {
  /**
   * Same object as photoChooserRoot, because bind passes the root view for both constructor
   * arguments.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final CheckableButton btnCompress30;

  @NonNull
  public final CheckableButton btnCompress60;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final RelativeLayout navigation;

  @NonNull
  public final CheckableButton originalButton;

  @NonNull
  public final TextView photoChooserHintView;

  /**
   * Not found by id: bind casts the root view and stores it here, so a binding built by bind has
   * this equal to rootView.
   */
  @NonNull
  public final RelativeLayout photoChooserRoot;

  @NonNull
  public final RecyclerView photoGrid;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final CheckableButton watermarkButton;

  /**
   * Only stores the references and does no lookups or null checks, so the NonNull annotations are
   * the caller's contract. bind is the path that ensures every argument was found.
   */
  public FragmentMediaItemChooserBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull CheckableButton btnCompress30, @NonNull CheckableButton btnCompress60,
      @NonNull Button btnNext, @NonNull LinearLayout functionLayout,
      @NonNull RelativeLayout navigation, @NonNull CheckableButton originalButton,
      @NonNull TextView photoChooserHintView, @NonNull RelativeLayout photoChooserRoot,
      @NonNull RecyclerView photoGrid, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer, @NonNull TextView title,
      @NonNull CheckableButton watermarkButton) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCompress30 = btnCompress30;
    this.btnCompress60 = btnCompress60;
    this.btnNext = btnNext;
    this.functionLayout = functionLayout;
    this.navigation = navigation;
    this.originalButton = originalButton;
    this.photoChooserHintView = photoChooserHintView;
    this.photoChooserRoot = photoChooserRoot;
    this.photoGrid = photoGrid;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.title = title;
    this.watermarkButton = watermarkButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaItemChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaItemChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root. Attaching
    // is done separately below, which keeps the return value the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_media_item_chooser, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaItemChooserBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break, it names the view that was not found, and the
    // error message reports it.
    int id;
    // Labeled block: every failed lookup breaks out to the throw below, and only a pass where
    // every lookup succeeds reaches the return inside it.
    missingId: {
      id = R.id.btn_back;
      // A null result means no child carries this id, and that is treated as a missing required
      // view.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCompress30;
      CheckableButton btnCompress30 = ViewBindings.findChildViewById(rootView, id);
      if (btnCompress30 == null) {
        break missingId;
      }

      id = R.id.btnCompress60;
      CheckableButton btnCompress60 = ViewBindings.findChildViewById(rootView, id);
      if (btnCompress60 == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.functionLayout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.navigation;
      RelativeLayout navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.originalButton;
      CheckableButton originalButton = ViewBindings.findChildViewById(rootView, id);
      if (originalButton == null) {
        break missingId;
      }

      id = R.id.photo_chooser_hint_view;
      TextView photoChooserHintView = ViewBindings.findChildViewById(rootView, id);
      if (photoChooserHintView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the inflated root is not a RelativeLayout, before
      // any of the later lookups run.
      RelativeLayout photoChooserRoot = (RelativeLayout) rootView;

      id = R.id.photo_grid;
      RecyclerView photoGrid = ViewBindings.findChildViewById(rootView, id);
      if (photoGrid == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watermarkButton;
      CheckableButton watermarkButton = ViewBindings.findChildViewById(rootView, id);
      if (watermarkButton == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups succeeded. The root is cast again here for
      // the rootView field.
      return new FragmentMediaItemChooserBinding((RelativeLayout) rootView, btnBack, btnCompress30,
          btnCompress60, btnNext, functionLayout, navigation, originalButton, photoChooserHintView,
          photoChooserRoot, photoGrid, progress, progressContainer, title, watermarkButton);
    }
    // For example, if btnCompress60 is absent, id still equals R.id.btnCompress60 here, so the
    // message names that entry. Only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message ends with the resource name of the missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
