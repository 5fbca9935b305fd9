/*
 * Passes each LoadPhotoState emitted by a flow to the crop fragment's onLoadPhotoStateChanged and
 * returns Unit, so collection continues.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.PhotoCropFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoCropLoadStateCollector implements FlowCollector {

    public final PhotoCropFragment fragment;

    public PhotoCropLoadStateCollector(PhotoCropFragment photoCropFragment) {
        this.fragment = photoCropFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException in the collecting coroutine.
        PhotoCropFragmentViewModel.LoadPhotoState loadPhotoState = (PhotoCropFragmentViewModel.LoadPhotoState) value;
        this.fragment.onLoadPhotoStateChanged(loadPhotoState);
        return Unit.INSTANCE;
    }
}
