package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel;

/**
 * Forwards each QR code action from the view model's flow to the fragment.
 */
public final class QrCodeActionCollector implements ub.j {
    public final QrCodeScannerFragment fragment;

    public QrCodeActionCollector(QrCodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, l8.c continuation) {
        // The flow must emit only QRCodeUriAction values, or this cast throws.
        QRCodeScannerFragmentViewModel.QRCodeUriAction action = (QRCodeScannerFragmentViewModel.QRCodeUriAction) value;
        QrCodeScannerFragment._access$onQRCodeAction(this.fragment, action);
        return h8.b0_2.a;
    }
}
