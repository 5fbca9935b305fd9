/*
 * Serves PhotoCropFragment by caseIndex: case 0 fills in an AlertDialog.Builder saying cropping is
 * not supported and attaches a confirm button backed by a case 1 instance. That instance pops the
 * parent back stack when pressed. Any other index builds the fragment's view model.
 */
package app.friend.ui

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.lifecycle.SavedStateHandle
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.PhotoCropFragmentViewModel
import java.lang.ref.WeakReference

class PhotoCropLambda(
    private val fragment: PhotoCropFragment,
    private val caseIndex: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (caseIndex) {
            0 -> {
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.cropImageNotSupport)
                // Since the dialog cannot be cancelled, confirm is the only way out, and it always
                // leaves the screen through the back-stack pop.
                builder.setCancelable(false)
                DialogHelper.positiveButton(
                    builder, R.string.confirm,
                    PhotoCropLambda(fragment, 1)
                )
            }
            1 -> {
                val dialog = p1 as DialogInterface
                val manager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(manager)
            }
            else -> {
                val savedStateHandle = p1 as SavedStateHandle
                // This branch returns the view model; the other cases return Unit.
                return PhotoCropFragmentViewModel(
                    WeakReference(fragment.requireContext())
                )
            }
        }
        return Unit
    }
}
