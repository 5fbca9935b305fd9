/*
 * Flow collector that casts each emitted value to QRCodeScannerFragmentViewModel.QRCodeUriAction
 * and passes it to the scanner fragment's onQRCodeAction. It then returns Unit at once, so emit
 * never suspends.
 */
package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class QrCodeActionCollector implements FlowCollector {
    public final QrCodeScannerFragment fragment;

    public QrCodeActionCollector(QrCodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type makes this cast throw ClassCastException inside the collecting
        // coroutine.
        QRCodeScannerFragmentViewModel.QRCodeUriAction action = (QRCodeScannerFragmentViewModel.QRCodeUriAction) value;
        this.fragment.onQRCodeAction(action);
        return Unit.INSTANCE;
    }
}
