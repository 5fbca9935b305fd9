/*
 * Binds the views of the backup chat history layout into one object with a final field per view,
 * so callers reach them without repeated lookups. Callers get an instance in one of two ways:
 * inflate builds the layout and then delegates to bind, or bind is called directly on a view that
 * already exists. bind looks up each required id under the root and stops at the first one not
 * found, throwing with that id's resource name. Otherwise it passes every view to the constructor,
 * and the instance holds no other state.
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

public final class FragmentBackupChatHistoryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, and the object getRoot returns. bind fills it by casting the view
   * it was given, so the layout's top element must be a FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final TextView backupHistoryText;

  @NonNull
  public final Button cancel;

  @NonNull
  public final ProgressBar circleProgressBar;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView fileSizeText;

  @NonNull
  public final Button fullBackUpBtn;

  @NonNull
  public final RelativeLayout googleAccount;

  @NonNull
  public final TextView googleAccountText;

  @NonNull
  public final TextView googleAccountTextView;

  @NonNull
  public final TextView lastTimeText;

  /**
   * Distinct from progressBar: this field is the RelativeLayout bound to R.id.progress, while
   * progressBar is a ProgressBar bound to its own id.
   */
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
  public final Button quickBackUpBtn;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Stores the views exactly as given without checking them; bind is the path that makes sure each
   * one was found before calling this.
   */
  public FragmentBackupChatHistoryBinding(@NonNull FrameLayout rootView, @NonNull Button back,
      @NonNull TextView backupHistoryText, @NonNull Button cancel,
      @NonNull ProgressBar circleProgressBar, @NonNull Button delete,
      @NonNull TextView fileSizeText, @NonNull Button fullBackUpBtn,
      @NonNull RelativeLayout googleAccount, @NonNull TextView googleAccountText,
      @NonNull TextView googleAccountTextView, @NonNull TextView lastTimeText,
      @NonNull RelativeLayout progress, @NonNull RelativeLayout progressArea1,
      @NonNull ProgressBar progressBar, @NonNull TextView progressPercentText,
      @NonNull TextView progressText, @NonNull Button quickBackUpBtn,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.back = back;
    this.backupHistoryText = backupHistoryText;
    this.cancel = cancel;
    this.circleProgressBar = circleProgressBar;
    this.delete = delete;
    this.fileSizeText = fileSizeText;
    this.fullBackUpBtn = fullBackUpBtn;
    this.googleAccount = googleAccount;
    this.googleAccountText = googleAccountText;
    this.googleAccountTextView = googleAccountTextView;
    this.lastTimeText = lastTimeText;
    this.progress = progress;
    this.progressArea1 = progressArea1;
    this.progressBar = progressBar;
    this.progressPercentText = progressPercentText;
    this.progressText = progressText;
    this.quickBackUpBtn = quickBackUpBtn;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes get no parent to produce layout
   * params and the view is not attached anywhere.
   */
  @NonNull
  public static FragmentBackupChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attachToParent is true, because the view is added by
    // hand below. That way the value used is the layout's own FrameLayout and not the parent,
    // which the inflater would return when attaching. parent is still passed so the root's layout
    // params are built from it.
    View root = inflater.inflate(R.layout.fragment_backup_chat_history, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order from back to titleLayout. The first id not found ends the search,
   * so only that one is reported even if later ones are absent too.
   */
  @NonNull
  public static FragmentBackupChatHistoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this labeled block to the error code after it; reaching the
    // return means all eighteen child views were found.
    missingId: {
      id = R.id.back;
      // findChildViewById searches below rootView and does not match rootView itself, so an id
      // placed on the root would not be found here.
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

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

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.fileSizeText;
      TextView fileSizeText = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeText == null) {
        break missingId;
      }

      id = R.id.fullBackUpBtn;
      Button fullBackUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (fullBackUpBtn == null) {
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

      id = R.id.quickBackUpBtn;
      Button quickBackUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (quickBackUpBtn == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; another root type fails here with
      // ClassCastException rather than with the missing-view message.
      return new FragmentBackupChatHistoryBinding((FrameLayout) rootView, back, backupHistoryText,
          cancel, circleProgressBar, delete, fileSizeText, fullBackUpBtn, googleAccount,
          googleAccountText, googleAccountTextView, lastTimeText, progress, progressArea1,
          progressBar, progressPercentText, progressText, quickBackUpBtn, titleLayout);
    }
    // For example, if back and backupHistoryText are found but cancel is not, id still holds
    // R.id.cancel. getResourceName then yields a name of the form package:id/cancel for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
