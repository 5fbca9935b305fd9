/*
 * Collects typed references to the views of the broadcast audio layout in final fields. inflate
 * builds the layout and hands its root to bind, or a caller passes an existing root straight to
 * bind. bind finds each required view by id in a fixed order, wraps the three included sub-layouts
 * in their own bindings, and throws on the first id it cannot find, so every field of a returned
 * instance is set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBroadcastAudioBinding implements ViewBinding {
  /**
   * This is the same object as broadcastAudioRoot, because bind passes the one cast root into both
   * parameters.
   */
  public final RelativeLayout rootView;

  @NonNull
  public final TextView audioMeBG;

  @NonNull
  public final TextView audioMeTxt;

  @NonNull
  public final ImageView audioMeWave;

  @NonNull
  public final RelativeLayout broadcastAudioRoot;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final FragmentBroadcastFriendsChooseFieldBinding memberChooseField;

  @NonNull
  public final TextView notifyText;

  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final FragmentBroadcastTitleBarBinding titleBar;

  public FragmentBroadcastAudioBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView audioMeBG, @NonNull TextView audioMeTxt, @NonNull ImageView audioMeWave,
      @NonNull RelativeLayout broadcastAudioRoot, @NonNull ScrollView content,
      @NonNull FragmentBroadcastFriendsChooseFieldBinding memberChooseField,
      @NonNull TextView notifyText, @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull FragmentBroadcastTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.audioMeBG = audioMeBG;
    this.audioMeTxt = audioMeTxt;
    this.audioMeWave = audioMeWave;
    this.broadcastAudioRoot = broadcastAudioRoot;
    this.content = content;
    this.memberChooseField = memberChooseField;
    this.notifyText = notifyText;
    this.pbLoading = pbLoading;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout parameters declared on the layout's root are not resolved
    // against any container, and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false even when attachToParent is true, so here parent
    // only supplies LayoutParams. The explicit addView then appends the root as the parent's last
    // child. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_broadcast_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastAudioBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. A break out of this block therefore leaves
    // id holding the first view that was not found, and the code after the block reports that
    // view.
    missingId: {
      id = R.id.audioMeBG;
      TextView audioMeBG = ViewBindings.findChildViewById(rootView, id);
      if (audioMeBG == null) {
        break missingId;
      }

      id = R.id.audioMeTxt;
      TextView audioMeTxt = ViewBindings.findChildViewById(rootView, id);
      if (audioMeTxt == null) {
        break missingId;
      }

      id = R.id.audioMeWave;
      ImageView audioMeWave = ViewBindings.findChildViewById(rootView, id);
      if (audioMeWave == null) {
        break missingId;
      }

      // The root itself serves as broadcastAudioRoot instead of being looked up. This cast runs
      // after the first three lookups succeed, so a root that is not a RelativeLayout throws
      // ClassCastException here rather than the missing-view exception.
      RelativeLayout broadcastAudioRoot = (RelativeLayout) rootView;

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.member_choose_field;
      View memberChooseField = ViewBindings.findChildViewById(rootView, id);
      if (memberChooseField == null) {
        break missingId;
      }
      // The nested bind runs before notify_text is searched and throws its own exception. For
      // example, a missing target_count inside the field is reported ahead of a missing
      // notify_text.
      FragmentBroadcastFriendsChooseFieldBinding binding_memberChooseField = FragmentBroadcastFriendsChooseFieldBinding.bind(memberChooseField);

      id = R.id.notify_text;
      TextView notifyText = ViewBindings.findChildViewById(rootView, id);
      if (notifyText == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentBroadcastTitleBarBinding binding_titleBar = FragmentBroadcastTitleBarBinding.bind(titleBar);

      return new FragmentBroadcastAudioBinding((RelativeLayout) rootView, audioMeBG, audioMeTxt,
          audioMeWave, broadcastAudioRoot, content, binding_memberChooseField, notifyText,
          binding_pbLoading, binding_titleBar);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like ":id/audioMeTxt".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
