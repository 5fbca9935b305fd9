package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.PhotoCropFragmentViewModel;

/**
 * Flow collector that passes each crop save state to the fragment and completes without
 * suspending.
 */
public final class PhotoCropSaveStateCollector implements ub.j {

    public final PhotoCropFragment fragment;

    public PhotoCropSaveStateCollector(PhotoCropFragment photoCropFragment) {
        this.fragment = photoCropFragment;
    }

    @Override
    public final Object emit(Object obj, l8.c continuation) {
        PhotoCropFragmentViewModel.SaveCropState saveCropState = (PhotoCropFragmentViewModel.SaveCropState) obj;
        PhotoCropFragment._access$onSaveCropStateChanged(this.fragment, saveCropState);
        return h8.b0_2.a;
    }
}
