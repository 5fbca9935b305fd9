/*
 * Applies each group-info result from a flow to the address book fragment. A success replaces the
 * fragment's joined and pending member lists and, if the address book adapter exists, hands both
 * lists to it. The lists are stored on the fragment even when no adapter is attached. An error
 * changes no list.
 */
package app.enterprise.account;

import android.widget.Toast;

import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookListAdapter;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel;

import extensions.FragmentArgs;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import protobuf.MissingFieldsException;


public final class GroupInfoCollector implements FlowCollector {
    public final EnterpriseAddressBookFragment fragment;

    public GroupInfoCollector(EnterpriseAddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value,
                             Continuation continuation) {
        EnterpriseAddressBookViewModel.GroupInfoResult result =
                (EnterpriseAddressBookViewModel.GroupInfoResult) value;
        EnterpriseAddressBookFragment fragment = this.fragment;
        FragmentArgs.tagOf(fragment);
        if (result instanceof EnterpriseAddressBookViewModel.GroupInfoResult.Success) {
            EnterpriseAddressBookViewModel.GroupInfoResult.Success success =
                    (EnterpriseAddressBookViewModel.GroupInfoResult.Success) result;
            EnterpriseAddressBookFragment f = fragment;
            // Both fields are replaced before the adapter is updated, so the adapter receives the
            // joined and pending lists from the same result.
            fragment.memberList = success.getJoinList();
            f.pendingMemberList = success.getPendingList();
            EnterpriseAddressBookListAdapter adapter = f.addressBookAdapter;
            // A missing adapter skips only the display step; the new lists are already stored.
            if (adapter != null) {
                adapter.setUserListData(f.memberList, f.pendingMemberList);
            }
        } else {
            // A result that is neither Success nor Error throws. An Error leaves the current lists
            // unchanged and shows its message in a toast.
            if (!(result instanceof EnterpriseAddressBookViewModel.GroupInfoResult.Error)) {
                throw new MissingFieldsException(0);
            }
            String msg = ((EnterpriseAddressBookViewModel.GroupInfoResult.Error) result).getMsg();
            // A detached fragment has no context, and the error message is then not shown.
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        return Unit.INSTANCE;
    }
}
