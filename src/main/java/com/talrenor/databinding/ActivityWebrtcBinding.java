/*
 * Wraps the activity_webrtc layout. inflate builds the view tree and hands it to bind, which looks
 * up the required fragmentArea child and either returns a binding or throws an exception naming
 * the missing id. The root RelativeLayout is stored twice, as rootView and as root, and both point
 * at one object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ActivityWebrtcBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentArea;

  @NonNull
  public final RelativeLayout root;

  public ActivityWebrtcBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentArea, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.fragmentArea = fragmentArea;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebrtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebrtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build layout params from it.
    // addView then attaches when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_webrtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebrtcBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below,
    // using whichever id was set last.
    missingId: {
      id = R.id.fragmentArea;
      FrameLayout fragmentArea = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArea == null) {
        break missingId;
      }

      RelativeLayout root = (RelativeLayout) rootView;

      return new ActivityWebrtcBinding((RelativeLayout) rootView, fragmentArea, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
