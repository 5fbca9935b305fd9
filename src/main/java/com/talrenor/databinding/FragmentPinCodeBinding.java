/*
 * Gives typed, final access to the views of the fragment_pin_code layout: a back button, eleven
 * image buttons, four EditTexts, and text, image and container views under a ConstraintLayout
 * root. Callers use either inflate overload or call bind on an already inflated view; every path
 * ends in bind, which resolves all 22 child ids in a fixed order and hands them to the private
 * constructor. No instance is created unless every id was found, so none of the public fields is
 * ever null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentPinCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  /**
   * btnPin0 through btnPin9 and btnPinBack all share the ImageButton type, so the compiler cannot
   * catch them being passed to the constructor in the wrong order.
   */
  @NonNull
  public final ImageButton btnPin0;

  @NonNull
  public final ImageButton btnPin1;

  @NonNull
  public final ImageButton btnPin2;

  @NonNull
  public final ImageButton btnPin3;

  @NonNull
  public final ImageButton btnPin4;

  @NonNull
  public final ImageButton btnPin5;

  @NonNull
  public final ImageButton btnPin6;

  @NonNull
  public final ImageButton btnPin7;

  @NonNull
  public final ImageButton btnPin8;

  @NonNull
  public final ImageButton btnPin9;

  @NonNull
  public final ImageButton btnPinBack;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView icBox;

  @NonNull
  public final EditText pinA;

  @NonNull
  public final EditText pinB;

  @NonNull
  public final EditText pinC;

  @NonNull
  public final TextView pinCodeTitle;

  /**
   * pinD is declared after pinCodeTitle, not next to pinC, because members follow the sorted id
   * names, where pin_code_title falls between pin_c and pin_d.
   */
  @NonNull
  public final EditText pinD;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final RelativeLayout top;

  /**
   * Takes 23 positional arguments whose order must match the call in bind exactly; runs of
   * neighbouring parameters share a type, so a swap would still compile and silently wire the
   * wrong view to a field.
   */
  private FragmentPinCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull ImageButton btnPin0, @NonNull ImageButton btnPin1, @NonNull ImageButton btnPin2,
      @NonNull ImageButton btnPin3, @NonNull ImageButton btnPin4, @NonNull ImageButton btnPin5,
      @NonNull ImageButton btnPin6, @NonNull ImageButton btnPin7, @NonNull ImageButton btnPin8,
      @NonNull ImageButton btnPin9, @NonNull ImageButton btnPinBack,
      @NonNull TextView hintText, @NonNull ImageView icBox, @NonNull EditText pinA,
      @NonNull EditText pinB, @NonNull EditText pinC, @NonNull TextView pinCodeTitle,
      @NonNull EditText pinD, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout titleLayout, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPin0 = btnPin0;
    this.btnPin1 = btnPin1;
    this.btnPin2 = btnPin2;
    this.btnPin3 = btnPin3;
    this.btnPin4 = btnPin4;
    this.btnPin5 = btnPin5;
    this.btnPin6 = btnPin6;
    this.btnPin7 = btnPin7;
    this.btnPin8 = btnPin8;
    this.btnPin9 = btnPin9;
    this.btnPinBack = btnPinBack;
    this.hintText = hintText;
    this.icBox = icBox;
    this.pinA = pinA;
    this.pinB = pinB;
    this.pinC = pinC;
    this.pinCodeTitle = pinCodeTitle;
    this.pinD = pinD;
    this.scrollView = scrollView;
    this.titleLayout = titleLayout;
    this.top = top;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows ViewBinding's View return type to ConstraintLayout, so callers can use
    // layout-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the XML are not resolved against any
    // container, and the view is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done with addView after inflating rather than by the inflater, and bind runs
    // on the same root either way; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_pin_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinCodeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves its id behind for the error.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several ids are absent the error names the
      // earliest: if both pin_b and top are missing, the message reports pin_b and top is never
      // searched.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_pin0;
      // findChildViewById searches the views below rootView rather than rootView itself, so an id
      // placed on the root element would not be found here.
      ImageButton btnPin0 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin0 == null) {
        break missingId;
      }

      id = R.id.btn_pin1;
      ImageButton btnPin1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin1 == null) {
        break missingId;
      }

      id = R.id.btn_pin2;
      ImageButton btnPin2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin2 == null) {
        break missingId;
      }

      id = R.id.btn_pin3;
      ImageButton btnPin3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin3 == null) {
        break missingId;
      }

      id = R.id.btn_pin4;
      ImageButton btnPin4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin4 == null) {
        break missingId;
      }

      id = R.id.btn_pin5;
      ImageButton btnPin5 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin5 == null) {
        break missingId;
      }

      id = R.id.btn_pin6;
      ImageButton btnPin6 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin6 == null) {
        break missingId;
      }

      id = R.id.btn_pin7;
      ImageButton btnPin7 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin7 == null) {
        break missingId;
      }

      id = R.id.btn_pin8;
      ImageButton btnPin8 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin8 == null) {
        break missingId;
      }

      id = R.id.btn_pin9;
      ImageButton btnPin9 = ViewBindings.findChildViewById(rootView, id);
      if (btnPin9 == null) {
        break missingId;
      }

      id = R.id.btn_pin_back;
      ImageButton btnPinBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPinBack == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.icBox;
      ImageView icBox = ViewBindings.findChildViewById(rootView, id);
      if (icBox == null) {
        break missingId;
      }

      id = R.id.pin_a;
      EditText pinA = ViewBindings.findChildViewById(rootView, id);
      if (pinA == null) {
        break missingId;
      }

      id = R.id.pin_b;
      EditText pinB = ViewBindings.findChildViewById(rootView, id);
      if (pinB == null) {
        break missingId;
      }

      id = R.id.pin_c;
      EditText pinC = ViewBindings.findChildViewById(rootView, id);
      if (pinC == null) {
        break missingId;
      }

      id = R.id.pin_code_title;
      TextView pinCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeTitle == null) {
        break missingId;
      }

      id = R.id.pin_d;
      EditText pinD = ViewBindings.findChildViewById(rootView, id);
      if (pinD == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Only reached when all 22 lookups succeeded; the root cast needs the inflated layout's top
      // element to be a ConstraintLayout, otherwise ClassCastException is thrown instead of the
      // missing-view error.
      return new FragmentPinCodeBinding((ConstraintLayout) rootView, btnBack, btnPin0, btnPin1,
          btnPin2, btnPin3, btnPin4, btnPin5, btnPin6, btnPin7, btnPin8, btnPin9, btnPinBack,
          hintText, icBox, pinA, pinB, pinC, pinCodeTitle, pinD, scrollView, titleLayout, top);
    }
    // getResourceName turns the failing integer id into its package, type and entry name, of the
    // form package:id/pin_b, so the message identifies the view without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
