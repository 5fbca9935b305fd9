/*
 * Binds the audio chat row, whose LinearLayout root holds ten required views: the audio text and
 * layout, a checkbox area, content containers, a download area, an image view, a ViewStub and a
 * SwipeLayout. The inflate overloads create the layout and pass its root to bind. bind resolves
 * each child once, in the same order the constructor takes them, and stores them in final fields,
 * so callers set up the row without further lookups. If any lookup fails, no binding is created at
 * all.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimAudioBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView audioHimTxt;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RelativeLayout contentHimArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout downloadArea;

  @NonNull
  public final ImageView leftView;

  /**
   * Holds the ViewStub found at bind time, which is useful only until the stub is inflated and
   * replaced in the hierarchy.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final SwipeLayout swipeLayout;

  public AdapterChatHistoryFromHimAudioBinding(@NonNull LinearLayout rootView,
      @NonNull TextView audioHimTxt, @NonNull LinearLayout audioLayout,
      @NonNull RelativeLayout checkboxArea, @NonNull LinearLayout content,
      @NonNull RelativeLayout contentHimArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull LinearLayout downloadArea, @NonNull ImageView leftView,
      @NonNull ViewStub quoteHim, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.audioHimTxt = audioHimTxt;
    this.audioLayout = audioLayout;
    this.checkboxArea = checkboxArea;
    this.content = content;
    this.contentHimArea = contentHimArea;
    this.contentLayout = contentLayout;
    this.downloadArea = downloadArea;
    this.leftView = leftView;
    this.quoteHim = quoteHim;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent provides layout params and attachToParent alone decides
    // whether the row is added to it.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimAudioBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.audioHimTxt;
      TextView audioHimTxt = ViewBindings.findChildViewById(rootView, id);
      if (audioHimTxt == null) {
        break missingId;
      }

      id = R.id.audioLayout;
      LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentHimArea;
      RelativeLayout contentHimArea = ViewBindings.findChildViewById(rootView, id);
      if (contentHimArea == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.downloadArea;
      LinearLayout downloadArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadArea == null) {
        break missingId;
      }

      // The layout id is left_view while the field is leftView; the lookup uses the id as written
      // in the layout.
      id = R.id.left_view;
      ImageView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      // This must run before the stub is inflated; once inflated, the ViewStub is no longer in the
      // tree, so this lookup would return null and bind would throw naming quoteHim.
      id = R.id.quoteHim;
      ViewStub quoteHim = ViewBindings.findChildViewById(rootView, id);
      if (quoteHim == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root, matching getRoot's return type.
      return new AdapterChatHistoryFromHimAudioBinding((LinearLayout) rootView, audioHimTxt,
          audioLayout, checkboxArea, content, contentHimArea, contentLayout, downloadArea,
          leftView, quoteHim, swipeLayout);
    }
    // When several views are missing, only the first in lookup order is reported; if both content
    // and swipeLayout are absent, the message names content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
