/*
 * Handles a dialog click in one of three ways, chosen by kind: starting a push-setting API task
 * for a chat room, passing flag to an account-setup listener, or popping the back stack of a
 * sticker list. For kind 0, flag chooses between the Y and N markers sent to the API. The chat
 * room's favorite and hasUserId values choose the processor, the action name and the id put in the
 * payload. Every task shares the helper's blockPushCallBack and the processing-message string.
 */
package app.chatroom.callback

import android.content.DialogInterface
import app.util.CommonUtils2.popBackStack
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.PushApiProcessor
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment

/**
 * kind 0 toggles push settings for a ChatRoomSettingPanelHelper. kind 1 reports account setup to
 * an SoltaRelCreateHelper. Any other kind pops a StickerDownloadListFragment. target must match
 * kind, or the cast throws.
 */
class DialogClickListener(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean
) :
    DialogInterface.OnClickListener {
    /**
     * Fixes kind at 0, so the target it receives always matches the push-setting branch.
     */
    constructor(flag: Boolean, target: ChatRoomSettingPanelHelper) : this(0, target, flag)

    /**
     * which is not read; the result depends only on kind, target and flag.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val helper = target as ChatRoomSettingPanelHelper
                val fragment = helper.fragment
                val pushCallback = helper.blockPushCallBack
                // Any exception thrown while building or starting a task is caught, and the
                // finally block dismisses the dialog whether or not a task started.
                try {
                    if (flag) {
                        // Favorite rooms go to ServiceCircleApiProcessor under fansPush, with
                        // userId, the marker and avatarUrl joined by @; e.g. userId u1 and
                        // avatarUrl a give u1@Y@a.
                        if (helper.mChatRoom.favorite) {
                            ApiCoroutineTask(
                                ServiceCircleApiProcessor::class.java, fragment.requireContext()
                                    .getString(R.string.proccessing), pushCallback, true,
                                helper.mChatRoom.userId + "@Y@" + helper.mChatRoom.avatarUrl
                            ).execute(fragment, "fansPush")
                        } else {
                            // Non-favorite rooms use PushApiProcessor under blockPush. The payload
                            // is keyed by userId when the room has one and by groupId otherwise;
                            // e.g. group g1 gives g1@Y.
                            if (helper.mChatRoom.hasUserId()) {
                                ApiCoroutineTask(
                                    PushApiProcessor::class.java, fragment.requireContext()
                                        .getString(R.string.proccessing), pushCallback, true,
                                    helper.mChatRoom.userId + "@Y"
                                ).execute(fragment, "blockPush")
                            } else {
                                ApiCoroutineTask(
                                    PushApiProcessor::class.java, fragment.requireContext()
                                        .getString(R.string.proccessing), pushCallback, true,
                                    helper.mChatRoom.groupId + "@Y"
                                ).execute(fragment, "blockPush")
                            }
                            // Only the flag-true, non-favorite path calls updatePushState, right
                            // after execute; the other paths do not call it.
                            fragment.updatePushState()
                        }
                    } else {
                        // Mirrors the branch above with the N marker, e.g. u1@N@a or g1@N, and
                        // does not call updatePushState.
                        if (helper.mChatRoom.favorite) {
                            ApiCoroutineTask(
                                ServiceCircleApiProcessor::class.java, fragment.requireContext()
                                    .getString(R.string.proccessing), pushCallback, true,
                                helper.mChatRoom.userId + "@N@" + helper.mChatRoom.avatarUrl
                            ).execute(fragment, "fansPush")
                        } else if (helper.mChatRoom.hasUserId()) {
                            ApiCoroutineTask(
                                PushApiProcessor::class.java, fragment.requireContext()
                                    .getString(R.string.proccessing), pushCallback, true,
                                helper.mChatRoom.userId + "@N"
                            ).execute(fragment, "blockPush")
                        } else {
                            ApiCoroutineTask(
                                PushApiProcessor::class.java, fragment.requireContext()
                                    .getString(R.string.proccessing), pushCallback, true,
                                helper.mChatRoom.groupId + "@N"
                            ).execute(fragment, "blockPush")
                        }
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    dialog.dismiss()
                }
            }

            // When actionListener is null nothing is called; otherwise flag is passed through
            // unchanged.
            1 -> (target as SoltaRelCreateHelper).actionListener?.onAccountSetup(flag)
            else -> {
                val fragment = target as StickerDownloadListFragment
                // A false flag leaves the fragment in place; only true pops the parent fragment
                // manager's back stack.
                if (flag) {
                    popBackStack(fragment.parentFragmentManager)
                }
            }
        }
    }
}
