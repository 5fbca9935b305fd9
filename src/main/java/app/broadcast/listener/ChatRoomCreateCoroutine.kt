/*
 * Creates a chat room from the chooser's selected members while a progress bar with the processing
 * text is shown. With no members selected, it shows the choose-friend alert. Otherwise it calls
 * checkMember and then createChatRoom.
 */
package app.broadcast.listener

import app.widget.AlertDialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.fragment.ChatRoomBroadcastChooserFragment
import java.util.ArrayList
import android.app.AlertDialog

class ChatRoomCreateCoroutine(
    private val fragment: ChatRoomBroadcastChooserFragment
) {
    suspend fun run() {
        val processing = fragment.getString(R.string.proccessing)
        fragment.setProgressBar(true, processing)

        val selectedMembers = fragment.getSelectedMember()
        if (selectedMembers.isEmpty()) {
            val activity = fragment.requireActivity()
            val dialog = AlertDialog.Builder(activity)
            dialog.setTitle(R.string.app_name)
            dialog.setMessage(R.string.ChoseFriendSMin)
            AlertDialogHelper.showWithPositiveButton(dialog, R.string.confirm, null)
        } else {
            fragment.checkMember(selectedMembers)
            // The new ArrayList gives createChatRoom its own copy of the selection rather than the
            // collection returned by getSelectedMember.
            fragment.createChatRoom(ArrayList(selectedMembers))
        }

        // This runs after either branch, so the progress bar shown at the start is cleared whether
        // or not members were chosen.
        fragment.setProgressBar(false)
    }
}
