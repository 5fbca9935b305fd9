/*
 * Turns a byte-progress update into a Loading state. It asks the helper for its progress text,
 * then emits the counts and that text through the helper's _loadHeadShotState. Being suspend, it
 * must run inside a coroutine.
 */
package com.ixvinix.talrenor.ui.friend.component

internal class LoadingStateEmitter(private val helper: AbsBigHeadShotLoadHelper<*>) {
    suspend operator fun invoke(currentBytes: Long, totalBytes: Long) {
        val text = helper.genProgressText(currentBytes, totalBytes)
        helper._loadHeadShotState.emit(
            value = LoadBigHeadShotState.Loading(
                currentBytes = currentBytes,
                totalBytes = totalBytes,
                text = text,
            ),
        )
    }
}
