/*
 * Binds the system-settings layout: a back button, a language row with its text, three action
 * buttons, and a nested binding for the included progress dialog. inflate builds the view tree and
 * calls bind. bind resolves seven ids in a fixed order and wraps the progress view in its own
 * binding. It either constructs the result or throws a NullPointerException naming the first id
 * that had no view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

public final class FragmentSystemSettingBinding implements ViewBinding {
  /**
   * The same LinearLayout that getRoot returns, cast from the View given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Typed as a RelativeLayout, not a Button; its text is held separately in appLanguageTextView.
   */
  @NonNull
  public final RelativeLayout btnAppLanguage;

  @NonNull
  public final TextView appLanguageTextView;

  @NonNull
  public final Button btnMultiDeviceManagement;

  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final Button btnOpenSourceLicenses;

  /**
   * The binding of the included progress layout, reached through the view found under
   * R.id.progressDialog.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private FragmentSystemSettingBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull RelativeLayout btnAppLanguage, @NonNull TextView appLanguageTextView, @NonNull Button btnMultiDeviceManagement, @NonNull Button btnDeleteAccount, @NonNull Button btnOpenSourceLicenses, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnAppLanguage = btnAppLanguage;
    this.appLanguageTextView = appLanguageTextView;
    this.btnMultiDeviceManagement = btnMultiDeviceManagement;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnOpenSourceLicenses = btnOpenSourceLicenses;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_system_setting, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemSettingBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still names the failing view.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnAppLanguage;
      RelativeLayout btnAppLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnAppLanguage == null) {
        break missingId;
      }

      id = R.id.appLanguageTextView;
      TextView appLanguageTextView = ViewBindings.findChildViewById(rootView, id);
      if (appLanguageTextView == null) {
        break missingId;
      }

      id = R.id.btnMultiDeviceManagement;
      Button btnMultiDeviceManagement = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiDeviceManagement == null) {
        break missingId;
      }

      id = R.id.btnDeleteAccount;
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btnOpenSourceLicenses;
      Button btnOpenSourceLicenses = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSourceLicenses == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The included view is passed to the nested binding's bind, which resolves that layout's own
      // children.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentSystemSettingBinding((LinearLayout) rootView, backButton, btnAppLanguage, appLanguageTextView, btnMultiDeviceManagement, btnDeleteAccount, btnOpenSourceLicenses, binding_progressDialog);
    }
    // Turns the numeric id into its resource name, so the message identifies the missing view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
