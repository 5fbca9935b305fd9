/*
 * Maps the sixteen required child views of R.layout.fragment_multi_red_envelope, plus its
 * LinearLayout root, onto final fields. inflate creates the tree and hands it to bind. bind
 * fetches each child by id in a fixed order, stops at the first missing one, and otherwise passes
 * them all to the constructor in one call. Three EditText inputs, two CheckableButton choices,
 * buttons and text labels all sit side by side in this flat set of fields, however the layout
 * nests them.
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
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

// 定義群組發送紅包的UI設計資源,透過viewbinding獲取各Component的控制參數,方便操作此Fragment
public final class FragmentMultiRedEnvelopeBinding implements ViewBinding {
  /**
   * This is the root of the tree. bind casts the inflated root to LinearLayout before storing it,
   * so the top element of the layout has to be one.
   */
  public final LinearLayout rootView;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final Button back;

  @NonNull
  public final EditText countEdit;

  @NonNull
  public final TextView itemUnitText;

  /**
   * lottoButton and normalButton are both CheckableButton. This class only stores them and sets no
   * checked state or link between them.
   */
  @NonNull
  public final CheckableButton lottoButton;

  @NonNull
  public final EditText moneyEdit;

  @NonNull
  public final TextView msgCount;

  @NonNull
  public final EditText msgEdit;

  @NonNull
  public final CheckableButton normalButton;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public final TextView sendCountText;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tip;

  /**
   * titleLayout here is a FrameLayout, unlike the RelativeLayout field of the same name in the
   * device management binding. Each binding casts only against its own layout.
   */
  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final TextView unitText;

  /**
   * The parameters follow the alphabetical field order, and bind reproduces that order in its
   * single new call. Swapping two arguments of the same type, such as two TextViews, would still
   * compile but would wire the wrong views.
   */
  public FragmentMultiRedEnvelopeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountText, @NonNull Button back, @NonNull EditText countEdit,
      @NonNull TextView itemUnitText, @NonNull CheckableButton lottoButton,
      @NonNull EditText moneyEdit, @NonNull TextView msgCount, @NonNull EditText msgEdit,
      @NonNull CheckableButton normalButton, @NonNull LinearLayout panel, @NonNull Button sendBtn,
      @NonNull TextView sendCountText, @NonNull TextView textView4, @NonNull TextView tip,
      @NonNull FrameLayout titleLayout, @NonNull TextView unitText) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.back = back;
    this.countEdit = countEdit;
    this.itemUnitText = itemUnitText;
    this.lottoButton = lottoButton;
    this.moneyEdit = moneyEdit;
    this.msgCount = msgCount;
    this.msgEdit = msgEdit;
    this.normalButton = normalButton;
    this.panel = panel;
    this.sendBtn = sendBtn;
    this.sendCountText = sendCountText;
    this.textView4 = textView4;
    this.tip = tip;
    this.titleLayout = titleLayout;
    this.unitText = unitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload delegates with a null parent and no attach, so the inflated root gets no
    // layout params from a container and is added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params. The add happens in the next step, and
    // with attachToParent true it requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_multi_red_envelope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when bind throws, an attached root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMultiRedEnvelopeBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup. When a lookup breaks out, it still holds the id of the
    // view that was missing.
    int id;
    // Breaking out of this labelled block skips the constructor and jumps to the error path. A
    // successful run returns from inside the block.
    missingId: {
      id = R.id.amountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.countEdit;
      EditText countEdit = ViewBindings.findChildViewById(rootView, id);
      if (countEdit == null) {
        break missingId;
      }

      id = R.id.itemUnitText;
      TextView itemUnitText = ViewBindings.findChildViewById(rootView, id);
      if (itemUnitText == null) {
        break missingId;
      }

      id = R.id.lottoButton;
      // The generic lookup is cast to CheckableButton on assignment. A view of another class under
      // this id throws ClassCastException instead of reaching the missing-id path.
      CheckableButton lottoButton = ViewBindings.findChildViewById(rootView, id);
      if (lottoButton == null) {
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

      id = R.id.normalButton;
      CheckableButton normalButton = ViewBindings.findChildViewById(rootView, id);
      if (normalButton == null) {
        break missingId;
      }

      id = R.id.panel;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.sendCountText;
      TextView sendCountText = ViewBindings.findChildViewById(rootView, id);
      if (sendCountText == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.unitText;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // This is reached only after all sixteen lookups returned non-null. The cast of the root to
      // LinearLayout is the one check left that can still fail.
      return new FragmentMultiRedEnvelopeBinding((LinearLayout) rootView, amountText, back,
          countEdit, itemUnitText, lottoButton, moneyEdit, msgCount, msgEdit, normalButton, panel,
          sendBtn, sendCountText, textView4, tip, titleLayout, unitText);
    }
    // The numeric id is turned back into its resource name, so the message shows which of the
    // sixteen views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
