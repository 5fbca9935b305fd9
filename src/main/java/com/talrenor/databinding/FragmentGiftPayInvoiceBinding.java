/*
 * Wraps one inflated fragment_gift_pay_invoice view tree and exposes its root FrameLayout plus 23
 * required descendants as final fields. Callers get an instance either from inflate, which
 * inflates the layout and hands the root to bind, or by calling bind directly on an existing tree.
 * bind looks up every view by id in a fixed order, and the constructor runs only after all 23
 * lookups succeed, so a built instance never holds a null view. A tree missing any of these ids
 * fails with a NullPointerException naming that id, rather than yielding a partly filled object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

/**
 * Instances are immutable holders: every field is final and set once in the constructor, and
 * nothing in this class changes the views they point to.
 */
public final class FragmentGiftPayInvoiceBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to FrameLayout there, so a layout whose root is another
   * type fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button invoiceAddrButton;

  @NonNull
  public final FrameLayout invoiceAddrFrameLayout;

  @NonNull
  public final FrameLayout invoiceAddrInfoFrameLayout;

  @NonNull
  public final TextView invoiceAddrTextView;

  @NonNull
  public final Button invoiceAddrZipButton;

  @NonNull
  public final TextView invoiceAddrZipTextView;

  @NonNull
  public final Button invoiceButton;

  @NonNull
  public final FrameLayout invoiceCityFrameLayout;

  @NonNull
  public final TextView invoiceCityTextView;

  @NonNull
  public final TextView invoiceDonateUnitNameTextView;

  @NonNull
  public final TextView invoiceDonateUnitNameTitle;

  @NonNull
  public final RelativeLayout invoiceDonateUnitRelativeLayout;

  @NonNull
  public final LinearLayout invoiceInfoLayout;

  @NonNull
  public final LinearLayout invoiceLinerLayout;

  @NonNull
  public final Button invoiceRecordButton;

  @NonNull
  public final FrameLayout invoiceRecordFrameLayout;

  @NonNull
  public final Button invoiceSMSButton;

  @NonNull
  public final FrameLayout invoiceSMSFrameLayout;

  @NonNull
  public final TextView invoiceSMSTextView;

  @NonNull
  public final TextView invoiceSessionTextView;

  @NonNull
  public final TextView invoiceTypeTextView;

  @NonNull
  public final SwitchMaterial switchInvoice;

  @NonNull
  public final TextView tvCarrierSetting;

  /**
   * Stores references only and does no null checks of its own; the non-null guarantee on the
   * fields comes from bind, which both inflate overloads go through.
   */
  public FragmentGiftPayInvoiceBinding(@NonNull FrameLayout rootView,
      @NonNull Button invoiceAddrButton, @NonNull FrameLayout invoiceAddrFrameLayout,
      @NonNull FrameLayout invoiceAddrInfoFrameLayout, @NonNull TextView invoiceAddrTextView,
      @NonNull Button invoiceAddrZipButton, @NonNull TextView invoiceAddrZipTextView,
      @NonNull Button invoiceButton, @NonNull FrameLayout invoiceCityFrameLayout,
      @NonNull TextView invoiceCityTextView, @NonNull TextView invoiceDonateUnitNameTextView,
      @NonNull TextView invoiceDonateUnitNameTitle,
      @NonNull RelativeLayout invoiceDonateUnitRelativeLayout,
      @NonNull LinearLayout invoiceInfoLayout, @NonNull LinearLayout invoiceLinerLayout,
      @NonNull Button invoiceRecordButton, @NonNull FrameLayout invoiceRecordFrameLayout,
      @NonNull Button invoiceSMSButton, @NonNull FrameLayout invoiceSMSFrameLayout,
      @NonNull TextView invoiceSMSTextView, @NonNull TextView invoiceSessionTextView,
      @NonNull TextView invoiceTypeTextView, @NonNull SwitchMaterial switchInvoice,
      @NonNull TextView tvCarrierSetting) {
    this.rootView = rootView;
    this.invoiceAddrButton = invoiceAddrButton;
    this.invoiceAddrFrameLayout = invoiceAddrFrameLayout;
    this.invoiceAddrInfoFrameLayout = invoiceAddrInfoFrameLayout;
    this.invoiceAddrTextView = invoiceAddrTextView;
    this.invoiceAddrZipButton = invoiceAddrZipButton;
    this.invoiceAddrZipTextView = invoiceAddrZipTextView;
    this.invoiceButton = invoiceButton;
    this.invoiceCityFrameLayout = invoiceCityFrameLayout;
    this.invoiceCityTextView = invoiceCityTextView;
    this.invoiceDonateUnitNameTextView = invoiceDonateUnitNameTextView;
    this.invoiceDonateUnitNameTitle = invoiceDonateUnitNameTitle;
    this.invoiceDonateUnitRelativeLayout = invoiceDonateUnitRelativeLayout;
    this.invoiceInfoLayout = invoiceInfoLayout;
    this.invoiceLinerLayout = invoiceLinerLayout;
    this.invoiceRecordButton = invoiceRecordButton;
    this.invoiceRecordFrameLayout = invoiceRecordFrameLayout;
    this.invoiceSMSButton = invoiceSMSButton;
    this.invoiceSMSFrameLayout = invoiceSMSFrameLayout;
    this.invoiceSMSTextView = invoiceSMSTextView;
    this.invoiceSessionTextView = invoiceSessionTextView;
    this.invoiceTypeTextView = invoiceTypeTextView;
    this.switchInvoice = switchInvoice;
    this.tvCarrierSetting = tvCarrierSetting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object bind received, not a copy, so changes made through it affect the
    // bound tree.
    return rootView;
  }

  @NonNull
  public static FragmentGiftPayInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout attributes from the XML are
    // not turned into layout params; use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftPayInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater build layout params suited to the
    // parent from the root's layout attributes without attaching it, so the single attachment
    // happens only in the branch below.
    View root = inflater.inflate(R.layout.fragment_gift_pay_invoice, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // An attached or detached root is bound the same way, so both paths give identical field
    // values.
    return bind(root);
  }

  /**
   * Accepts any view, including one inflated elsewhere or found inside a larger tree, as long as
   * it is a FrameLayout holding descendants with all 23 ids. Lookups follow field order, so when
   * several views are absent only the first is reported: with both invoiceCityTextView and
   * switchInvoice missing, id still holds invoiceCityTextView when the block is left, and the
   * error names it.
   */
  @NonNull
  public static FragmentGiftPayInvoiceBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id, which names it in the error.
    int id;
    // The labelled block has a single exit for failures: each break leaves id holding the failing
    // resource, and only the return at the end of the block avoids the throw below.
    missingId: {
      id = R.id.invoiceAddrButton;
      // findChildViewById is generic, so the result is cast to Button on assignment; a view with
      // this id but another class throws ClassCastException here instead of a missing-view error.
      Button invoiceAddrButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAddrButton == null) {
        break missingId;
      }

      id = R.id.invoiceAddrFrameLayout;
      FrameLayout invoiceAddrFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAddrFrameLayout == null) {
        break missingId;
      }

      id = R.id.invoiceAddrInfoFrameLayout;
      FrameLayout invoiceAddrInfoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAddrInfoFrameLayout == null) {
        break missingId;
      }

      id = R.id.invoiceAddrTextView;
      TextView invoiceAddrTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAddrTextView == null) {
        break missingId;
      }

      id = R.id.invoiceAddrZipButton;
      Button invoiceAddrZipButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAddrZipButton == null) {
        break missingId;
      }

      id = R.id.invoiceAddrZipTextView;
      TextView invoiceAddrZipTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAddrZipTextView == null) {
        break missingId;
      }

      id = R.id.invoiceButton;
      Button invoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceButton == null) {
        break missingId;
      }

      id = R.id.invoiceCityFrameLayout;
      FrameLayout invoiceCityFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceCityFrameLayout == null) {
        break missingId;
      }

      id = R.id.invoiceCityTextView;
      TextView invoiceCityTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceCityTextView == null) {
        break missingId;
      }

      id = R.id.invoiceDonateUnitNameTextView;
      TextView invoiceDonateUnitNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDonateUnitNameTextView == null) {
        break missingId;
      }

      id = R.id.invoiceDonateUnitNameTitle;
      TextView invoiceDonateUnitNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDonateUnitNameTitle == null) {
        break missingId;
      }

      id = R.id.invoiceDonateUnitRelativeLayout;
      RelativeLayout invoiceDonateUnitRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDonateUnitRelativeLayout == null) {
        break missingId;
      }

      id = R.id.invoiceInfoLayout;
      LinearLayout invoiceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceInfoLayout == null) {
        break missingId;
      }

      id = R.id.invoiceLinerLayout;
      LinearLayout invoiceLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceLinerLayout == null) {
        break missingId;
      }

      id = R.id.invoiceRecordButton;
      Button invoiceRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceRecordButton == null) {
        break missingId;
      }

      id = R.id.invoiceRecordFrameLayout;
      FrameLayout invoiceRecordFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceRecordFrameLayout == null) {
        break missingId;
      }

      id = R.id.invoiceSMSButton;
      Button invoiceSMSButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSMSButton == null) {
        break missingId;
      }

      id = R.id.invoiceSMSFrameLayout;
      FrameLayout invoiceSMSFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSMSFrameLayout == null) {
        break missingId;
      }

      id = R.id.invoiceSMSTextView;
      TextView invoiceSMSTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSMSTextView == null) {
        break missingId;
      }

      id = R.id.invoiceSessionTextView;
      TextView invoiceSessionTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSessionTextView == null) {
        break missingId;
      }

      id = R.id.invoiceTypeTextView;
      TextView invoiceTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTypeTextView == null) {
        break missingId;
      }

      // The same rule applies to the switch: the view found must be a SwitchMaterial or a subclass
      // of it, or the assignment throws ClassCastException.
      id = R.id.switchInvoice;
      SwitchMaterial switchInvoice = ViewBindings.findChildViewById(rootView, id);
      if (switchInvoice == null) {
        break missingId;
      }

      id = R.id.tvCarrierSetting;
      TextView tvCarrierSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvCarrierSetting == null) {
        break missingId;
      }

      // Reached only after all 23 lookups return non-null. The root cast comes after the child
      // checks, so a root of the wrong type that is also missing children reports the missing
      // child first.
      return new FragmentGiftPayInvoiceBinding((FrameLayout) rootView, invoiceAddrButton,
          invoiceAddrFrameLayout, invoiceAddrInfoFrameLayout, invoiceAddrTextView,
          invoiceAddrZipButton, invoiceAddrZipTextView, invoiceButton, invoiceCityFrameLayout,
          invoiceCityTextView, invoiceDonateUnitNameTextView, invoiceDonateUnitNameTitle,
          invoiceDonateUnitRelativeLayout, invoiceInfoLayout, invoiceLinerLayout,
          invoiceRecordButton, invoiceRecordFrameLayout, invoiceSMSButton, invoiceSMSFrameLayout,
          invoiceSMSTextView, invoiceSessionTextView, invoiceTypeTextView, switchInvoice,
          tvCarrierSetting);
    }
    // The numeric id is turned into its full resource name only on this failure path, so a
    // successful bind does no name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and therefore from both inflate overloads; after an inflate with
    // attachToParent true, the root is already inside parent when this is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
