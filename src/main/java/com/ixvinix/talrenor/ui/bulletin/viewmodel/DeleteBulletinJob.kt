/*
 * Deletes a bulletin on the server and reports each stage through the view model's bulletin state
 * flow. The job emits Deleting first, then AlreadyDeleted if no bulletin was given. Otherwise it
 * calls the delete API, reads the result code, and on success removes the bulletin from the local
 * cache before emitting DeleteSuccess.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import app.bulletin.Bulletin
import app.chatroom.history.BulletinApi
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import app.chat.session.BulletinCache
class DeleteBulletinJob(
    private val viewModel: BulletinInfoFragmentViewModel,
    private val bulletin: Bulletin?,
    private val groupId: String
) {
    suspend fun execute() {
        // With no live context nothing is emitted, so observers keep their previous state.
        val context = viewModel.context.get() ?: return
        viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.Deleting)

        if (bulletin == null) {
            viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.AlreadyDeleted)
            return
        }

        val result = BulletinApi.getInstance().deleteBulletin(context, bulletin.id, groupId)
        val resultText = PlusResponseHandler.getInstance().parseResultText(result)

        when {
            // Both codes count as success; any code other than 00, 33 or 21 becomes Fail carrying
            // the server's message text.
            resultText == "00" || resultText == "33" -> {
                BulletinCache.getInstance()
                BulletinCache.removeBulletin(context, bulletin.id)
                viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.DeleteSuccess)
            }
            resultText == "21" -> {
                val msg = PlusResponseHandler.getInstance().parseMessageText(result)
                viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.DeleteFailGroupAlreadyNotIn(msg))
            }
            else -> {
                val msg = PlusResponseHandler.getInstance().parseMessageText(result)
                viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.Fail(msg))
            }
        }
    }
}
