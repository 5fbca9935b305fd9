/*
 * Binds the test-tool layout, which has nineteen controls: thirteen buttons, three text fields,
 * one text view and two switches. inflate creates the view tree and calls bind. bind resolves
 * every id in the order the fields are declared and, once all nineteen are found, passes them to
 * the private constructor. Otherwise it throws a NullPointerException naming the first id that had
 * no view. No listener, text or state is set on any control here; the class only holds references
 * for the fragment to wire up.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

public final class FragmentTestToolBinding implements ViewBinding {
  /**
   * The same LinearLayout that getRoot returns, obtained by casting the View passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button notificationButton1;

  @NonNull
  public final Button notificationButton2;

  @NonNull
  public final Button notificationButton3;

  @NonNull
  public final Button missedCallButton;

  /**
   * A separate button from missedCallButton, found under its own id.
   */
  @NonNull
  public final Button missedCallButton2;

  @NonNull
  public final Button cancelMissedCallButton;

  /**
   * A plain TextView, not editable, unlike the three EditText fields.
   */
  @NonNull
  public final TextView chatRoomText;

  @NonNull
  public final Button selectChatRoomBtn;

  @NonNull
  public final EditText etChatMessage;

  @NonNull
  public final Button sendOnceButton;

  @NonNull
  public final Button sendInfoPushButton;

  /**
   * This and createCountEdit are EditTexts; their content is text, and this class does no parsing,
   * so empty or non-numeric input reaches the caller unchanged.
   */
  @NonNull
  public final EditText msgCountEdit;

  @NonNull
  public final Button startTestButton;

  @NonNull
  public final EditText createCountEdit;

  /**
   * An AndroidX SwitchCompat; a view of another type under this id throws ClassCastException in
   * bind.
   */
  @NonNull
  public final SwitchCompat fansChatRoomSwitch;

  @NonNull
  public final Button createChatRoomButton;

  /**
   * A separate switch from fansChatRoomSwitch, looked up under its own id.
   */
  @NonNull
  public final SwitchCompat deleteFansChatRoomSwitch;

  @NonNull
  public final Button deleteChatRoomButton;

  /**
   * Private, with nineteen view parameters whose order must match the argument list in bind, since
   * several of them share the type Button and a swap would still compile.
   */
  private FragmentTestToolBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull Button notificationButton1, @NonNull Button notificationButton2, @NonNull Button notificationButton3, @NonNull Button missedCallButton, @NonNull Button missedCallButton2, @NonNull Button cancelMissedCallButton, @NonNull TextView chatRoomText, @NonNull Button selectChatRoomBtn, @NonNull EditText etChatMessage, @NonNull Button sendOnceButton, @NonNull Button sendInfoPushButton, @NonNull EditText msgCountEdit, @NonNull Button startTestButton, @NonNull EditText createCountEdit, @NonNull SwitchCompat fansChatRoomSwitch, @NonNull Button createChatRoomButton, @NonNull SwitchCompat deleteFansChatRoomSwitch, @NonNull Button deleteChatRoomButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.notificationButton1 = notificationButton1;
    this.notificationButton2 = notificationButton2;
    this.notificationButton3 = notificationButton3;
    this.missedCallButton = missedCallButton;
    this.missedCallButton2 = missedCallButton2;
    this.cancelMissedCallButton = cancelMissedCallButton;
    this.chatRoomText = chatRoomText;
    this.selectChatRoomBtn = selectChatRoomBtn;
    this.etChatMessage = etChatMessage;
    this.sendOnceButton = sendOnceButton;
    this.sendInfoPushButton = sendInfoPushButton;
    this.msgCountEdit = msgCountEdit;
    this.startTestButton = startTestButton;
    this.createCountEdit = createCountEdit;
    this.fansChatRoomSwitch = fansChatRoomSwitch;
    this.createChatRoomButton = createChatRoomButton;
    this.deleteFansChatRoomSwitch = deleteFansChatRoomSwitch;
    this.deleteChatRoomButton = deleteChatRoomButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestToolBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_test_tool, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestToolBinding bind(@NonNull View rootView) {
    // Set before each of the nineteen lookups, so after a break it holds the id that returned
    // null.
    int id;
    missingId: {
      // The lookups follow field order, so when several views are missing the message names the
      // earliest; for example, backButton would be named before deleteChatRoomButton.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.notificationButton1;
      Button notificationButton1 = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton1 == null) {
        break missingId;
      }

      id = R.id.notificationButton2;
      Button notificationButton2 = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton2 == null) {
        break missingId;
      }

      id = R.id.notificationButton3;
      Button notificationButton3 = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton3 == null) {
        break missingId;
      }

      id = R.id.missedCallButton;
      Button missedCallButton = ViewBindings.findChildViewById(rootView, id);
      if (missedCallButton == null) {
        break missingId;
      }

      // Checked after missedCallButton; if both are absent, the message names missedCallButton.
      id = R.id.missedCallButton2;
      Button missedCallButton2 = ViewBindings.findChildViewById(rootView, id);
      if (missedCallButton2 == null) {
        break missingId;
      }

      id = R.id.cancelMissedCallButton;
      Button cancelMissedCallButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelMissedCallButton == null) {
        break missingId;
      }

      id = R.id.chatRoomText;
      TextView chatRoomText = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomText == null) {
        break missingId;
      }

      id = R.id.selectChatRoomBtn;
      Button selectChatRoomBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectChatRoomBtn == null) {
        break missingId;
      }

      id = R.id.etChatMessage;
      EditText etChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (etChatMessage == null) {
        break missingId;
      }

      id = R.id.sendOnceButton;
      Button sendOnceButton = ViewBindings.findChildViewById(rootView, id);
      if (sendOnceButton == null) {
        break missingId;
      }

      id = R.id.sendInfoPushButton;
      Button sendInfoPushButton = ViewBindings.findChildViewById(rootView, id);
      if (sendInfoPushButton == null) {
        break missingId;
      }

      id = R.id.msgCountEdit;
      EditText msgCountEdit = ViewBindings.findChildViewById(rootView, id);
      if (msgCountEdit == null) {
        break missingId;
      }

      id = R.id.startTestButton;
      Button startTestButton = ViewBindings.findChildViewById(rootView, id);
      if (startTestButton == null) {
        break missingId;
      }

      id = R.id.createCountEdit;
      EditText createCountEdit = ViewBindings.findChildViewById(rootView, id);
      if (createCountEdit == null) {
        break missingId;
      }

      // A non-SwitchCompat view under this id throws ClassCastException here instead of taking the
      // null branch.
      id = R.id.fansChatRoomSwitch;
      SwitchCompat fansChatRoomSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fansChatRoomSwitch == null) {
        break missingId;
      }

      id = R.id.createChatRoomButton;
      Button createChatRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (createChatRoomButton == null) {
        break missingId;
      }

      id = R.id.deleteFansChatRoomSwitch;
      SwitchCompat deleteFansChatRoomSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deleteFansChatRoomSwitch == null) {
        break missingId;
      }

      // The last check; reaching the return below means all nineteen views were found.
      id = R.id.deleteChatRoomButton;
      Button deleteChatRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteChatRoomButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentTestToolBinding((LinearLayout) rootView, backButton, notificationButton1, notificationButton2, notificationButton3, missedCallButton, missedCallButton2, cancelMissedCallButton, chatRoomText, selectChatRoomBtn, etChatMessage, sendOnceButton, sendInfoPushButton, msgCountEdit, startTestButton, createCountEdit, fansChatRoomSwitch, createChatRoomButton, deleteFansChatRoomSwitch, deleteChatRoomButton);
    }
    // getResourceName gives the readable name of the missing id, so the exception message
    // identifies which of the nineteen views was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
