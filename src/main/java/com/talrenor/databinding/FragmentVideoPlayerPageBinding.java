/*
 * Holds the ten views of fragment_video_player_page: a media3 PlayerView, a title bar with a back
 * button and title, a bottom bar with forward and save buttons, and separate load and download
 * progress bars. inflate creates the tree and passes its root to bind, which looks up every
 * required child by id. bind either builds the binding or throws, naming the first missing id. The
 * constructor and rootView are public here, so a binding can also be built directly from views the
 * caller already holds, skipping bind's checks.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Binds fragment_video_player_page, the page of the chat's video players: the media3 player view,
 * the title bar with its back button, and the bottom bar with forward and save.
 */
public final class FragmentVideoPlayerPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnForward;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ProgressBar loadProgressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final PlayerView videoView;

  /**
   * Stores the views as given. Unlike bind, this constructor does not check that they are non-null
   * or that they belong to one tree, so a direct caller must ensure both.
   */
  public FragmentVideoPlayerPageBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backButton, @NonNull Button btnForward, @NonNull Button btnSave, @NonNull LinearLayout bottomBar, @NonNull ProgressBar downloadProgressBar, @NonNull ProgressBar loadProgressBar, @NonNull TextView title, @NonNull RelativeLayout titleLayout, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnForward = btnForward;
    this.btnSave = btnSave;
    this.bottomBar = bottomBar;
    this.downloadProgressBar = downloadProgressBar;
    this.loadProgressBar = loadProgressBar;
    this.title = title;
    this.titleLayout = titleLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPlayerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPlayerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's root, not parent, comes back; parent only
    // provides the LayoutParams, and addView attaches when asked.
    View root = inflater.inflate(R.layout.fragment_video_player_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPlayerPageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so on a null result the break leaves the
    // id of the first missing view for the error message.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnForward;
      Button btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // downloadProgressBar and loadProgressBar are separate ids. Both must be present, even
      // though a page may show only one of them at a time.
      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.loadProgressBar;
      ProgressBar loadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadProgressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The view under videoView must be a media3 PlayerView, because the found view is assigned
      // to that declared type.
      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast requires the layout's root to be a
      // FrameLayout.
      return new FragmentVideoPlayerPageBinding((FrameLayout) rootView, backButton, btnForward, btnSave, bottomBar, downloadProgressBar, loadProgressBar, title, titleLayout, videoView);
    }
    // Reports the missing view by its resource name rather than the bare integer id, which is
    // readable only against R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
