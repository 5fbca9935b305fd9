/*
 * Binds the fragment_celebrity_report layout, a LinearLayout whose fourteen required children are
 * nine TextViews, a ProgressBar, a RelativeLayout, a Button, a ScrollView and the included
 * toolbar. inflate creates the tree and hands its root to bind. bind looks each child up by id in
 * alphabetical order of id name, binds the toolbar subtree through its own binding and passes all
 * references to the constructor. The first lookup that returns null ends the search with a
 * NullPointerException naming that id, so no partly filled binding is returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentCelebrityReportBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addedFansText;

  @NonNull
  public final TextView deletedFansText;

  @NonNull
  public final TextView msgCountText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final Button queryIntervalButton;

  /**
   * A ScrollView child of the LinearLayout root, not the root itself; getRoot returns rootView.
   */
  @NonNull
  public final ScrollView reportLayout;

  /**
   * Wrapped in the toolbar's own binding, the same type the profile and status screens in this
   * package use for their titleLayout.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  @NonNull
  public final TextView totalFansText;

  @NonNull
  public final TextView totalReadRateText;

  @NonNull
  public final TextView totalReadUserText;

  @NonNull
  public final TextView totalUniqueReadUserText;

  @NonNull
  public final TextView totalUniqueUserText;

  @NonNull
  public final TextView totalUserText;

  public FragmentCelebrityReportBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addedFansText, @NonNull TextView deletedFansText,
      @NonNull TextView msgCountText, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressLayout, @NonNull Button queryIntervalButton,
      @NonNull ScrollView reportLayout, @NonNull LayoutCelebrityToolbarBinding titleLayout,
      @NonNull TextView totalFansText, @NonNull TextView totalReadRateText,
      @NonNull TextView totalReadUserText, @NonNull TextView totalUniqueReadUserText,
      @NonNull TextView totalUniqueUserText, @NonNull TextView totalUserText) {
    this.rootView = rootView;
    this.addedFansText = addedFansText;
    this.deletedFansText = deletedFansText;
    this.msgCountText = msgCountText;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.queryIntervalButton = queryIntervalButton;
    this.reportLayout = reportLayout;
    this.titleLayout = titleLayout;
    this.totalFansText = totalFansText;
    this.totalReadRateText = totalReadRateText;
    this.totalReadUserText = totalReadUserText;
    this.totalUniqueReadUserText = totalUniqueReadUserText;
    this.totalUniqueUserText = totalUniqueUserText;
    this.totalUserText = totalUserText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here because attach is false; addView
    // attaches afterwards. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_celebrity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityReportBinding bind(@NonNull View rootView) {
    int id;
    // Since id is set before every lookup, a break leaves it on the first missing view in this
    // order; with msgCountText and totalUserText both absent, msgCountText is reported.
    missingId: {
      id = R.id.addedFansText;
      // Searches rootView's descendants, not rootView itself. If rootView is not a ViewGroup,
      // every lookup is null and addedFansText is the id reported.
      TextView addedFansText = ViewBindings.findChildViewById(rootView, id);
      if (addedFansText == null) {
        break missingId;
      }

      id = R.id.deletedFansText;
      TextView deletedFansText = ViewBindings.findChildViewById(rootView, id);
      if (deletedFansText == null) {
        break missingId;
      }

      id = R.id.msgCountText;
      TextView msgCountText = ViewBindings.findChildViewById(rootView, id);
      if (msgCountText == null) {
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

      id = R.id.queryIntervalButton;
      Button queryIntervalButton = ViewBindings.findChildViewById(rootView, id);
      if (queryIntervalButton == null) {
        break missingId;
      }

      id = R.id.reportLayout;
      ScrollView reportLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The toolbar is bound here, midway, so its own checks run before totalFansText and the rest
      // are looked up. A later miss throws and this binding is dropped.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      id = R.id.totalFansText;
      TextView totalFansText = ViewBindings.findChildViewById(rootView, id);
      if (totalFansText == null) {
        break missingId;
      }

      id = R.id.totalReadRateText;
      TextView totalReadRateText = ViewBindings.findChildViewById(rootView, id);
      if (totalReadRateText == null) {
        break missingId;
      }

      id = R.id.totalReadUserText;
      TextView totalReadUserText = ViewBindings.findChildViewById(rootView, id);
      if (totalReadUserText == null) {
        break missingId;
      }

      id = R.id.totalUniqueReadUserText;
      TextView totalUniqueReadUserText = ViewBindings.findChildViewById(rootView, id);
      if (totalUniqueReadUserText == null) {
        break missingId;
      }

      id = R.id.totalUniqueUserText;
      TextView totalUniqueUserText = ViewBindings.findChildViewById(rootView, id);
      if (totalUniqueUserText == null) {
        break missingId;
      }

      id = R.id.totalUserText;
      TextView totalUserText = ViewBindings.findChildViewById(rootView, id);
      if (totalUserText == null) {
        break missingId;
      }

      // Casting to LinearLayout happens only after all fourteen lookups succeed, so a wrong root
      // type shows up as ClassCastException, not as a missing id.
      return new FragmentCelebrityReportBinding((LinearLayout) rootView, addedFansText,
          deletedFansText, msgCountText, progress, progressLayout, queryIntervalButton, reportLayout,
          binding_titleLayout, totalFansText, totalReadRateText, totalReadUserText,
          totalUniqueReadUserText, totalUniqueUserText, totalUserText);
    }
    // Turns the numeric id into its "package:id/entry" name, such as
    // "com.talrenor:id/totalFansText", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
