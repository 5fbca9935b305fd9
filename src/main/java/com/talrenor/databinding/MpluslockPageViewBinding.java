/*
 * Binds the mpluslock_page_view layout. Its LinearLayout root holds ten Button fields btnPw0 to
 * btnPw9, an ImageButton btnPwBack, four EditText fields pwA to pwD, a LinearLayout pwArea, a
 * TableLayout inputArea and two TextViews, errMsg and tip. Both inflate methods end in bind, which
 * looks up nineteen ids under the root in a fixed order and passes the results, with the root, to
 * the twenty-argument constructor. A missing view stops the lookup at the first gap and throws a
 * NullPointerException naming that id, so bind never returns a partially filled binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class MpluslockPageViewBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each btnPw field is typed Button, and the generic lookup result is cast on assignment. A view
   * with this id of an unrelated type makes bind throw ClassCastException rather than the
   * NullPointerException used for absent views.
   */
  @NonNull
  public final Button btnPw0;

  @NonNull
  public final Button btnPw1;

  @NonNull
  public final Button btnPw2;

  @NonNull
  public final Button btnPw3;

  @NonNull
  public final Button btnPw4;

  @NonNull
  public final Button btnPw5;

  @NonNull
  public final Button btnPw6;

  @NonNull
  public final Button btnPw7;

  @NonNull
  public final Button btnPw8;

  @NonNull
  public final Button btnPw9;

  /**
   * ImageButton is not a Button subclass, so this id must be declared as an ImageButton or a
   * subclass of it; a plain Button there fails the cast in bind.
   */
  @NonNull
  public final ImageButton btnPwBack;

  @NonNull
  public final TextView errMsg;

  @NonNull
  public final TableLayout inputArea;

  /**
   * Fields are declared with pwArea between pwA and pwB, and bind looks them up in that same
   * order. If both pwArea and pw_b are missing, the error names pwArea, because it is checked
   * first.
   */
  @NonNull
  public final EditText pwA;

  @NonNull
  public final LinearLayout pwArea;

  @NonNull
  public final EditText pwB;

  @NonNull
  public final EditText pwC;

  @NonNull
  public final EditText pwD;

  @NonNull
  public final TextView tip;

/**
 * Parameter order must match the argument list in bind exactly. Many parameters share a type
 * (eleven Buttons, four EditTexts, two TextViews, two LinearLayouts), so swapping two of them
 * still compiles but stores the wrong view in each field.
 */
public MpluslockPageViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnPw0,
      @NonNull Button btnPw1, @NonNull Button btnPw2, @NonNull Button btnPw3,
      @NonNull Button btnPw4, @NonNull Button btnPw5, @NonNull Button btnPw6, @NonNull Button btnPw7,
      @NonNull Button btnPw8, @NonNull Button btnPw9, @NonNull ImageButton btnPwBack,
      @NonNull TextView errMsg, @NonNull TableLayout inputArea, @NonNull EditText pwA,
      @NonNull LinearLayout pwArea, @NonNull EditText pwB, @NonNull EditText pwC,
      @NonNull EditText pwD, @NonNull TextView tip) {
    this.rootView = rootView;
    this.btnPw0 = btnPw0;
    this.btnPw1 = btnPw1;
    this.btnPw2 = btnPw2;
    this.btnPw3 = btnPw3;
    this.btnPw4 = btnPw4;
    this.btnPw5 = btnPw5;
    this.btnPw6 = btnPw6;
    this.btnPw7 = btnPw7;
    this.btnPw8 = btnPw8;
    this.btnPw9 = btnPw9;
    this.btnPwBack = btnPwBack;
    this.errMsg = errMsg;
    this.inputArea = inputArea;
    this.pwA = pwA;
    this.pwArea = pwArea;
    this.pwB = pwB;
    this.pwC = pwC;
    this.pwD = pwD;
    this.tip = tip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpluslockPageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and without attaching, so the returned root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpluslockPageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the parent only supplies layout params. addView below
    // runs only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.mpluslock_page_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpluslockPageViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // id is reassigned before every lookup so that, after a break, it holds exactly the id that
    // failed.
    missingId: {
      id = R.id.btn_pw0;
      Button btnPw0 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw0 == null) {
        break missingId;
      }

      id = R.id.btn_pw1;
      Button btnPw1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw1 == null) {
        break missingId;
      }

      id = R.id.btn_pw2;
      Button btnPw2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw2 == null) {
        break missingId;
      }

      id = R.id.btn_pw3;
      Button btnPw3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw3 == null) {
        break missingId;
      }

      id = R.id.btn_pw4;
      Button btnPw4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw4 == null) {
        break missingId;
      }

      id = R.id.btn_pw5;
      Button btnPw5 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw5 == null) {
        break missingId;
      }

      id = R.id.btn_pw6;
      Button btnPw6 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw6 == null) {
        break missingId;
      }

      id = R.id.btn_pw7;
      Button btnPw7 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw7 == null) {
        break missingId;
      }

      id = R.id.btn_pw8;
      Button btnPw8 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw8 == null) {
        break missingId;
      }

      id = R.id.btn_pw9;
      Button btnPw9 = ViewBindings.findChildViewById(rootView, id);
      if (btnPw9 == null) {
        break missingId;
      }

      // The back button is looked up after all ten btnPw ids, so a missing one of those is
      // reported before it.
      id = R.id.btn_pw_back;
      ImageButton btnPwBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPwBack == null) {
        break missingId;
      }

      id = R.id.errMsg;
      TextView errMsg = ViewBindings.findChildViewById(rootView, id);
      if (errMsg == null) {
        break missingId;
      }

      id = R.id.inputArea;
      TableLayout inputArea = ViewBindings.findChildViewById(rootView, id);
      if (inputArea == null) {
        break missingId;
      }

      id = R.id.pw_a;
      EditText pwA = ViewBindings.findChildViewById(rootView, id);
      if (pwA == null) {
        break missingId;
      }

      id = R.id.pwArea;
      LinearLayout pwArea = ViewBindings.findChildViewById(rootView, id);
      if (pwArea == null) {
        break missingId;
      }

      id = R.id.pw_b;
      EditText pwB = ViewBindings.findChildViewById(rootView, id);
      if (pwB == null) {
        break missingId;
      }

      id = R.id.pw_c;
      EditText pwC = ViewBindings.findChildViewById(rootView, id);
      if (pwC == null) {
        break missingId;
      }

      id = R.id.pw_d;
      EditText pwD = ViewBindings.findChildViewById(rootView, id);
      if (pwD == null) {
        break missingId;
      }

      // Last lookup; control reaches the constructor call below only when all nineteen lookups
      // succeed.
      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // Casting the root requires it to be a LinearLayout, the declared type of rootView.
      return new MpluslockPageViewBinding((LinearLayout) rootView, btnPw0, btnPw1, btnPw2, btnPw3,
          btnPw4, btnPw5, btnPw6, btnPw7, btnPw8, btnPw9, btnPwBack, errMsg, inputArea, pwA,
          pwArea, pwB, pwC, pwD, tip);
    }
    // Runs only after a break. For example, if every view up to pw_b exists but pw_c does not, id
    // is R.id.pw_c and the message carries its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
