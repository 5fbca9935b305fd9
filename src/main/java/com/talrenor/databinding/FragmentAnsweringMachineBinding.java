/*
 * Binds the views of the fragment_answering_machine layout to typed final fields, so callers can
 * reach them without looking each one up. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up ten required views by id in a fixed order. It then either builds the
 * binding or throws, naming the first id it could not find. The root has to be a RelativeLayout
 * because bind casts it to that type.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentAnsweringMachineBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; every other field is a view found somewhere
   * inside it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final EditText contentEditText;

  /**
   * Looked up under the id content_layout, the only field in this class whose name differs from
   * its id.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView endDateTxt;

  @NonNull
  public final TextView endTimeTxt;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView startDateTxt;

  @NonNull
  public final TextView startTimeTxt;

  @NonNull
  public final SwitchMaterial switchBtn;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Stores the views as given and checks none of them; bind is the path that ensures each one is
   * non-null, so a direct caller must keep that promise itself.
   */
  public FragmentAnsweringMachineBinding(@NonNull RelativeLayout rootView, @NonNull Button backBtn,
      @NonNull EditText contentEditText, @NonNull LinearLayout contentLayout,
      @NonNull TextView endDateTxt, @NonNull TextView endTimeTxt, @NonNull Button saveBtn,
      @NonNull TextView startDateTxt, @NonNull TextView startTimeTxt,
      @NonNull SwitchMaterial switchBtn, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.contentEditText = contentEditText;
    this.contentLayout = contentLayout;
    this.endDateTxt = endDateTxt;
    this.endTimeTxt = endTimeTxt;
    this.saveBtn = saveBtn;
    this.startDateTxt = startDateTxt;
    this.startTimeTxt = startTimeTxt;
    this.switchBtn = switchBtn;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the layout root are not turned into layout
   * parameters, and the root is not attached anywhere.
   */
  @NonNull
  public static FragmentAnsweringMachineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnsweringMachineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it returns the layout root rather than parent, and
    // bind receives that root. The parent is still passed so the root's layout parameters are
    // built for that container.
    View root = inflater.inflate(R.layout.fragment_answering_machine, parent, false);
    // Attaching happens by hand after inflation, so a true flag with a null parent fails at
    // addView; callers that attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a view tree inflated elsewhere, but rootView must be a RelativeLayout or the
   * cast below throws ClassCastException.
   */
  @NonNull
  public static FragmentAnsweringMachineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is assigned before its lookup. If backBtn is found but contentEditText is not, id
      // already holds R.id.contentEditText at the break, so the error names that id and none of
      // the later lookups run.
      id = R.id.backBtn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.contentEditText;
      EditText contentEditText = ViewBindings.findChildViewById(rootView, id);
      if (contentEditText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.endDateTxt;
      TextView endDateTxt = ViewBindings.findChildViewById(rootView, id);
      if (endDateTxt == null) {
        break missingId;
      }

      id = R.id.endTimeTxt;
      TextView endTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTxt == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.startDateTxt;
      TextView startDateTxt = ViewBindings.findChildViewById(rootView, id);
      if (startDateTxt == null) {
        break missingId;
      }

      id = R.id.startTimeTxt;
      TextView startTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTxt == null) {
        break missingId;
      }

      id = R.id.switchBtn;
      SwitchMaterial switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded, so every constructor argument is non-null.
      return new FragmentAnsweringMachineBinding((RelativeLayout) rootView, backBtn, contentEditText,
          contentLayout, endDateTxt, endTimeTxt, saveBtn, startDateTxt, startTimeTxt, switchBtn,
          titleLayout);
    }
    // getResourceName turns the integer id into its full package:type/entry name so the message
    // identifies the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
