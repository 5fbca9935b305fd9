/*
 * Opens the broadcast media menu for the chooser's selected members, with the progress bar shown
 * at the start and hidden at the end. An empty selection shows an alert built from
 * MiscLambdaFunction(23) instead of opening the menu.
 */
package app.broadcast.listener

import app.chatroom.callback.MiscLambdaFunction
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastOperationHelper
import com.ixvinix.talrenor.ui.broadcast.fragment.ChatRoomBroadcastChooserFragment

class ChatRoomSelectedMembersCoroutine(
    private val chooser: ChatRoomBroadcastChooserFragment
) {
    suspend fun run() {
        chooser.setProgressBar(true, chooser.getString(R.string.proccessing))

        val members = chooser.getSelectedMember()
        if (members.isEmpty()) {
            DialogHelper.showAlertDialog(
                chooser.requireActivity(),
                MiscLambdaFunction(23)
            )
        }
        else {
            // A new BroadcastOperationHelper wrapping the chooser is built on every run.
            val operationHelper = BroadcastOperationHelper(chooser)
            operationHelper.openMediaMenu(members)
        }

        chooser.setProgressBar(false)
    }
}
