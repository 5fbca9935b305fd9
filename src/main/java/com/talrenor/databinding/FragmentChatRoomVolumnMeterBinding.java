/*
 * Binds the views of the fragment_chat_room_volumn_meter layout to typed fields. Both inflate
 * overloads create the tree and pass it to bind. bind looks up thirteen children by id in a fixed
 * order and throws with the first missing id's resource name. The mute area is not looked up but
 * taken from the root itself. The constructor keeps all fifteen references, and getRoot returns
 * the top RelativeLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.audio.AudioMeterView;

public final class FragmentChatRoomVolumnMeterBinding implements ViewBinding {
  /**
   * Top view; bind casts its argument to RelativeLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AudioMeterView audioMeter;

  /**
   * After bind this holds the same object as rootView, so changing this view, such as its
   * visibility, affects the whole layout returned by getRoot.
   */
  @NonNull
  public final RelativeLayout audioMuteArea;

  @NonNull
  public final RelativeLayout audioMuteStatusArea;

  @NonNull
  public final ProgressBar audioProgress;

  @NonNull
  public final RelativeLayout audioRecorderArea;

  @NonNull
  public final TextView audioTimeNow;

  @NonNull
  public final Button chatDialogCancelAudioBar;

  @NonNull
  public final Button chatDialogPressAudio;

  @NonNull
  public final RelativeLayout chatDialogtoolbarAudio;

  @NonNull
  public final TextView oneMin;

  @NonNull
  public final TextView recordBlackDesc;

  @NonNull
  public final RelativeLayout recordTimeTooless;

  @NonNull
  public final ImageView voiceMessageMic;

  @NonNull
  public final TextView zeroMin;

  public FragmentChatRoomVolumnMeterBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioMeterView audioMeter, @NonNull RelativeLayout audioMuteArea,
      @NonNull RelativeLayout audioMuteStatusArea, @NonNull ProgressBar audioProgress,
      @NonNull RelativeLayout audioRecorderArea, @NonNull TextView audioTimeNow,
      @NonNull Button chatDialogCancelAudioBar, @NonNull Button chatDialogPressAudio,
      @NonNull RelativeLayout chatDialogtoolbarAudio, @NonNull TextView oneMin,
      @NonNull TextView recordBlackDesc, @NonNull RelativeLayout recordTimeTooless,
      @NonNull ImageView voiceMessageMic, @NonNull TextView zeroMin) {
    // Stored as given with no checks; only bind makes sure each argument is non-null.
    this.rootView = rootView;
    this.audioMeter = audioMeter;
    this.audioMuteArea = audioMuteArea;
    this.audioMuteStatusArea = audioMuteStatusArea;
    this.audioProgress = audioProgress;
    this.audioRecorderArea = audioRecorderArea;
    this.audioTimeNow = audioTimeNow;
    this.chatDialogCancelAudioBar = chatDialogCancelAudioBar;
    this.chatDialogPressAudio = chatDialogPressAudio;
    this.chatDialogtoolbarAudio = chatDialogtoolbarAudio;
    this.oneMin = oneMin;
    this.recordBlackDesc = recordBlackDesc;
    this.recordTimeTooless = recordTimeTooless;
    this.voiceMessageMic = voiceMessageMic;
    this.zeroMin = zeroMin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomVolumnMeterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place getRoot in a view
    // tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomVolumnMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment, if asked for, is the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat_room_volumn_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomVolumnMeterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break out of the block leaves it at the id that
    // was not found.
    int id;
    missingId: {
      // The lookups stop at the first missing view; if both audioMeter and zeroMin are absent,
      // only audioMeter is named in the exception.
      id = R.id.audioMeter;
      AudioMeterView audioMeter = ViewBindings.findChildViewById(rootView, id);
      if (audioMeter == null) {
        break missingId;
      }

      // The root view itself is the mute area
      RelativeLayout audioMuteArea = (RelativeLayout) rootView;

      // The mute area gets no lookup and no id, so if the cast just above fails it throws
      // ClassCastException rather than the missing-id exception, and it does so before any later
      // lookup runs.
      id = R.id.audioMuteStatusArea;
      RelativeLayout audioMuteStatusArea = ViewBindings.findChildViewById(rootView, id);
      if (audioMuteStatusArea == null) {
        break missingId;
      }

      id = R.id.audioProgress;
      ProgressBar audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.audioRecorderArea;
      RelativeLayout audioRecorderArea = ViewBindings.findChildViewById(rootView, id);
      if (audioRecorderArea == null) {
        break missingId;
      }

      id = R.id.audioTimeNow;
      TextView audioTimeNow = ViewBindings.findChildViewById(rootView, id);
      if (audioTimeNow == null) {
        break missingId;
      }

      id = R.id.chatDialogCancelAudioBar;
      Button chatDialogCancelAudioBar = ViewBindings.findChildViewById(rootView, id);
      if (chatDialogCancelAudioBar == null) {
        break missingId;
      }

      id = R.id.chatDialogPressAudio;
      Button chatDialogPressAudio = ViewBindings.findChildViewById(rootView, id);
      if (chatDialogPressAudio == null) {
        break missingId;
      }

      id = R.id.chatDialogtoolbarAudio;
      RelativeLayout chatDialogtoolbarAudio = ViewBindings.findChildViewById(rootView, id);
      if (chatDialogtoolbarAudio == null) {
        break missingId;
      }

      id = R.id.oneMin;
      TextView oneMin = ViewBindings.findChildViewById(rootView, id);
      if (oneMin == null) {
        break missingId;
      }

      id = R.id.recordBlackDesc;
      TextView recordBlackDesc = ViewBindings.findChildViewById(rootView, id);
      if (recordBlackDesc == null) {
        break missingId;
      }

      id = R.id.recordTimeTooless;
      RelativeLayout recordTimeTooless = ViewBindings.findChildViewById(rootView, id);
      if (recordTimeTooless == null) {
        break missingId;
      }

      id = R.id.voice_message_mic;
      ImageView voiceMessageMic = ViewBindings.findChildViewById(rootView, id);
      if (voiceMessageMic == null) {
        break missingId;
      }

      id = R.id.zeroMin;
      TextView zeroMin = ViewBindings.findChildViewById(rootView, id);
      if (zeroMin == null) {
        break missingId;
      }

      // Reached only once every lookup succeeded; rootView is passed both as the root and, through
      // audioMuteArea, as a second field.
      return new FragmentChatRoomVolumnMeterBinding((RelativeLayout) rootView, audioMeter,
          audioMuteArea, audioMuteStatusArea, audioProgress, audioRecorderArea, audioTimeNow,
          chatDialogCancelAudioBar, chatDialogPressAudio, chatDialogtoolbarAudio, oneMin,
          recordBlackDesc, recordTimeTooless, voiceMessageMic, zeroMin);
    }
    // getResourceName turns the failing id into its package:type/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
