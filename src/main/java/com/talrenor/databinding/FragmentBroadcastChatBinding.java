/*
 * Holds typed references to the broadcast chat layout: a description text, the message input, an
 * edit panel, and three included sub-layouts wrapped in their own bindings. inflate creates the
 * layout and forwards its root to bind. bind finds each view by id in declaration order, delegates
 * the included parts to their bind methods, and throws on the first missing id, so a returned
 * instance never has an unset field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBroadcastChatBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText inputMessage;

  @NonNull
  public final FragmentBroadcastFriendsChooseFieldBinding memberChooseField;

  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final RelativeLayout textEditPanel;

  @NonNull
  public final FragmentBroadcastTitleBarBinding titleBar;

  public FragmentBroadcastChatBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull EditText inputMessage,
      @NonNull FragmentBroadcastFriendsChooseFieldBinding memberChooseField,
      @NonNull DialogProgressbarMessageBinding pbLoading, @NonNull RelativeLayout textEditPanel,
      @NonNull FragmentBroadcastTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.description = description;
    this.inputMessage = inputMessage;
    this.memberChooseField = memberChooseField;
    this.pbLoading = pbLoading;
    this.textEditPanel = textEditPanel;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached here, so the caller places getRoot() into a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends LayoutParams to the inflated root. The separate addView appends it as the
    // last child, and that call requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_broadcast_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastChatBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every search, so breaking out leaves it on the first absent view,
    // which becomes the resource name in the exception below.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.input_message;
      EditText inputMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputMessage == null) {
        break missingId;
      }

      id = R.id.member_choose_field;
      View memberChooseField = ViewBindings.findChildViewById(rootView, id);
      if (memberChooseField == null) {
        break missingId;
      }
      // If the included field lacks one of its own children, that nested bind throws before
      // pbLoading is even searched.
      FragmentBroadcastFriendsChooseFieldBinding binding_memberChooseField = FragmentBroadcastFriendsChooseFieldBinding.bind(memberChooseField);

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.text_edit_panel;
      // The generic lookup is cast to RelativeLayout on assignment. A view of another class under
      // text_edit_panel throws ClassCastException instead of the missing-view error.
      RelativeLayout textEditPanel = ViewBindings.findChildViewById(rootView, id);
      if (textEditPanel == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentBroadcastTitleBarBinding binding_titleBar = FragmentBroadcastTitleBarBinding.bind(titleBar);

      // The root cast happens only after all six lookups succeed, so a root that is not a
      // RelativeLayout fails last, with ClassCastException.
      return new FragmentBroadcastChatBinding((RelativeLayout) rootView, description, inputMessage,
          binding_memberChooseField, binding_pbLoading, textEditPanel, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
