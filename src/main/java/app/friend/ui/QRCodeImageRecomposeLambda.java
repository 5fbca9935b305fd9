/*
 * Restarts the QRCodeInfo composable with the captured text, bitmap, QR state, size bits and
 * alpha. It sets the low bit of the stored changed flags and passes the default flags through
 * unchanged.
 */
package app.friend.ui;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragmentKt;
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda
 */
public final class QRCodeImageRecomposeLambda implements Function2 {
    public final String qrText;
    public final Bitmap qrBitmap;
    public final ProfileQRCodeViewModel.QRCodeState qrState;
    public final long sizeBits;
    public final float alpha;
    public final int changed;
    public final int defaultFlags;

    public QRCodeImageRecomposeLambda(String qrText, Bitmap qrBitmap, ProfileQRCodeViewModel.QRCodeState qrState, long sizeBits, float alpha, int changed, int defaultFlags) {
        this.qrText = qrText;
        this.qrBitmap = qrBitmap;
        this.qrState = qrState;
        this.sizeBits = sizeBits;
        this.alpha = alpha;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // For example, a stored changed value of 0 is handed to updateChangedFlags as 1.
        ProfileQRCodeFragmentKt.QRCodeInfo(this.qrText, this.qrBitmap, this.qrState, this.sizeBits, this.alpha, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
