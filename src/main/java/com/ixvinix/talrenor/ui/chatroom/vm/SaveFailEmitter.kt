/*
 * Reports a failed save by emitting SaveFail with the ret code on _saveResult.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel.SaveState

private suspend fun DocumentMediaFragmentViewModel.saveFailEmitter(
    ret: Int
) {
    _saveResult.emit(SaveState.SaveFail(ret))
}
