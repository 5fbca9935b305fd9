/*
 * Makes a BottomSheetDialog open fully expanded when it is shown. onShow finds the Material
 * design_bottom_sheet container and sets its behavior to STATE_EXPANDED, and does nothing when
 * that view is absent.
 */
package app.chatroom.callback

import android.content.DialogInterface
import android.view.View
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetExpandListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        // The listener may only be attached to a BottomSheetDialog, because this cast throws for
        // any other dialog.
        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheetInternal: View? = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheetInternal != null) {
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
