/*
 * Collects contact lookup results from a flow and refreshes the one matching row of the call
 * records list. It passes the result data as the change payload so the adapter can rebind only
 * that item.
 */
package app.chatroom.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.CallRecordsFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * 通話記錄聯絡人結果收集器
 * 用於收集和處理通話記錄聯絡人查詢的結果
 */
public final class ContactPersonResultCollector implements FlowCollector {

    public final CallRecordsFragment fragment;

    public ContactPersonResultCollector(CallRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
        CallRecordsFragmentViewModel.ContractPersonResult result =
                (CallRecordsFragmentViewModel.ContractPersonResult) value;

        // If the fragment has no adapter yet, the result is dropped; nothing is buffered or
        // retried here.
        RecyclerView.Adapter<?> adapter = fragment.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(result.getPosition(), result.getData());
        }

        // Returning Unit.INSTANCE finishes this emit without suspending, so the flow can deliver
        // its next value.
        return Unit.INSTANCE;
    }
}
