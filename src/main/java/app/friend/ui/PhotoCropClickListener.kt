/*
 * Handles the crop screen's buttons. Action 0 takes the cropped bitmap from the crop view and
 * passes it, with the fragment's savePath, to the view model's saveCrop. Any other action pops the
 * parent back stack.
 */
package app.friend.ui

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.saveCrop

class PhotoCropClickListener(
    private val action: Int,
    private val fragment: PhotoCropFragment,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // binding must be non-null when this branch runs, or the call throws.
                val bitmap = fragment.binding!!.cropImageView.getCroppedImage()
                // A null crop result is skipped, so nothing is saved.
                if (bitmap != null) {
                    fragment.viewModel.saveCrop(bitmap, fragment.savePath)
                }
            }
            else -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
