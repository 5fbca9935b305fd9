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

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class NotifyToastBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textSay;

  @NonNull
  public final TextView textWho;

/**
 * textSay and textWho are distinct TextViews of the same type; swapping the arguments compiles but
 * swaps their roles.
 */
public NotifyToastBinding(@NonNull LinearLayout rootView, @NonNull TextView textSay,
      @NonNull TextView textWho) {
    this.rootView = rootView;
    this.textSay = textSay;
    this.textWho = textWho;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() starts from the layout root.
    View root = inflater.inflate(R.layout.notify_toast, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyToastBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // textSay is checked before textWho, so if both are missing only textSay is reported.
    missingId: {
      id = R.id.textSay;
      TextView textSay = ViewBindings.findChildViewById(rootView, id);
      if (textSay == null) {
        break missingId;
      }

      id = R.id.textWho;
      TextView textWho = ViewBindings.findChildViewById(rootView, id);
      if (textWho == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException if the layout root is not a LinearLayout.
      return new NotifyToastBinding((LinearLayout) rootView, textSay, textWho);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
