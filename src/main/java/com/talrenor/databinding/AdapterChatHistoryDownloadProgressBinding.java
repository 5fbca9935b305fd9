/*
 * Binds the download-progress chat row views, a hint label and a progress bar, which the layout
 * places directly inside a parent the caller supplies. inflate does not return a new root: it adds
 * the layout's views to parent and then binds parent itself, so getRoot returns the caller's
 * container.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatHistoryDownloadProgressBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView downloadHint;

  @NonNull
  public final ProgressBar downloadProgressBar;

  public AdapterChatHistoryDownloadProgressBinding(@NonNull View rootView,
      @NonNull TextView downloadHint, @NonNull ProgressBar downloadProgressBar) {
    this.rootView = rootView;
    this.downloadHint = downloadHint;
    this.downloadProgressBar = downloadProgressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryDownloadProgressBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent is required because the layout is attached into it; a null parent fails here with the
    // message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.adapter_chat_history_download_progress, parent);
    // The lookups start from parent, so the hint and bar are found among everything parent holds,
    // not only the views just inflated.
    return bind(parent);
  }

  @NonNull
  public static AdapterChatHistoryDownloadProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.downloadHint;
      TextView downloadHint = ViewBindings.findChildViewById(rootView, id);
      if (downloadHint == null) {
        break missingId;
      }

      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      return new AdapterChatHistoryDownloadProgressBinding(rootView, downloadHint,
          downloadProgressBar);
    }
    // The message names whichever of downloadHint and downloadProgressBar, checked in that order,
    // was not found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
