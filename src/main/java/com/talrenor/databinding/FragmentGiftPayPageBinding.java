/*
 * Wraps one inflated fragment_gift_pay_page view tree: a root FrameLayout, 21 plain views and two
 * nested bindings built from included subtrees. bind checks each id in field order, and for the
 * two container views it hands the view found to that layout's own bind, so one call checks the
 * whole page, including the invoice section. The constructor only stores what bind has already
 * checked. The invoice widgets are reached through invoiceContainerLayout rather than through
 * fields of this class.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Follows the same contract as the invoice binding: immutable fields, a FrameLayout root, and a
 * NullPointerException naming the first absent id.
 */
public final class FragmentGiftPayPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final LinearLayout billingPageArea;

  /**
   * A full FragmentGiftPayInvoiceBinding for the subtree with id invoiceContainerLayout; its
   * rootView is that subtree's view, not this page's root.
   */
  @NonNull
  public final FragmentGiftPayInvoiceBinding invoiceContainerLayout;

  @NonNull
  public final Button invoiceEMailButton;

  @NonNull
  public final FrameLayout invoiceEMailFrameLayout;

  @NonNull
  public final TextView invoiceEMailTextView;

  @NonNull
  public final TextView invoiceName;

  @NonNull
  public final Button invoiceNameButton;

  @NonNull
  public final RelativeLayout invoiceNameRelativeLayout;

  @NonNull
  public final TextView invoiceNameTextView;

  @NonNull
  public final Button payMethodButton;

  @NonNull
  public final FrameLayout payMethodLayout;

  @NonNull
  public final TextView payMethodText;

  @NonNull
  public final Button payNextButton;

  @NonNull
  public final ScrollView payScrollView;

  @NonNull
  public final LinearLayout productMemoLinearLayout;

  @NonNull
  public final TextView productMemoTextView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView productPriceTextView;

  @NonNull
  public final TextView productVipPriceTextView;

  /**
   * Holds the DialogProgressbarMessageBinding built from the view with id progressBar, not that
   * view itself.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final TextView receiverNameTextView;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the order in which bind finds the views, with the two nested bindings in the
   * slots of their container views.
   */
  public FragmentGiftPayPageBinding(@NonNull FrameLayout rootView, @NonNull Button back,
      @NonNull LinearLayout billingPageArea,
      @NonNull FragmentGiftPayInvoiceBinding invoiceContainerLayout,
      @NonNull Button invoiceEMailButton, @NonNull FrameLayout invoiceEMailFrameLayout,
      @NonNull TextView invoiceEMailTextView, @NonNull TextView invoiceName,
      @NonNull Button invoiceNameButton, @NonNull RelativeLayout invoiceNameRelativeLayout,
      @NonNull TextView invoiceNameTextView, @NonNull Button payMethodButton,
      @NonNull FrameLayout payMethodLayout, @NonNull TextView payMethodText,
      @NonNull Button payNextButton, @NonNull ScrollView payScrollView,
      @NonNull LinearLayout productMemoLinearLayout, @NonNull TextView productMemoTextView,
      @NonNull TextView productNameTextView, @NonNull TextView productPriceTextView,
      @NonNull TextView productVipPriceTextView,
      @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull TextView receiverNameTextView, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.billingPageArea = billingPageArea;
    this.invoiceContainerLayout = invoiceContainerLayout;
    this.invoiceEMailButton = invoiceEMailButton;
    this.invoiceEMailFrameLayout = invoiceEMailFrameLayout;
    this.invoiceEMailTextView = invoiceEMailTextView;
    this.invoiceName = invoiceName;
    this.invoiceNameButton = invoiceNameButton;
    this.invoiceNameRelativeLayout = invoiceNameRelativeLayout;
    this.invoiceNameTextView = invoiceNameTextView;
    this.payMethodButton = payMethodButton;
    this.payMethodLayout = payMethodLayout;
    this.payMethodText = payMethodText;
    this.payNextButton = payNextButton;
    this.payScrollView = payScrollView;
    this.productMemoLinearLayout = productMemoLinearLayout;
    this.productMemoTextView = productMemoTextView;
    this.productNameTextView = productNameTextView;
    this.productPriceTextView = productPriceTextView;
    this.productVipPriceTextView = productVipPriceTextView;
    this.progressBar = progressBar;
    this.receiverNameTextView = receiverNameTextView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentGiftPayPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftPayPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, so parent only shapes the layout params and the view
    // is added exactly once below.
    View root = inflater.inflate(R.layout.fragment_gift_pay_page, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first absent id in field order, including the ids checked by the nested binds,
   * which run at their own place in that order. For example, an absent invoiceButton inside the
   * invoice section is reported before invoiceEMailButton is ever checked, and that error comes
   * from FragmentGiftPayInvoiceBinding.bind, not from the throw below.
   */
  @NonNull
  public static FragmentGiftPayPageBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.billingPageArea;
      LinearLayout billingPageArea = ViewBindings.findChildViewById(rootView, id);
      if (billingPageArea == null) {
        break missingId;
      }

      id = R.id.invoiceContainerLayout;
      // Found as a plain View because it is only a container to bind; no widget type is required
      // of it here, but the nested bind casts it to FrameLayout.
      View invoiceContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceContainerLayout == null) {
        break missingId;
      }
      // Runs before the remaining page lookups, so a broken invoice section stops binding at this
      // point; anything the nested bind throws passes straight out of this method, bypassing the
      // missingId error path.
      FragmentGiftPayInvoiceBinding binding_invoiceContainerLayout = FragmentGiftPayInvoiceBinding.bind(invoiceContainerLayout);

      id = R.id.invoiceEMailButton;
      Button invoiceEMailButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceEMailButton == null) {
        break missingId;
      }

      id = R.id.invoiceEMailFrameLayout;
      FrameLayout invoiceEMailFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceEMailFrameLayout == null) {
        break missingId;
      }

      id = R.id.invoiceEMailTextView;
      TextView invoiceEMailTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceEMailTextView == null) {
        break missingId;
      }

      // The layout id here is invoice_name, so it differs from the field name invoiceName;
      // searching the layout for invoiceName will not find this view.
      id = R.id.invoice_name;
      TextView invoiceName = ViewBindings.findChildViewById(rootView, id);
      if (invoiceName == null) {
        break missingId;
      }

      id = R.id.invoiceNameButton;
      Button invoiceNameButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNameButton == null) {
        break missingId;
      }

      id = R.id.invoiceNameRelativeLayout;
      RelativeLayout invoiceNameRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNameRelativeLayout == null) {
        break missingId;
      }

      id = R.id.invoiceNameTextView;
      TextView invoiceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNameTextView == null) {
        break missingId;
      }

      id = R.id.payMethodButton;
      Button payMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (payMethodButton == null) {
        break missingId;
      }

      id = R.id.payMethodLayout;
      FrameLayout payMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (payMethodLayout == null) {
        break missingId;
      }

      id = R.id.payMethodText;
      TextView payMethodText = ViewBindings.findChildViewById(rootView, id);
      if (payMethodText == null) {
        break missingId;
      }

      id = R.id.payNextButton;
      Button payNextButton = ViewBindings.findChildViewById(rootView, id);
      if (payNextButton == null) {
        break missingId;
      }

      id = R.id.payScrollView;
      ScrollView payScrollView = ViewBindings.findChildViewById(rootView, id);
      if (payScrollView == null) {
        break missingId;
      }

      id = R.id.productMemoLinearLayout;
      LinearLayout productMemoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (productMemoLinearLayout == null) {
        break missingId;
      }

      id = R.id.productMemoTextView;
      TextView productMemoTextView = ViewBindings.findChildViewById(rootView, id);
      if (productMemoTextView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.productPriceTextView;
      TextView productPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (productPriceTextView == null) {
        break missingId;
      }

      id = R.id.productVipPriceTextView;
      TextView productVipPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (productVipPriceTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // As with the invoice container, no type is required here; the view found is handed to
      // DialogProgressbarMessageBinding.bind, and only that binding is kept.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Whatever that bind throws leaves this method unchanged, since nothing here catches it.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.receiverNameTextView;
      TextView receiverNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiverNameTextView == null) {
        break missingId;
      }

      // This is the final lookup; once it succeeds, only the root cast in the return remains.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens only here, so a page whose root is not a FrameLayout passes every
      // child check and then fails with ClassCastException.
      return new FragmentGiftPayPageBinding((FrameLayout) rootView, back, billingPageArea,
          binding_invoiceContainerLayout, invoiceEMailButton, invoiceEMailFrameLayout,
          invoiceEMailTextView, invoiceName, invoiceNameButton, invoiceNameRelativeLayout,
          invoiceNameTextView, payMethodButton, payMethodLayout, payMethodText, payNextButton,
          payScrollView, productMemoLinearLayout, productMemoTextView, productNameTextView,
          productPriceTextView, productVipPriceTextView, binding_progressBar, receiverNameTextView,
          title);
    }
    // Reached only through a break, so the id named is always one of this page's own lookups;
    // failures inside the two nested bindings never get here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
