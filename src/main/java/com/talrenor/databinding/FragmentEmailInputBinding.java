/*
 * Binds the fragment_email_input layout's views into typed fields: back and next buttons, a
 * ClearableEditText for the email, a text label and a title bar. inflate creates the view tree
 * without attaching it, optionally adds it to the parent, and hands the root to bind. bind
 * collects the five required children in a fixed sequence and builds the binding only when all are
 * found; otherwise it throws, naming the first absent one.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class FragmentEmailInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ClearableEditText etEmail;

  @NonNull
  public final TextView text1;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentEmailInputBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull Button btnNext, @NonNull ClearableEditText etEmail, @NonNull TextView text1,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnNext = btnNext;
    this.etEmail = etEmail;
    this.text1 = text1;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied here, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_email_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.etEmail;
      // The lookup is typed by the target variable, so a view with this ID that is not a
      // ClearableEditText throws ClassCastException here rather than yielding null.
      ClearableEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new FragmentEmailInputBinding((LinearLayout) rootView, backButton, btnNext, etEmail,
          text1, titleLayout);
    }
    // This line is reached only through a break, so id holds the missing view's ID. For example,
    // it is etEmail when both buttons resolved but the edit text did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
