/*
 * Binds the views of the fragment_chatroom_query layout, among them an EditText, a RecyclerView
 * and several TextViews, to typed fields. Either inflate overload creates the tree and calls bind.
 * bind finds twelve children by id in a fixed order and throws, naming the first one missing. When
 * all are present, the constructor stores them with the ConstraintLayout root that getRoot
 * returns.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;

public final class FragmentChatroomQueryBinding implements ViewBinding {
  /**
   * Top view, a ConstraintLayout; bind casts its argument to this type only after all child
   * lookups pass.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final TextView btChange;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final FrameLayout chatLayout;

  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final ImageButton clear;

  @NonNull
  public final EditText etQuery;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmpty;

  public FragmentChatroomQueryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottom, @NonNull TextView btChange, @NonNull ImageButton btnBack,
      @NonNull FrameLayout chatLayout, @NonNull RecyclerView chatList, @NonNull ImageButton clear,
      @NonNull EditText etQuery, @NonNull WatermarkView maskView, @NonNull LinearLayout progressBar,
      @NonNull LinearLayout searchLayout, @NonNull TextView tvCount, @NonNull TextView tvEmpty) {
    // Stores each reference as given; nothing here checks for null, so callers other than bind
    // must pass real views.
    this.rootView = rootView;
    this.bottom = bottom;
    this.btChange = btChange;
    this.btnBack = btnBack;
    this.chatLayout = chatLayout;
    this.chatList = chatList;
    this.clear = clear;
    this.etQuery = etQuery;
    this.maskView = maskView;
    this.progressBar = progressBar;
    this.searchLayout = searchLayout;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatroomQueryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatroomQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout params from it, while attaching
    // stays with the addView below.
    View root = inflater.inflate(R.layout.fragment_chatroom_query, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatroomQueryBinding bind(@NonNull View rootView) {
    // Always set to the id about to be looked up, so a break leaves the failed id here for the
    // message.
    int id;
    missingId: {
      // Order only affects which id the message names: with etQuery and tvEmpty both missing, the
      // lookups stop at etQuery and only that id is reported.
      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btChange;
      TextView btChange = ViewBindings.findChildViewById(rootView, id);
      if (btChange == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chatLayout;
      FrameLayout chatLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatLayout == null) {
        break missingId;
      }

      id = R.id.chatList;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageButton clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.etQuery;
      EditText etQuery = ViewBindings.findChildViewById(rootView, id);
      if (etQuery == null) {
        break missingId;
      }

      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; a root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      return new FragmentChatroomQueryBinding((ConstraintLayout) rootView, bottom, btChange, btnBack,
          chatLayout, chatList, clear, etQuery, maskView, progressBar, searchLayout, tvCount,
          tvEmpty);
    }
    // getResourceName turns the failing id into package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
