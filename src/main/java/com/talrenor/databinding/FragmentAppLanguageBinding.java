/*
 * Wraps the fragment_app_language layout, whose root must be a LinearLayout, in a binding with six
 * required child views. inflate produces the root and bind resolves the children by id, failing
 * with a NullPointerException on the first id it cannot find. Callers then use the fields and
 * getRoot instead of calling findViewById.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentAppLanguageBinding implements ViewBinding {
  /**
   * The layout root; the six other fields are views found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button deviceLanguage;

  @NonNull
  public final Button english;

  @NonNull
  public final Button simplifiedChinese;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final Button traditionalChinese;

  /**
   * Assigns without validation; non-null arguments are guaranteed only when the binding comes from
   * bind.
   */
  public FragmentAppLanguageBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull Button deviceLanguage, @NonNull Button english, @NonNull Button simplifiedChinese,
      @NonNull RelativeLayout titleLayout, @NonNull Button traditionalChinese) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deviceLanguage = deviceLanguage;
    this.english = english;
    this.simplifiedChinese = simplifiedChinese;
    this.titleLayout = titleLayout;
    this.traditionalChinese = traditionalChinese;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and no attachment, so the caller decides later where the
   * root goes.
   */
  @NonNull
  public static FragmentAppLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_app_language, parent, false);
    // Manual attachment after inflation; with attachToParent true a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in the order written; the first one missing aborts the whole bind, so a
   * partly filled binding is never returned.
   */
  @NonNull
  public static FragmentAppLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Writing id before each lookup is what lets the failure path report the right view. For
      // example, a layout without simplifiedChinese breaks with id equal to R.id.simplifiedChinese
      // after the first three lookups succeed.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deviceLanguage;
      Button deviceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (deviceLanguage == null) {
        break missingId;
      }

      id = R.id.english;
      Button english = ViewBindings.findChildViewById(rootView, id);
      if (english == null) {
        break missingId;
      }

      id = R.id.simplifiedChinese;
      Button simplifiedChinese = ViewBindings.findChildViewById(rootView, id);
      if (simplifiedChinese == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.traditionalChinese;
      Button traditionalChinese = ViewBindings.findChildViewById(rootView, id);
      if (traditionalChinese == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException even though every child was found.
      return new FragmentAppLanguageBinding((LinearLayout) rootView, backButton, deviceLanguage,
          english, simplifiedChinese, titleLayout, traditionalChinese);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
