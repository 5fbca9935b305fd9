/*
 * Binds the QR scanner screen under a ConstraintLayout root. It holds a CameraX PreviewView, a
 * GraphicOverlay drawn over it, and back and my-QR-code buttons. Inflate builds the tree and
 * passes it to bind, which checks all four children in order and throws with the name of the first
 * one missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.more.barcode.GraphicOverlay;
import com.talrenor.R;

public final class FragmentQrcodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final GraphicOverlay overlay;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnMyQRCode;

  /**
   * Private, so every instance comes from bind with all four views confirmed present.
   */
  private FragmentQrcodeScannerBinding(@NonNull ConstraintLayout rootView, @NonNull PreviewView previewView, @NonNull GraphicOverlay overlay, @NonNull Button backButton, @NonNull Button btnMyQRCode) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.overlay = overlay;
    this.backButton = backButton;
    this.btnMyQRCode = btnMyQRCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_qrcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrcodeScannerBinding bind(@NonNull View rootView) {
    int id;
    // The order previewView, overlay, backButton, btnMyQRCode decides which id is reported if more
    // than one is absent, since the first null breaks out.
    missingId: {
      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.overlay;
      GraphicOverlay overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnMyQRCode;
      Button btnMyQRCode = ViewBindings.findChildViewById(rootView, id);
      if (btnMyQRCode == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException for a root of any other type.
      return new FragmentQrcodeScannerBinding((ConstraintLayout) rootView, previewView, overlay, backButton, btnMyQRCode);
    }
    // getResourceName turns the stored id into readable text for the exception, which callers see
    // instead of a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
