/*
 * Passes each download-file state emitted by a flow to the document file fragment's download
 * callback, casting the untyped value on the way.
 */
package app.chatroom.callback;

import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * 下載文件狀態收集器
 * 用於收集和處理聊天室文件下載的狀態變化
 */
public final class DownloadFileStateCollector implements FlowCollector {

    public final DocumentFileFragment fragment;

    public DownloadFileStateCollector(DocumentFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
        // A value of any other type fails the cast with ClassCastException before the fragment is
        // reached.
        fragment.onDownloadStateChanged(
                (DocumentFileFragmentViewModel.DownloadFileState) value
        );
        return Unit.INSTANCE;
    }
}
