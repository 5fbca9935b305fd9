/*
 * Gives typed access to the views of the fragment_p2p_red_envelope layout: back, clear and send
 * buttons, an amount field, a message field with a count label, and a title frame. The constructor
 * is private, so instances come only from bind, reached directly or through the two inflate
 * methods. bind looks up the seven views in a fixed order and throws, naming the first id it
 * cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

public final class FragmentP2pRedEnvelopeBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button clearBtn;

  /**
   * bind only checks that this field exists; nothing in this class reads or limits its text.
   */
  @NonNull
  public final EditText moneyEdit;

  @NonNull
  public final TextView msgCount;

  @NonNull
  public final EditText msgEdit;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public final FrameLayout titleLayout;

  /**
   * Private, so the seven views are always the ones bind found.
   */
  private FragmentP2pRedEnvelopeBinding(@NonNull LinearLayout rootView, @NonNull Button back, @NonNull Button clearBtn, @NonNull EditText moneyEdit, @NonNull TextView msgCount, @NonNull EditText msgEdit, @NonNull Button sendBtn, @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.back = back;
    this.clearBtn = clearBtn;
    this.moneyEdit = moneyEdit;
    this.msgCount = msgCount;
    this.msgEdit = msgEdit;
    this.sendBtn = sendBtn;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentP2pRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentP2pRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_p2p_red_envelope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentP2pRedEnvelopeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.clearBtn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.moneyEdit;
      EditText moneyEdit = ViewBindings.findChildViewById(rootView, id);
      if (moneyEdit == null) {
        break missingId;
      }

      id = R.id.msgCount;
      TextView msgCount = ViewBindings.findChildViewById(rootView, id);
      if (msgCount == null) {
        break missingId;
      }

      id = R.id.msgEdit;
      EditText msgEdit = ViewBindings.findChildViewById(rootView, id);
      if (msgEdit == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      // titleLayout is the last lookup, so it is reported only when the other six are present.
      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Casting the root to LinearLayout here means a layout with another root type fails only
      // after all lookups pass.
      return new FragmentP2pRedEnvelopeBinding((LinearLayout) rootView, back, clearBtn, moneyEdit, msgCount, msgEdit, sendBtn, titleLayout);
    }
    // For example, if msgCount and sendBtn are both missing, msgCount is named because it is
    // checked fourth and sendBtn sixth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
