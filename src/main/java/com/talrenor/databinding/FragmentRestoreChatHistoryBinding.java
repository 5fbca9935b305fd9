/*
 * Binds the chat-history restore layout, whose root is a FrameLayout, to seventeen required child
 * views: texts, buttons, three progress bars and four RelativeLayout containers. Callers either
 * inflate the layout through the two inflate overloads or hand an existing view to bind; both
 * paths end in bind. It resolves every child by id under the root and only then builds the
 * instance. A missing child stops the lookups at once and becomes a NullPointerException naming
 * its resource id, so a binding returned by bind has no null field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentRestoreChatHistoryBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to FrameLayout; if the layout's root is another
   * type, bind throws ClassCastException after all seventeen lookups succeed.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView backupHistoryText;

  @NonNull
  public final Button cancel;

  /**
   * circleProgressBar, progressBar and statusProgressbar are three distinct ProgressBar fields,
   * each bound from its own id, so they are separate views.
   */
  @NonNull
  public final ProgressBar circleProgressBar;

  @NonNull
  public final TextView fileSizeText;

  @NonNull
  public final RelativeLayout googleAccount;

  /**
   * googleAccountText and googleAccountTextView are two separate TextViews resolved from two
   * different ids, not two names for one view.
   */
  @NonNull
  public final TextView googleAccountText;

  @NonNull
  public final TextView googleAccountTextView;

  @NonNull
  public final TextView lastTimeText;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final RelativeLayout progressArea1;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressPercentText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final Button restoreChatBtn;

  @NonNull
  public final Button skipRestoreBtn;

  @NonNull
  public final ProgressBar statusProgressbar;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentRestoreChatHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView backupHistoryText, @NonNull Button cancel,
      @NonNull ProgressBar circleProgressBar, @NonNull TextView fileSizeText,
      @NonNull RelativeLayout googleAccount, @NonNull TextView googleAccountText,
      @NonNull TextView googleAccountTextView, @NonNull TextView lastTimeText,
      @NonNull RelativeLayout progress, @NonNull RelativeLayout progressArea1,
      @NonNull ProgressBar progressBar, @NonNull TextView progressPercentText,
      @NonNull TextView progressText, @NonNull Button restoreChatBtn,
      @NonNull Button skipRestoreBtn, @NonNull ProgressBar statusProgressbar,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backupHistoryText = backupHistoryText;
    this.cancel = cancel;
    this.circleProgressBar = circleProgressBar;
    this.fileSizeText = fileSizeText;
    this.googleAccount = googleAccount;
    this.googleAccountText = googleAccountText;
    this.googleAccountTextView = googleAccountTextView;
    this.lastTimeText = lastTimeText;
    this.progress = progress;
    this.progressArea1 = progressArea1;
    this.progressBar = progressBar;
    this.progressPercentText = progressPercentText;
    this.progressText = progressText;
    this.restoreChatBtn = restoreChatBtn;
    this.skipRestoreBtn = skipRestoreBtn;
    this.statusProgressbar = statusProgressbar;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the ViewBinding return type to FrameLayout, so callers get the concrete root without
    // a cast.
    return rootView;
  }

  @NonNull
  public static FragmentRestoreChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides later where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestoreChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is fixed here so the inflater returns the layout's own root; a given parent only
    // supplies LayoutParams. Attaching happens below only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_restore_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestoreChatHistoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error.
    int id;
    missingId: {
      // Lookups run in field order, so when several children are missing the exception names the
      // earliest; for example, it names cancel rather than titleLayout if both are absent.
      id = R.id.backupHistoryText;
      TextView backupHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (backupHistoryText == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.circleProgressBar;
      ProgressBar circleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressBar == null) {
        break missingId;
      }

      id = R.id.fileSizeText;
      TextView fileSizeText = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeText == null) {
        break missingId;
      }

      id = R.id.googleAccount;
      RelativeLayout googleAccount = ViewBindings.findChildViewById(rootView, id);
      if (googleAccount == null) {
        break missingId;
      }

      id = R.id.googleAccountText;
      TextView googleAccountText = ViewBindings.findChildViewById(rootView, id);
      if (googleAccountText == null) {
        break missingId;
      }

      id = R.id.googleAccountTextView;
      TextView googleAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (googleAccountTextView == null) {
        break missingId;
      }

      id = R.id.lastTimeText;
      TextView lastTimeText = ViewBindings.findChildViewById(rootView, id);
      if (lastTimeText == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressArea1;
      RelativeLayout progressArea1 = ViewBindings.findChildViewById(rootView, id);
      if (progressArea1 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressPercentText;
      TextView progressPercentText = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentText == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.restoreChatBtn;
      Button restoreChatBtn = ViewBindings.findChildViewById(rootView, id);
      if (restoreChatBtn == null) {
        break missingId;
      }

      id = R.id.skipRestoreBtn;
      Button skipRestoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipRestoreBtn == null) {
        break missingId;
      }

      id = R.id.statusProgressbar;
      ProgressBar statusProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (statusProgressbar == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups returned non-null, so every field of the new
      // instance refers to a real view.
      return new FragmentRestoreChatHistoryBinding((FrameLayout) rootView, backupHistoryText,
          cancel, circleProgressBar, fileSizeText, googleAccount, googleAccountText,
          googleAccountTextView, lastTimeText, progress, progressArea1, progressBar,
          progressPercentText, progressText, restoreChatBtn, skipRestoreBtn, statusProgressbar,
          titleLayout);
    }
    // The labeled break leaves id at the failing lookup's value. getResourceName turns it into a
    // readable name such as package:id/skipRestoreBtn, so the thrown message points at the exact
    // child missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
