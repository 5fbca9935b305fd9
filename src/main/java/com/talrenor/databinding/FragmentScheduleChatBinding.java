/*
 * Collects the required views of fragment_schedule_chat into one holder whose root is a
 * RelativeLayout. inflate creates the tree and passes it to bind, which searches seven ids in turn
 * and throws, naming the first that is absent. Three of them (progressBar, schedule_common_field
 * and title_bar) are included layouts. Each of those found views goes to its own binding's bind,
 * so their fields expose the included layouts' children. The other four views are stored as found.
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

public final class FragmentScheduleChatBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText inputMessageEdit;

  @NonNull
  public final TextView inputMessageText;

  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  /**
   * A nested binding over the included time/date field layout; its views are reached through this
   * object's fields.
   */
  @NonNull
  public final FragmentScheduleTimeDateFieldBinding scheduleCommonField;

  @NonNull
  public final RelativeLayout textEditPanel;

  /**
   * Also a nested binding: the title bar's children are accessed through it, not through a plain
   * view.
   */
  @NonNull
  public final FragmentScheduleTitleBarBinding titleBar;

  public FragmentScheduleChatBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull EditText inputMessageEdit,
      @NonNull TextView inputMessageText, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull FragmentScheduleTimeDateFieldBinding scheduleCommonField,
      @NonNull RelativeLayout textEditPanel, @NonNull FragmentScheduleTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.description = description;
    this.inputMessageEdit = inputMessageEdit;
    this.inputMessageText = inputMessageText;
    this.progressBar = progressBar;
    this.scheduleCommonField = scheduleCommonField;
    this.textEditPanel = textEditPanel;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView below does any attaching and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_schedule_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The order of lookups decides which id is reported when several views are missing. With both
    // input_message_text and title_bar absent, the block breaks at input_message_text and never
    // reaches title_bar.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.input_message_edit;
      EditText inputMessageEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputMessageEdit == null) {
        break missingId;
      }

      id = R.id.input_message_text;
      TextView inputMessageText = ViewBindings.findChildViewById(rootView, id);
      if (inputMessageText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // This is wrapped right after its null check, yet a view missing further down still aborts
      // bind, and no binding is returned.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.schedule_common_field;
      View scheduleCommonField = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCommonField == null) {
        break missingId;
      }
      FragmentScheduleTimeDateFieldBinding binding_scheduleCommonField = FragmentScheduleTimeDateFieldBinding.bind(scheduleCommonField);

      id = R.id.text_edit_panel;
      RelativeLayout textEditPanel = ViewBindings.findChildViewById(rootView, id);
      if (textEditPanel == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentScheduleTitleBarBinding binding_titleBar = FragmentScheduleTitleBarBinding.bind(titleBar);

      // The root itself must be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentScheduleChatBinding((RelativeLayout) rootView, description,
          inputMessageEdit, inputMessageText, binding_progressBar, binding_scheduleCommonField,
          textEditPanel, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, ending in id/title_bar when the title bar is the
    // view that is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
