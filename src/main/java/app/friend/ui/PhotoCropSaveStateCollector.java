/*
 * Passes each SaveCropState emitted by a flow to the crop fragment's onSaveCropStateChanged and
 * returns Unit, so collection continues.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.PhotoCropFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoCropSaveStateCollector implements FlowCollector {

    public final PhotoCropFragment fragment;

    public PhotoCropSaveStateCollector(PhotoCropFragment photoCropFragment) {
        this.fragment = photoCropFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException in the collecting coroutine.
        PhotoCropFragmentViewModel.SaveCropState saveCropState = (PhotoCropFragmentViewModel.SaveCropState) value;
        this.fragment.onSaveCropStateChanged(saveCropState);
        return Unit.INSTANCE;
    }
}
