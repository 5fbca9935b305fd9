/*
 * Picks one of the view model's four flows by kind and collects it: 0 (actions) and 1 (media list)
 * go to DocumentMediaFlowCollector, 2 goes to delete results, and any other kind goes to save
 * results.
 */
package app.chatroom.callback

import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment

class DocumentMediaCollector(private val fragment: DocumentMediaFragment, private val kind: Int) {

    suspend fun collect() {
        when (kind) {
            0 -> {
                // collect returns only when the flow completes, so this call suspends until then.
                fragment.viewModel.executeAction.collect(
                    DocumentMediaFlowCollector(fragment, 0),
                )
            }
            1 -> {
                fragment.viewModel.mediaMsgList.collect(
                    DocumentMediaFlowCollector(fragment, 1),
                )
            }
            2 -> {
                fragment.viewModel.deleteResult.collect(
                    DeleteStateCollector(fragment),
                )
            }
            else -> {
                fragment.viewModel.saveResult.collect(
                    SaveStateCollector(fragment),
                )
            }
        }
    }

}
