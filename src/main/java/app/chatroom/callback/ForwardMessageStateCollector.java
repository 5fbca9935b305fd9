/*
 * Receives forward-message states from a flow and hands each one to the message chooser fragment's
 * result callback. The fragment receives the state object exactly as it was emitted.
 */
package app.chatroom.callback;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.ForwardMessageChooserFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import java.text.SimpleDateFormat;
import java.util.Objects;

/**
 * 轉傳訊息狀態收集器
 * 用於收集和處理轉傳訊息的狀態變化
 */
public final class ForwardMessageStateCollector implements FlowCollector {

    public final ForwardMessageChooserFragment fragment;

    public ForwardMessageStateCollector(ForwardMessageChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
        ForwardMessageChooserFragmentViewModel.ForwardMessageState state =
                (ForwardMessageChooserFragmentViewModel.ForwardMessageState) value;
        Objects.toString(state);
        SimpleDateFormat dateFormat = LogUtil.dateFormat;

        // The cast above happens first, so a value that is not a ForwardMessageState throws
        // ClassCastException and this call is skipped.
        fragment.onForwardMessageResult(
                state
        );
        // Completes the emit without suspending, letting the flow continue with the next state.
        return Unit.INSTANCE;
    }
}
