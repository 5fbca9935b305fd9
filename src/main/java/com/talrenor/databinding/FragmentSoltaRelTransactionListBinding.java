/*
 * Holds typed references to a list screen's layout: a title bar, two checkable buttons, a filter
 * button with a nested filter panel, a mask view, an expandable record list, a progress area and
 * an included try-again layout. Both inflate overloads end in bind, which checks fourteen ids in a
 * fixed order and wraps the filter panel and try-again subtrees in their own bindings. The
 * instance is built only after every lookup succeeds; the first missing id ends bind with a
 * NullPointerException naming that id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentSoltaRelTransactionListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout checkableButtonLayout;

  @NonNull
  public final ImageButton filterButton;

  /**
   * Held as a nested binding. bind finds the panel's root by the filterPanel id and passes it to
   * FinanceTransactionFilterPopupPanelBinding.bind.
   */
  @NonNull
  public final FinanceTransactionFilterPopupPanelBinding filterPanel;

  /**
   * Typed as a plain View, so any view class under the mask id is accepted.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView noRecordsTextView;

  /**
   * CheckableButton is an app view class. A layout that places another class under this id makes
   * bind fail with ClassCastException.
   */
  @NonNull
  public final CheckableButton paymentButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final CheckableButton receiptButton;

  @NonNull
  public final ExpandableListView recordList;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LayoutTryAgainBinding tryAgainLayout;

  /**
   * Stores the references as given. Only bind checks them for null, so code that calls this
   * constructor directly must supply real views.
   */
  public FragmentSoltaRelTransactionListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull LinearLayout checkableButtonLayout,
      @NonNull ImageButton filterButton,
      @NonNull FinanceTransactionFilterPopupPanelBinding filterPanel, @NonNull View mask,
      @NonNull TextView noRecordsTextView, @NonNull CheckableButton paymentButton,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressContainer,
      @NonNull CheckableButton receiptButton, @NonNull ExpandableListView recordList,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleView,
      @NonNull LayoutTryAgainBinding tryAgainLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.checkableButtonLayout = checkableButtonLayout;
    this.filterButton = filterButton;
    this.filterPanel = filterPanel;
    this.mask = mask;
    this.noRecordsTextView = noRecordsTextView;
    this.paymentButton = paymentButton;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.receiptButton = receiptButton;
    this.recordList = recordList;
    this.titleLayout = titleLayout;
    this.titleView = titleView;
    this.tryAgainLayout = tryAgainLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoltaRelTransactionListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoltaRelTransactionListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the layout root that bind casts to
    // RelativeLayout. parent still supplies layout parameters, and it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mplus_pay_transaction_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides which id is reported. For example, with filterButton and mask
   * both absent, the error names filterButton.
   */
  @NonNull
  public static FragmentSoltaRelTransactionListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.checkableButtonLayout;
      LinearLayout checkableButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkableButtonLayout == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterPanel;
      View filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }
      // The panel is wrapped as soon as its root is found. This nested bind therefore runs before
      // mask and the later ids are checked.
      FinanceTransactionFilterPopupPanelBinding binding_filterPanel = FinanceTransactionFilterPopupPanelBinding.bind(filterPanel);

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.noRecordsTextView;
      TextView noRecordsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noRecordsTextView == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      CheckableButton paymentButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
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

      id = R.id.receiptButton;
      CheckableButton receiptButton = ViewBindings.findChildViewById(rootView, id);
      if (receiptButton == null) {
        break missingId;
      }

      // The resource id is record_list while the field is recordList. The lookup follows the id,
      // not the field name.
      id = R.id.record_list;
      ExpandableListView recordList = ViewBindings.findChildViewById(rootView, id);
      if (recordList == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tryAgainLayout;
      View tryAgainLayout = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainLayout == null) {
        break missingId;
      }
      LayoutTryAgainBinding binding_tryAgainLayout = LayoutTryAgainBinding.bind(tryAgainLayout);

      // Reached only after every lookup succeeded. The cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new FragmentSoltaRelTransactionListBinding((RelativeLayout) rootView, backButton,
          checkableButtonLayout, filterButton, binding_filterPanel, mask, noRecordsTextView,
          paymentButton, progress, progressContainer, receiptButton, recordList, titleLayout,
          titleView, binding_tryAgainLayout);
    }
    // Turns the failing numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
