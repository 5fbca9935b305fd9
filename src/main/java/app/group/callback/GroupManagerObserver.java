/*
 * LiveData observer for the group manager screen; a single class serves six result streams chosen
 * by kind and casts each value to the type that stream carries. Kind 0 rebinds group info, 1
 * handles a group update result and 2 a group dissolve result. Kind 3 replaces the audit member
 * list, 4 marks a member as accepted in the audit adapter, and any other kind removes a member
 * from the audit list. Kinds 1 and 2 hide progress only on a recognised success or error, while
 * kinds 3 and above hide it for any value. Errors are shown as short toasts, and success dialogs
 * are non-cancelable with a single confirm button.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupManagerFragmentViewModel;

import app.chat.Member;
import app.dialog.DialogClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class GroupManagerObserver implements Observer {

    // Selects which view model result this instance observes
    public final int kind;
    public final GroupManagerFragment fragment;

    public GroupManagerObserver(GroupManagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = kind;
        GroupManagerFragment fragment = this.fragment;
        AlertDialog.Builder builder;
        switch (mode) {
            case 0:
                GroupObject groupObject = (GroupObject) value;
                fragment.getClass();
                // Progress is not touched for this kind.
                fragment.bindGroupInfo();
                return;
            case 1:
                GroupManagerFragmentViewModel.UpdateGroupResult updateResult =
                        (GroupManagerFragmentViewModel.UpdateGroupResult) value;
                // Only Success and Error are handled; any other subtype returns without hiding
                // progress.
                if (updateResult instanceof GroupManagerFragmentViewModel.UpdateGroupResult.Success) {
                    fragment.setProgressVisible(false);
                    builder = new AlertDialog.Builder(fragment.activity);
                    // Not cancelable, so the dialog ends only through confirm and its
                    // DialogClickListener.
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.group_update_success_msg);
                    builder.setPositiveButton(R.string.confirm,
                            new DialogClickListener(fragment, 20));
                    builder.show();
                    return;
                }
                // Update errors show the result's message text as a short toast rather than a
                // dialog.
                if (updateResult instanceof GroupManagerFragmentViewModel.UpdateGroupResult.Error) {
                    fragment.setProgressVisible(false);
                    String errMsg = ((GroupManagerFragmentViewModel.UpdateGroupResult.Error) updateResult)
                            .getMsg();
                    String updateError = errMsg;
                    Toast.makeText(fragment.activity, updateError, Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                GroupManagerFragmentViewModel.DissolveGroupResult dissolveResult =
                        (GroupManagerFragmentViewModel.DissolveGroupResult) value;
                // Dissolve success shows a non-cancelable dialog whose confirm button runs
                // ChatRoomNavigationClickListener.
                if (dissolveResult instanceof GroupManagerFragmentViewModel.DissolveGroupResult.Success) {
                    fragment.setProgressVisible(false);
                    AlertDialog.Builder dissolvedBuilder = new AlertDialog.Builder(fragment.activity);
                    dissolvedBuilder.setTitle(R.string.app_name);
                    dissolvedBuilder.setMessage(R.string.group_delete_confirm_msg);
                    dissolvedBuilder.setCancelable(false);
                    String confirm = fragment.activity.getString(R.string.confirm);
                    ChatRoomNavigationClickListener listener =
                            new ChatRoomNavigationClickListener(fragment);
                    dissolvedBuilder.setPositiveButton(confirm, listener);
                    // The badge refresh that follows runs right after show, without waiting for
                    // confirm; its cast requires the activity to be a MessagePlus.
                    dissolvedBuilder.show();
                    ((MessagePlus) fragment.activity).updateFriendBadge();
                    return;
                }
                if (dissolveResult instanceof GroupManagerFragmentViewModel.DissolveGroupResult.Error) {
                    fragment.setProgressVisible(false);
                    String dissolveErrMsg = ((GroupManagerFragmentViewModel.DissolveGroupResult.Error) dissolveResult)
                            .getMsg();
                    Context context = fragment.activity;
                    String dissolveError = dissolveErrMsg;
                    Toast.makeText(context, dissolveError, Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                List auditMembers = (List) value;
                fragment.getClass();
                auditMembers.size();
                fragment.setProgressVisible(false);
                ListAdapter adapter = fragment.auditAdapter;
                // If the audit adapter has not been created yet, the list is dropped.
                if (adapter != null) {
                    // ListAdapter computes the differences from its current list asynchronously
                    // before updating rows.
                    adapter.submitList((List) value);
                }
                return;
            case 4:
                // The cast throws ClassCastException for anything but an AuditApiResult, before
                // progress is hidden.
                Objects.toString((GroupManagerFragmentViewModel.AuditApiResult) value);
                fragment.setProgressVisible(false);
                // Progress is hidden for any AuditApiResult; a value that is neither Success nor
                // Error is then ignored.
                if (!(value instanceof GroupManagerFragmentViewModel.AuditApiResult.Success)) {
                    if (value instanceof GroupManagerFragmentViewModel.AuditApiResult.Error) {
                        String acceptError =
                                ((GroupManagerFragmentViewModel.AuditApiResult.Error) value).getMsg();
                        Toast.makeText(fragment.activity, acceptError, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                GroupLeaderAuditAdapter auditAdapter = fragment.auditAdapter;
                if (auditAdapter != null) {
                    String userId = ((GroupManagerFragmentViewModel.AuditApiResult.Success) value)
                            .getUserId();
                    auditAdapter.addAcceptMember(userId);
                    GroupLeaderAuditAdapter refreshedAdapter = fragment.auditAdapter;
                    int itemCount = refreshedAdapter.getItemCount();
                    // The full range is redrawn because only the user id, not a row position, is
                    // known.
                    refreshedAdapter.notifyItemRangeChanged(0, itemCount);
                    return;
                }
                return;
            default:
                Objects.toString((GroupManagerFragmentViewModel.AuditApiResult) value);
                fragment.setProgressVisible(false);
                if (!(value instanceof GroupManagerFragmentViewModel.AuditApiResult.Success)) {
                    if (value instanceof GroupManagerFragmentViewModel.AuditApiResult.Error) {
                        String removeError =
                                ((GroupManagerFragmentViewModel.AuditApiResult.Error) value).getMsg();
                        Toast.makeText(fragment.activity, removeError, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                // Removal matches on user id, so every member with that id is dropped; if the
                // adapter is null, nothing changes.
                String handledUserId = ((GroupManagerFragmentViewModel.AuditApiResult.Success) value)
                        .getUserId();
                if (fragment.auditAdapter != null) {
                    // getCurrentList is read-only and ListAdapter needs a new list instance to
                    // detect changes, so the remaining members are copied into a fresh list.
                    List<Member> memberList = new ArrayList<>();
                    GroupLeaderAuditAdapter currentAdapter = fragment.auditAdapter;
                    List items = currentAdapter.getCurrentList();
                    // Keep every member except the one with the handled user id
                    for (Member member : (List<Member>) items) {
                        // Each member.userId must be non-null or equals throws. For example,
                        // members a, b, c with handled id b submit the list a, c.
                        if (!member.userId.equals(handledUserId)) {
                            memberList.add(member);
                        }
                    }
                    GroupLeaderAuditAdapter updatedAdapter = fragment.auditAdapter;
                    updatedAdapter.submitList(memberList);
                }
        }
    }
}
