/*
 * Forwards each delete-file state emitted by a flow to the document file fragment's callback,
 * casting the untyped value first.
 */
package app.chatroom.callback;

import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * 刪除文件狀態收集器
 * 用於收集和處理聊天室文件刪除的狀態變化
 */
public final class DeleteFileStateCollector implements FlowCollector {

    public final DocumentFileFragment fragment;

    public DeleteFileStateCollector(DocumentFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
        // A value that is not a DeleteFileState fails the cast with ClassCastException before the
        // fragment is called.
        fragment.onDeleteStateChanged(
                (DocumentFileFragmentViewModel.DeleteFileState) value
        );
        return Unit.INSTANCE;
    }
}
