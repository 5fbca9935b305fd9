/*
 * Flow collector that casts each emitted value to
 * QRCodeScannerFragmentViewModel.QRCodeToUserIdState and passes it to the scanner fragment's
 * onQRCodeUserIdStateChanged. It then returns Unit at once, so emit never suspends.
 */
package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class QrCodeUserIdStateCollector implements FlowCollector {
    public final QrCodeScannerFragment fragment;

    public QrCodeUserIdStateCollector(QrCodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type makes this cast throw ClassCastException inside the collecting
        // coroutine.
        QRCodeScannerFragmentViewModel.QRCodeToUserIdState state = (QRCodeScannerFragmentViewModel.QRCodeToUserIdState) value;
        this.fragment.onQRCodeUserIdStateChanged(state);
        return Unit.INSTANCE;
    }
}
