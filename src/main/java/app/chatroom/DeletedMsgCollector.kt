/*
 * Handles deleted-message events for the document file screen. When the message id maps to a
 * document child, it drops that child from the view model's cache, then invalidates the view
 * model's data source, which InitializerTask kind 0 builds around that same cache.
 */
package app.chatroom

import androidx.paging.PagingSource
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel
import com.ixvinix.talrenor.ui.state.DelMsgSentFlow
import kotlinx.coroutines.flow.FlowCollector

class DeletedMsgCollector(
    val viewModel: DocumentFileFragmentViewModel
) : FlowCollector<DelMsgSentFlow .Data> {

    override suspend fun emit( value: DelMsgSentFlow .Data ) {
        with ( viewModel ) {
            with ( value ) {
                ( deletingFileMsgMap[ msgId ] as DocumentFileData.Child? )?.also { deletedChild ->
                    cache.remove( deletedChild )
                    // 手動失效化使 Paging 重新整理頁面
                    ( dataSource as PagingSource<*, *>? )?.invalidate()
                }
            }
        }
    }
}
