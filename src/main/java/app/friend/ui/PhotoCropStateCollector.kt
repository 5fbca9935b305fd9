/*
 * Collects one of a PhotoCropFragment's view-model flows: flowId 0 sends loadPhotoState to a load
 * collector, and any other value sends saveCropState to a save collector.
 */
package app.friend.ui

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment

class PhotoCropStateCollector(
    val movePredicate: PhotoCropFragment,
    val flowId: Int,
) {
    suspend fun collectState() {
        when (flowId) {
            0 ->
                movePredicate.viewModel.loadPhotoState
                    .collect(PhotoCropLoadStateCollector(movePredicate))
            else ->
                movePredicate.viewModel.saveCropState
                    .collect(PhotoCropSaveStateCollector(movePredicate))
        }
    }
}
