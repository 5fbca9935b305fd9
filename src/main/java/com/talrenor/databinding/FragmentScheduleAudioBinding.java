/*
 * Binds the schedule-audio layout: a RelativeLayout root holding a scroll area, audio texts and a
 * wave image, plus three included sub-layouts exposed as their own binding objects. Both inflate
 * overloads end in bind, which resolves plain children directly. For each included sub-layout,
 * bind finds its container by id and passes it to that sub-layout's binding class. The root is
 * exposed twice, as rootView and as broadcastAudioRoot, and both refer to the same object.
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

public final class FragmentScheduleAudioBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView audioMeBG;

  @NonNull
  public final TextView audioMeTxt;

  @NonNull
  public final ImageView audioMeWave;

  /**
   * Always the same object as rootView; bind takes it from the root by cast instead of searching
   * the children for it.
   */
  @NonNull
  public final RelativeLayout broadcastAudioRoot;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView notifyText;

  /**
   * Binding for the included progress sub-layout, not a ProgressBar; its views are reached through
   * this object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final FragmentScheduleTimeDateFieldBinding scheduleCommonField;

  @NonNull
  public final FragmentScheduleTitleBarBinding titleBar;

  public FragmentScheduleAudioBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView audioMeBG, @NonNull TextView audioMeTxt, @NonNull ImageView audioMeWave,
      @NonNull RelativeLayout broadcastAudioRoot, @NonNull ScrollView content,
      @NonNull TextView notifyText, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull FragmentScheduleTimeDateFieldBinding scheduleCommonField,
      @NonNull FragmentScheduleTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.audioMeBG = audioMeBG;
    this.audioMeTxt = audioMeTxt;
    this.audioMeWave = audioMeWave;
    this.broadcastAudioRoot = broadcastAudioRoot;
    this.content = content;
    this.notifyText = notifyText;
    this.progressBar = progressBar;
    this.scheduleCommonField = scheduleCommonField;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the method returns the layout's own root; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_schedule_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleAudioBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error.
    int id;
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

      // The root element is broadcastAudioRoot itself, so it is cast from rootView rather than
      // looked up. A root of any other type throws ClassCastException here, after the first three
      // lookups have passed.
      RelativeLayout broadcastAudioRoot = (RelativeLayout) rootView;

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Field and id spellings differ here, notifyText against notify_text, as with
      // schedule_common_field and title_bar below.
      id = R.id.notify_text;
      TextView notifyText = ViewBindings.findChildViewById(rootView, id);
      if (notifyText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Looked up as a plain View because only the included sub-layout's container is needed here;
      // typed access comes from the binding built next.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.schedule_common_field;
      View scheduleCommonField = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCommonField == null) {
        break missingId;
      }
      FragmentScheduleTimeDateFieldBinding binding_scheduleCommonField = FragmentScheduleTimeDateFieldBinding.bind(scheduleCommonField);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentScheduleTitleBarBinding binding_titleBar = FragmentScheduleTitleBarBinding.bind(titleBar);

      return new FragmentScheduleAudioBinding((RelativeLayout) rootView, audioMeBG, audioMeTxt,
          audioMeWave, broadcastAudioRoot, content, notifyText, binding_progressBar,
          binding_scheduleCommonField, binding_titleBar);
    }
    // For instance, if the title_bar include is absent, id still holds R.id.title_bar and the
    // message ends with a name of the form package:id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
