/*
 * Handles clicks on the busy call-forwarding screen. Mode 0 pops the back stack. Any other mode
 * reads the active switch and the forwarding number, then either warns or asks the view model to
 * save.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import app.dialog.DialogHelper as PromptDialogHelper
import app.util.CommonUtils2

class CloudPbxForwardBusyClickListener(private val view: CloudPbxForwardBusyFragment, private val WhichMethod: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(WhichMethod){
            0 ->{
                CommonUtils2.popBackStack(view.parentFragmentManager)
            }else->{
                val isBusyOn = view.binding!!.swActive.isChecked
                val cond = view.binding!!.etCallForwardingNumber.text?.toString()
                // Blank input becomes null, so the view model receives null rather than
                // whitespace.
                val number = if (cond == null || cond.isBlank()) null else cond
                // Turning busy forwarding on without a number shows a dialog and saves nothing.
                if (isBusyOn && (number == null || number.isEmpty())) {
                    PromptDialogHelper.showDialog(view.requireActivity(), CloudPbxForwardBusyAction(view, 0))
                } else {
                    view.vm.updateBusy(view.enterpriseUserId, isBusyOn, number)
                }
            }
        }
    }
}
