/*
 * Drives both steps of the invite screen. Mode 0 chooses a room id, stores it in fragment.roomId,
 * joins the selected user ids and asks ConferenceOperationHelper to create the WebRTC room. The
 * other mode reads that same roomId, hides the progress dialog, and then either pops back or shows
 * the success alert. fragment.roomId is the state the two modes share.
 */
package app.webrtc.listener

import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment

class InviteSubmitCoroutine(
    private val fragment: ParticipantsInviteFragment,
    private val mode: Int,
) {

    // Mode 0 creates the conference room for the selected members; any other mode reports the result.
    fun run() {
        when (mode) {
            0 -> {
                val adapter = fragment.adapter
                val selectedMembers =
                    adapter.selectedMemberList

                // Select-all is decided by count alone. For example, 5 selected out of a
                // selectAllMemberCount of 5 reuses the chat room's groupId, while 4 of 5 gets a
                // newly generated id.
                val isSelectAll =
                    selectedMembers.size ==
                            adapter.selectAllMemberCount


                fragment.roomId =
                    if (isSelectAll) {
                        fragment.chatRoom?.groupId
                    } else {
                        AppUtils.generateMessageIdOrDefault(
                            3,
                            null,
                        )
                    }

                // User ids a and b become "a@b"; no selection gives an empty string.
                val inviteUserIds =
                    selectedMembers.joinToString(
                        separator = "@",
                        transform = { it.userId },
                    )

                fragment.roomId

                ConferenceOperationHelper
                    .getInstance()
                    .createWebRtcRoom(
                        fragment.activity,
                        fragment.eaUserId,
                        fragment.roomId,
                        inviteUserIds,
                        null,
                        null,
                        fragment.mode,
                        null,
                    )
            }

            else -> {
                fragment.setProgressDialogVisible(false)

                val roomId = fragment.roomId
                // A null or empty roomId, such as select-all with no chat room, pops the fragment
                // instead of showing success.
                if (roomId.isNullOrEmpty()) {
                    CommonUtils2.popBackStack(
                        fragment.parentFragmentManager,
                    )
                } else {
                    fragment.showInvitationSuccessAlert()
                }
            }
        }
    }
}
