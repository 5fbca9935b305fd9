/*
 * Once the emoji reaction summary dialog is shown, stretches its bottom-sheet container to full
 * height and queues a follow-up task on that view.
 */
package app.chatroom.callback

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment

class BottomSheetShowListener(private val fragment: EmojiReactionSummaryBottomSheetDialogFragment) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        // The cast assumes a BottomSheetDialog. If the design bottom sheet view is not found, the
        // dialog is left as it is.
        val bottomSheet = (di as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        bottomSheet.post(SwitchedTaskRunnable(26, bottomSheet, fragment))
    }

}
