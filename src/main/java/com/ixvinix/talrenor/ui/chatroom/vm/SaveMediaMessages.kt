/*
 * Saves selected media messages to the device after emitting Saving on _saveResult.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import com.ixvinix.talrenor.global.component.LogUtil as L
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel.SaveState

private suspend fun DocumentMediaFragmentViewModel.saveMediaMessages(
    targetId: String,
    msgs: List<MediaMsgVo>,
    context: Context,
    dir: String
) {
    L.d { "saveMediaMessages, msgs.size=${msgs.size}, dir=$dir" }
    _saveResult.emit(SaveState.Saving)
    // Only a selection of exactly one video goes to saveVideo, and no SaveSuccess is emitted here
    // in that case. Any other selection is saved item by item through saveImage into dir; an empty
    // list emits SaveSuccess at once.
    if (msgs.size == 1 && msgs.first().isVideo) {
        saveVideo(context, msgs.first())
    } else {
        //#region save image to local
        for (msg in msgs) {
            saveImage(context, msg, dir)
        }
        _saveResult.emit(SaveState.SaveSuccess)
        //#endregion
    }
}
