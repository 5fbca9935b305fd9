/*
 * Collects the original head-shot load state when variant is 0 and the group load state for any
 * other value, each into a BigHeadShotStateCollector tagged 0 or 1, and suspends while collecting.
 */
package app.friend.ui

import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment

suspend fun BigHeadShotCollector(variant: Int, fragment: BigHeadShotFragment) {
    if (variant == 0) {
        fragment.viewModel.originalBigHeadShotLoadState.collect(BigHeadShotStateCollector(fragment, 0))
    } else {
        fragment.viewModel.groupBigHeadShotLoadState.collect(BigHeadShotStateCollector(fragment, 1))
    }
}
