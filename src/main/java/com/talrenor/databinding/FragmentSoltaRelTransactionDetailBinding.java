/*
 * Holds typed references to the views of a transaction detail layout, so a screen can fill them
 * without looking each one up again. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or call bind directly on a root that is already
 * inflated. bind looks up each required id in a fixed order and wraps the included try-again
 * subtree in its own binding. It builds an instance only once every lookup has succeeded; the
 * first missing id aborts with a NullPointerException naming it. Every field is final and set once
 * by the constructor, so an instance never changes which views it points to.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The layout root must
 * be a RelativeLayout, because bind casts the root to that class.
 */
public final class FragmentSoltaRelTransactionDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it, and bind searches its descendants for every
   * other view held here.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final TextView commentTitleTextView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final LinearLayout descLayout;

  @NonNull
  public final TextView descTextView;

  @NonNull
  public final TextView idTextView;

  @NonNull
  public final TextView noRecordTextView;

  @NonNull
  public final LinearLayout payeeBankLayout;

  @NonNull
  public final TextView payeeBankTextView;

  @NonNull
  public final LinearLayout payeeDateLayout;

  @NonNull
  public final TextView payeeDateTextView;

  @NonNull
  public final LinearLayout payeeLayout;

  @NonNull
  public final TextView payeeTextView;

  @NonNull
  public final TextView payeeTitleTextView;

  @NonNull
  public final LinearLayout payerBankLayout;

  @NonNull
  public final TextView payerBankTextView;

  @NonNull
  public final LinearLayout payerDateLayout;

  @NonNull
  public final TextView payerDateTextView;

  @NonNull
  public final TextView payerTextView;

  @NonNull
  public final TextView payerTitleTextView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final LinearLayout receiveAmountLayout;

  @NonNull
  public final TextView receiveAmountTextView;

  @NonNull
  public final LinearLayout serviceFeeLayout;

  @NonNull
  public final TextView serviceFeeTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * A nested binding rather than a View. bind finds the included layout's root by the
   * tryAgainLayout id and hands it to LayoutTryAgainBinding.bind, so callers reach the try-again
   * views through this object.
   */
  @NonNull
  public final LayoutTryAgainBinding tryAgainLayout;

  @NonNull
  public final TextView typeTextView;

  public FragmentSoltaRelTransactionDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView amountTextView, @NonNull Button backButton,
      @NonNull LinearLayout commentLayout, @NonNull TextView commentTextView,
      @NonNull TextView commentTitleTextView, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout dateLayout, @NonNull TextView dateTextView,
      @NonNull LinearLayout descLayout, @NonNull TextView descTextView,
      @NonNull TextView idTextView, @NonNull TextView noRecordTextView,
      @NonNull LinearLayout payeeBankLayout, @NonNull TextView payeeBankTextView,
      @NonNull LinearLayout payeeDateLayout, @NonNull TextView payeeDateTextView,
      @NonNull LinearLayout payeeLayout, @NonNull TextView payeeTextView,
      @NonNull TextView payeeTitleTextView, @NonNull LinearLayout payerBankLayout,
      @NonNull TextView payerBankTextView, @NonNull LinearLayout payerDateLayout,
      @NonNull TextView payerDateTextView, @NonNull TextView payerTextView,
      @NonNull TextView payerTitleTextView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer, @NonNull LinearLayout receiveAmountLayout,
      @NonNull TextView receiveAmountTextView, @NonNull LinearLayout serviceFeeLayout,
      @NonNull TextView serviceFeeTextView, @NonNull TextView statusTextView,
      @NonNull RelativeLayout titleLayout, @NonNull LayoutTryAgainBinding tryAgainLayout,
      @NonNull TextView typeTextView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.backButton = backButton;
    this.commentLayout = commentLayout;
    this.commentTextView = commentTextView;
    this.commentTitleTextView = commentTitleTextView;
    this.contentLayout = contentLayout;
    this.dateLayout = dateLayout;
    this.dateTextView = dateTextView;
    this.descLayout = descLayout;
    this.descTextView = descTextView;
    this.idTextView = idTextView;
    this.noRecordTextView = noRecordTextView;
    this.payeeBankLayout = payeeBankLayout;
    this.payeeBankTextView = payeeBankTextView;
    this.payeeDateLayout = payeeDateLayout;
    this.payeeDateTextView = payeeDateTextView;
    this.payeeLayout = payeeLayout;
    this.payeeTextView = payeeTextView;
    this.payeeTitleTextView = payeeTitleTextView;
    this.payerBankLayout = payerBankLayout;
    this.payerBankTextView = payerBankTextView;
    this.payerDateLayout = payerDateLayout;
    this.payerDateTextView = payerDateTextView;
    this.payerTextView = payerTextView;
    this.payerTitleTextView = payerTitleTextView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.receiveAmountLayout = receiveAmountLayout;
    this.receiveAmountTextView = receiveAmountTextView;
    this.serviceFeeLayout = serviceFeeLayout;
    this.serviceFeeTextView = serviceFeeTextView;
    this.statusTextView = statusTextView;
    this.titleLayout = titleLayout;
    this.tryAgainLayout = tryAgainLayout;
    this.typeTextView = typeTextView;
  }

  /**
   * Returns the same root instance on every call. The RelativeLayout return type narrows the
   * ViewBinding signature, which saves callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. Layout parameters declared on the layout's root are therefore not
   * applied, and the caller must add the returned root to a container itself.
   */
  @NonNull
  public static FragmentSoltaRelTransactionDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout parameters for the root from it, while the false
   * flag stops it from attaching. When attachToParent is true, parent must not be null, because
   * addView is then called on it.
   */
  @NonNull
  public static FragmentSoltaRelTransactionDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, LayoutInflater returns the layout's own root instead of parent.
    // That root is what bind needs, both to search its children and to cast it to RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_mplus_pay_transaction_detail, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs. If a required view is missing, the exception is thrown
      // after the root is already a child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose descendants carry these ids, whether it was inflated here or
   * elsewhere. The fixed order of lookups decides which id is reported. For example, if both
   * backButton and dateLayout are missing, only backButton is named, because its check comes
   * first.
   */
  @NonNull
  public static FragmentSoltaRelTransactionDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before every search, so after a break it still holds the id that failed. Falling
    // off the end of the block cannot happen, because the block ends in a return.
    missingId: {
      id = R.id.amountTextView;
      // findChildViewById searches the root's descendants and returns null when none carries the
      // id. The result is assigned to a typed local, so a view of another class under this id
      // raises ClassCastException here rather than a missing-view error.
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.commentTextView;
      TextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.commentTitleTextView;
      TextView commentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTitleTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.descLayout;
      LinearLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.descTextView;
      TextView descTextView = ViewBindings.findChildViewById(rootView, id);
      if (descTextView == null) {
        break missingId;
      }

      id = R.id.idTextView;
      TextView idTextView = ViewBindings.findChildViewById(rootView, id);
      if (idTextView == null) {
        break missingId;
      }

      id = R.id.noRecordTextView;
      TextView noRecordTextView = ViewBindings.findChildViewById(rootView, id);
      if (noRecordTextView == null) {
        break missingId;
      }

      id = R.id.payeeBankLayout;
      LinearLayout payeeBankLayout = ViewBindings.findChildViewById(rootView, id);
      if (payeeBankLayout == null) {
        break missingId;
      }

      id = R.id.payeeBankTextView;
      TextView payeeBankTextView = ViewBindings.findChildViewById(rootView, id);
      if (payeeBankTextView == null) {
        break missingId;
      }

      id = R.id.payeeDateLayout;
      LinearLayout payeeDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (payeeDateLayout == null) {
        break missingId;
      }

      id = R.id.payeeDateTextView;
      TextView payeeDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (payeeDateTextView == null) {
        break missingId;
      }

      id = R.id.payeeLayout;
      LinearLayout payeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (payeeLayout == null) {
        break missingId;
      }

      id = R.id.payeeTextView;
      TextView payeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (payeeTextView == null) {
        break missingId;
      }

      id = R.id.payeeTitleTextView;
      TextView payeeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (payeeTitleTextView == null) {
        break missingId;
      }

      id = R.id.payerBankLayout;
      LinearLayout payerBankLayout = ViewBindings.findChildViewById(rootView, id);
      if (payerBankLayout == null) {
        break missingId;
      }

      id = R.id.payerBankTextView;
      TextView payerBankTextView = ViewBindings.findChildViewById(rootView, id);
      if (payerBankTextView == null) {
        break missingId;
      }

      id = R.id.payerDateLayout;
      LinearLayout payerDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (payerDateLayout == null) {
        break missingId;
      }

      id = R.id.payerDateTextView;
      TextView payerDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (payerDateTextView == null) {
        break missingId;
      }

      id = R.id.payerTextView;
      TextView payerTextView = ViewBindings.findChildViewById(rootView, id);
      if (payerTextView == null) {
        break missingId;
      }

      id = R.id.payerTitleTextView;
      TextView payerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (payerTitleTextView == null) {
        break missingId;
      }

      // The resource ids progress and progress_container do not follow the field names exactly.
      // The lookup uses the id, and the field name is independent of it.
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

      id = R.id.receiveAmountLayout;
      LinearLayout receiveAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiveAmountLayout == null) {
        break missingId;
      }

      id = R.id.receiveAmountTextView;
      TextView receiveAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiveAmountTextView == null) {
        break missingId;
      }

      id = R.id.serviceFeeLayout;
      LinearLayout serviceFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceFeeLayout == null) {
        break missingId;
      }

      id = R.id.serviceFeeTextView;
      TextView serviceFeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceFeeTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tryAgainLayout;
      // Only the included layout's root is fetched here, as a plain View. Its contents are left to
      // the nested binding.
      View tryAgainLayout = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainLayout == null) {
        break missingId;
      }
      // The subtree is wrapped before typeTextView is checked. This nested bind call is therefore
      // made even when typeTextView later turns out to be missing.
      LayoutTryAgainBinding binding_tryAgainLayout = LayoutTryAgainBinding.bind(tryAgainLayout);

      id = R.id.typeTextView;
      TextView typeTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeTextView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast throws ClassCastException if the
      // root passed in is not a RelativeLayout.
      return new FragmentSoltaRelTransactionDetailBinding((RelativeLayout) rootView, amountTextView,
          backButton, commentLayout, commentTextView, commentTitleTextView, contentLayout,
          dateLayout, dateTextView, descLayout, descTextView, idTextView, noRecordTextView,
          payeeBankLayout, payeeBankTextView, payeeDateLayout, payeeDateTextView, payeeLayout,
          payeeTextView, payeeTitleTextView, payerBankLayout, payerBankTextView, payerDateLayout,
          payerDateTextView, payerTextView, payerTitleTextView, progress, progressContainer,
          receiveAmountLayout, receiveAmountTextView, serviceFeeLayout, serviceFeeTextView,
          statusTextView, titleLayout, binding_tryAgainLayout, typeTextView);
    }
    // getResourceName turns the numeric id into the full package:type/entry form, so a missing
    // backButton gives a name ending in id/backButton. The call itself throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing, never by returning null. Callers that bind layouts
    // which may lack some of these ids must catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
