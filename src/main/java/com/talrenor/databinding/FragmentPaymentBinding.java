/*
 * Gives typed access to the nine required child views of the payment layout, under a LinearLayout
 * root. They are buttons, text fields, counter texts and a nested LinearLayout. Inflate creates
 * the tree and defers to bind, which resolves each child by id in a fixed order. The first child
 * not found stops the process with a NullPointerException naming its resource, so a returned
 * binding always has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

public final class FragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final LinearLayout bankNoteLayout;

  @NonNull
  public final TextView bookNoteCount;

  @NonNull
  public final EditText bookNoteEdit;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final EditText moneyEdit;

  @NonNull
  public final TextView msgCount;

  @NonNull
  public final EditText msgEdit;

  @NonNull
  public final Button sendBtn;

  /**
   * Private: bind is the only caller, and it runs only after all nine lookups have returned
   * non-null views.
   */
  private FragmentPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button back, @NonNull LinearLayout bankNoteLayout, @NonNull TextView bookNoteCount, @NonNull EditText bookNoteEdit, @NonNull Button clearBtn, @NonNull EditText moneyEdit, @NonNull TextView msgCount, @NonNull EditText msgEdit, @NonNull Button sendBtn) {
    this.rootView = rootView;
    this.back = back;
    this.bankNoteLayout = bankNoteLayout;
    this.bookNoteCount = bookNoteCount;
    this.bookNoteEdit = bookNoteEdit;
    this.clearBtn = clearBtn;
    this.moneyEdit = moneyEdit;
    this.msgCount = msgCount;
    this.msgEdit = msgEdit;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent, so the root gets no layout params from a
    // container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand below instead. A
    // true flag therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id first and breaks out on null, so the code after the block knows
    // which view was absent without tracking it separately.
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bankNoteLayout;
      // Lookups search every view below the root, not just its direct children, so views nested
      // inside this layout can still be found from rootView.
      LinearLayout bankNoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (bankNoteLayout == null) {
        break missingId;
      }

      id = R.id.bookNoteCount;
      TextView bookNoteCount = ViewBindings.findChildViewById(rootView, id);
      if (bookNoteCount == null) {
        break missingId;
      }

      id = R.id.bookNoteEdit;
      EditText bookNoteEdit = ViewBindings.findChildViewById(rootView, id);
      if (bookNoteEdit == null) {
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

      // Casting to LinearLayout fails with ClassCastException if bind is given a view whose root
      // is of another type.
      return new FragmentPaymentBinding((LinearLayout) rootView, back, bankNoteLayout, bookNoteCount, bookNoteEdit, clearBtn, moneyEdit, msgCount, msgEdit, sendBtn);
    }
    // getResourceName yields the full package:type/name form of the id, which makes the exception
    // message readable instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
