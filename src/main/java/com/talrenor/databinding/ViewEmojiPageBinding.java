/*
 * Gives typed access to the ConstraintLayout root of view_emoji_page and to its RecyclerView and
 * title TextView. The inflate overloads create the view tree, attach it to a parent if asked, and
 * pass it to bind. bind resolves both children by ID before it constructs the binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewEmojiPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvEmoji;

  @NonNull
  public final TextView tvTitle;

  public ViewEmojiPageBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvEmoji,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvEmoji = rvEmoji;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojiPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the caller must add the returned
    // root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmojiPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only. Attaching happens below through addView, so the same
    // bind call serves both the attached and the detached case.
    View root = inflater.inflate(R.layout.view_emoji_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmojiPageBinding bind(@NonNull View rootView) {
    // If rvEmoji is missing, tvTitle is never checked and the exception names rvEmoji. A missing
    // tvTitle is reported only after rvEmoji has been found.
    int id;
    missingId: {
      id = R.id.rvEmoji;
      RecyclerView rvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rvEmoji == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewEmojiPageBinding((ConstraintLayout) rootView, rvEmoji, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
