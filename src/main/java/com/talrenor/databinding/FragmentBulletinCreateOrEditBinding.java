/*
 * Gives typed access to the views of the fragment_bulletin_create_or_edit layout: title and
 * content edit fields, back, done and attachment buttons, their containers, a scroll view and a
 * progress panel. inflate builds the tree and passes its root to bind. bind looks up eleven
 * children in alphabetical order of id and throws on the first that is absent. The progress panel
 * is an included layout, so it is wrapped in its own binding during the walk. All other children
 * are kept as views.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBulletinCreateOrEditBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button attachmentButton;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final Button backButton;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final EditText contentEditText;

  @NonNull
  public final Button doneButton;

  /**
   * Binding of an included layout, not a view; its root is the child found by R.id.progressDialog.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText titleEditText;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Parameters are in the same order as the fields, and bind passes them by position, so adding a
   * view means changing both together.
   */
  public FragmentBulletinCreateOrEditBinding(@NonNull RelativeLayout rootView,
      @NonNull Button attachmentButton, @NonNull LinearLayout attachmentLayout,
      @NonNull Button backButton, @NonNull RelativeLayout buttonLayout,
      @NonNull EditText contentEditText, @NonNull Button doneButton,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull ScrollView scrollView,
      @NonNull EditText titleEditText, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.attachmentButton = attachmentButton;
    this.attachmentLayout = attachmentLayout;
    this.backButton = backButton;
    this.buttonLayout = buttonLayout;
    this.contentEditText = contentEditText;
    this.doneButton = doneButton;
    this.progressDialog = progressDialog;
    this.scrollView = scrollView;
    this.titleEditText = titleEditText;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulletinCreateOrEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulletinCreateOrEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attachToParent true needs a non-null parent because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_bulletin_create_or_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulletinCreateOrEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is set before each lookup, so a break leaves it at the failing view. If everything
    // through doneButton is found but progressDialog is not, the error names R.id.progressDialog
    // and later views are not checked.
    missingId: {
      id = R.id.attachmentButton;
      Button attachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (attachmentButton == null) {
        break missingId;
      }

      id = R.id.attachmentLayout;
      LinearLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.contentEditText;
      EditText contentEditText = ViewBindings.findChildViewById(rootView, id);
      if (contentEditText == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The nested bind runs mid-walk, so a view missing inside the progress layout throws from
      // that bind before scrollView and the rest are looked up.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleEditText;
      EditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; casting the root throws ClassCastException
      // if it is not a RelativeLayout.
      return new FragmentBulletinCreateOrEditBinding((RelativeLayout) rootView, attachmentButton,
          attachmentLayout, backButton, buttonLayout, contentEditText, doneButton,
          binding_progressDialog, scrollView, titleEditText, titleLayout, titleTextView);
    }
    // getResourceName turns the numeric id into the full resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
