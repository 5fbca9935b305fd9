/*
 * Relays each forward-list state from a flow to the message chooser fragment, which reacts to the
 * new list result.
 */
package app.chatroom.callback;

import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.ForwardMessageChooserFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * 轉傳清單狀態收集器
 * 用於收集和處理轉傳清單的狀態變化
 */
public final class ForwardListStateCollector implements FlowCollector {

    public final ForwardMessageChooserFragment fragment;

    public ForwardListStateCollector(ForwardMessageChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
        // Casting the raw value here means an unexpected type throws ClassCastException instead of
        // reaching the fragment.
        fragment.onForwardListResultChanged(
                (ForwardMessageChooserFragmentViewModel.ForwardListState) value
        );
        return Unit.INSTANCE;
    }
}
