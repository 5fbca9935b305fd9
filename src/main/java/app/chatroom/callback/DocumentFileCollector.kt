/*
 * Runs one long-lived collection for the document file screen, chosen by mode: 0 feeds paging data
 * to the list adapter, 1 stops the swipe-refresh spinner once the first-page refresh leaves
 * Loading, 2 sends download states to a collector, and any other value sends delete states.
 * collect suspends while its flow runs, so each mode needs its own coroutine.
 */
package app.chatroom.callback

import androidx.paging.LoadState
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

class DocumentFileCollector(val documentFragment: DocumentFileFragment,val mode:Int) {
    suspend fun collect(){
        when(mode){
            0->{
                // collectLatest cancels a submitData that is still running when newer paging data
                // arrives.
                documentFragment.vm.fileList.collectLatest { pagingData ->
                    documentFragment.listAdapter.submitData(pagingData)
                }
            }
            1->{
                documentFragment.listAdapter.loadStateFlow.map { it.refresh }.collectLatest { refreshLoadState ->
                    // 判断首页刷新是否结束：refresh 状态为 NotLoading 或 Error
                    if (refreshLoadState !is LoadState.Loading) {
                        documentFragment.binding!!.swipeRefresh.isRefreshing = false
                    }
                }
            }
            2->{
                documentFragment.vm.downloadStateFlow.collect(DownloadFileStateCollector(documentFragment))
            }
            else->{
                documentFragment.vm.deleteFileStateFlow.collect(DeleteFileStateCollector(documentFragment))
            }
        }
    }


}
