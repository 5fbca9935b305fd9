package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel;

/**
 * Forwards each QR-code-to-user-id state from the view model's flow to the fragment.
 */
public final class QrCodeUserIdStateCollector implements ub.j {
    public final QrCodeScannerFragment fragment;

    public QrCodeUserIdStateCollector(QrCodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, l8.c continuation) {
        // The flow must emit only QRCodeToUserIdState values, or this cast throws.
        QRCodeScannerFragmentViewModel.QRCodeToUserIdState state = (QRCodeScannerFragmentViewModel.QRCodeToUserIdState) value;
        QrCodeScannerFragment._access$onQRCodeUserIdStateChanged(this.fragment, state);
        return h8.b0_2.a;
    }
}
