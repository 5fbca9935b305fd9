/*
 * Holds typed references to the views of the adapter_red_envelope_details_footer layout, so
 * callers need no repeated id lookups. Both inflate overloads create the layout and pass its root
 * to bind. bind resolves the two required text views, builds an immutable binding, and throws as
 * soon as one of them is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterRedEnvelopeDetailsFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView transRecordText;

  public AdapterRedEnvelopeDetailsFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout footer, @NonNull TextView textView8,
      @NonNull TextView transRecordText) {
    this.rootView = rootView;
    this.footer = footer;
    this.textView8 = textView8;
    this.transRecordText = transRecordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root, so the layout_ attributes
    // on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params get built. Attaching here would make inflate
    // return the parent instead of the inflated root.
    View root = inflater.inflate(R.layout.adapter_red_envelope_details_footer, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // footer is taken from the root by a cast, not by a lookup. A root that is not a
      // LinearLayout throws ClassCastException before any child is searched.
      LinearLayout footer = (LinearLayout) rootView;

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.transRecordText;
      TextView transRecordText = ViewBindings.findChildViewById(rootView, id);
      if (transRecordText == null) {
        break missingId;
      }

      return new AdapterRedEnvelopeDetailsFooterBinding((LinearLayout) rootView, footer, textView8,
          transRecordText);
    }
    // id still holds the lookup that failed, so only the first absent view is named.
    // getResourceName gives that id in its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
