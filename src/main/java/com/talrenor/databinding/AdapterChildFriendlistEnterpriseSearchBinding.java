/*
 * Binds a row whose only required child is the text view enterpriseNameTextView, held next to its
 * LinearLayout root. inflate creates the row from its layout and passes it to bind, which finds
 * that child or throws. The constructor and root field are private, so bind is the only path to an
 * instance.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

public final class AdapterChildFriendlistEnterpriseSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView enterpriseNameTextView;

  /**
   * Private; bind has already checked that enterpriseNameTextView exists before calling it.
   */
  private AdapterChildFriendlistEnterpriseSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView enterpriseNameTextView) {
    this.rootView = rootView;
    this.enterpriseNameTextView = enterpriseNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildFriendlistEnterpriseSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildFriendlistEnterpriseSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps parent's layout parameters; addView runs only when attachToParent
    // is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.adapter_child_friendlist_enterprise_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildFriendlistEnterpriseSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enterpriseNameTextView;
      TextView enterpriseNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseNameTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new AdapterChildFriendlistEnterpriseSearchBinding((LinearLayout) rootView, enterpriseNameTextView);
    }
    // With one lookup, this path always reports enterpriseNameTextView's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
