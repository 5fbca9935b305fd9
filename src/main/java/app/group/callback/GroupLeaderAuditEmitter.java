/*
 * Flow collector that applies group-leader audit results to GroupLeaderAuditFragment. Each emitted
 * ApiResult first hides progress. A success marks the returned user as accepted in the adapter and
 * redraws every row, and an error shows its message as a toast.
 */
package app.group.callback;

import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter;
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderAuditFragmentViewModel.ApiResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import protobuf.MissingFieldsException;


public final class GroupLeaderAuditEmitter implements FlowCollector {

    public final GroupLeaderAuditFragment fragment;

    public GroupLeaderAuditEmitter(GroupLeaderAuditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ApiResult state = (ApiResult) value;
        fragment.showProgress(false);
        if (state instanceof ApiResult.Success) {
            GroupLeaderAuditAdapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.addAcceptMember(((ApiResult.Success) state).getUserId());
                // The whole range is refreshed because only the user id, not a row position, is
                // known here.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
        else if (state instanceof ApiResult.Error) {
            fragment.showToast(((ApiResult.Error) state).getMsg());
        }
        else {
            // Any other ApiResult subtype throws, after progress has already been hidden.
            throw new MissingFieldsException(0);
        }
        return Unit.INSTANCE;
    }
}
