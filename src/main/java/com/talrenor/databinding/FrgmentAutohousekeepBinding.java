/*
 * Binds the R.layout.frgment_autohousekeep screen: a LinearLayout root with a title layout, a back
 * button and six more buttons (aWeek, amonth, threeMonths, helfYear, aYear and off). The inflate
 * methods create the view tree and pass its root to bind. bind finds each button and the title
 * layout by id and builds the binding in one constructor call. A missing child makes bind throw a
 * NullPointerException naming the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FrgmentAutohousekeepBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each Button field holds the view with the same-named id. The binding attaches no listeners, so
   * click handling is left to the code that uses it.
   */
  @NonNull
  public final Button aWeek;

  @NonNull
  public final Button aYear;

  @NonNull
  public final Button amonth;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button helfYear;

  @NonNull
  public final Button off;

  @NonNull
  public final Button threeMonths;

  @NonNull
  public final RelativeLayout titleLayout;

  public FrgmentAutohousekeepBinding(@NonNull LinearLayout rootView, @NonNull Button aWeek,
      @NonNull Button aYear, @NonNull Button amonth, @NonNull Button backButton,
      @NonNull Button helfYear, @NonNull Button off, @NonNull Button threeMonths,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.aWeek = aWeek;
    this.aYear = aYear;
    this.amonth = amonth;
    this.backButton = backButton;
    this.helfYear = helfYear;
    this.off = off;
    this.threeMonths = threeMonths;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgmentAutohousekeepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgmentAutohousekeepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching: the parent only supplies layout params, and a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.frgment_autohousekeep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgmentAutohousekeepBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Each lookup sets id first, then breaks on null, so the throw below always reports the lookup
    // that failed.
    missingId: {
      id = R.id.aWeek;
      Button aWeek = ViewBindings.findChildViewById(rootView, id);
      if (aWeek == null) {
        break missingId;
      }

      id = R.id.aYear;
      Button aYear = ViewBindings.findChildViewById(rootView, id);
      if (aYear == null) {
        break missingId;
      }

      id = R.id.amonth;
      Button amonth = ViewBindings.findChildViewById(rootView, id);
      if (amonth == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.helfYear;
      Button helfYear = ViewBindings.findChildViewById(rootView, id);
      if (helfYear == null) {
        break missingId;
      }

      // Lookups follow the order of the constructor's parameters. For example, with both off and
      // aWeek missing, aWeek is checked first and is the one reported.
      id = R.id.off;
      Button off = ViewBindings.findChildViewById(rootView, id);
      if (off == null) {
        break missingId;
      }

      id = R.id.threeMonths;
      Button threeMonths = ViewBindings.findChildViewById(rootView, id);
      if (threeMonths == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. rootView must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new FrgmentAutohousekeepBinding((LinearLayout) rootView, aWeek, aYear, amonth,
          backButton, helfYear, off, threeMonths, titleLayout);
    }
    // Builds the message from the resource name rather than the raw integer, so the error names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
