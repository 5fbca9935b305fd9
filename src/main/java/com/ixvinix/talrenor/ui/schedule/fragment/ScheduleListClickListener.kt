/*
 * Click handler for the schedule list screen, chosen by argType: 0 opens the media menu and leaves
 * edit mode, 1 pops the back stack, and any other value toggles edit mode. Each edit change
 * updates the button label and rebinds every adapter item so the rows redraw in the new mode.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import app.util.CommonUtils2

class ScheduleListClickListener(
    val fragment: ScheduleListFragment,
    private val argType: Int
)
    : View.OnClickListener {

    override fun onClick(view: View?) {

        when (argType) {
            0 -> {
                val set = MediaMenu(fragment.requireActivity(), fragment.mediaMenuListener, true)
                set.show(fragment.binding!!.scheduleRoot, 3, true)
                fragment.binding!!.btnEdit.setText(R.string.edit)
                with(fragment) {
                    adapter?.enableEdit(false)
                    // Rebinds items 0 through itemCount minus 1; a null adapter gives a count of
                    // 0.
                    adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
                }
            }
            1 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
                catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                if (fragment.adapter != null) {
                    val isEdit = fragment.adapter?.isEnableEdit() ?: false
                    val textViewButtonEdit = fragment.binding!!.btnEdit
                    // The label names the way out of the new state: entering edit mode (isEdit
                    // false) shows done, and leaving it shows edit.
                    textViewButtonEdit.setText(if (isEdit) R.string.edit else R.string.done)
                    with(fragment) {
                        adapter?.enableEdit(!isEdit)
                        adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
                    }
                }
            }
        }
    }
}
