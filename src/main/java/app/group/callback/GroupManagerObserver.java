package app.group.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupManagerFragmentViewModel;

import app.chat.Member;
import app.dialog.DialogClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One observer class for the manager screen's five view model streams, selected by kind.
 */
public final class GroupManagerObserver implements Observer {

    // Selects which view model result this instance observes
    public final int kind;
    public final GroupManagerFragment fragment;

    public GroupManagerObserver(GroupManagerFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = kind;
        GroupManagerFragment fragment = this.fragment;
        AlertDialog.Builder builder;
        switch (i) {
            case 0:
                GroupObject groupObject = (GroupObject) obj;
                fragment.getClass();
                Objects.toString(groupObject);
                SimpleDateFormat simpleDateFormat = LogUtil.logDateFormat;
                // The group object is not read; the fragment rebinds from its own state.
                fragment.bindGroupInfo();
                return;
            case 1:
                GroupManagerFragmentViewModel.UpdateGroupResult r =
                        (GroupManagerFragmentViewModel.UpdateGroupResult) obj;
                Objects.toString(r);
                SimpleDateFormat simpleDateFormat2 = LogUtil.logDateFormat;
                if (r instanceof GroupManagerFragmentViewModel.UpdateGroupResult.Success) {
                    fragment.setProgressVisible(false);
                    builder = new AlertDialog.Builder(fragment.activity);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.group_update_success_msg);
                    builder.setPositiveButton(R.string.confirm,
                            new DialogClickListener(fragment, 20));
                    builder.show();
                    return;
                }
                if (r instanceof GroupManagerFragmentViewModel.UpdateGroupResult.Error) {
                    fragment.setProgressVisible(false);
                    String errMsg = ((GroupManagerFragmentViewModel.UpdateGroupResult.Error) r)
                            .getMsg();
                    String err = errMsg;
                    // Update errors use a toast; success uses a non-cancelable dialog that forces
                    // the follow-up action.
                    Toast.makeText(fragment.activity, err, Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                GroupManagerFragmentViewModel.DissolveGroupResult r2 =
                        (GroupManagerFragmentViewModel.DissolveGroupResult) obj;
                Objects.toString(r2);
                SimpleDateFormat simpleDateFormat3 = LogUtil.logDateFormat;
                if (r2 instanceof GroupManagerFragmentViewModel.DissolveGroupResult.Success) {
                    fragment.setProgressVisible(false);
                    AlertDialog.Builder ad = new AlertDialog.Builder(fragment.activity);
                    ad.setTitle(R.string.app_name);
                    ad.setMessage(R.string.group_delete_confirm_msg);
                    ad.setCancelable(false);
                    String confirm = fragment.activity.getString(R.string.confirm);
                    ChatRoomNavigationClickListener listener =
                            new ChatRoomNavigationClickListener(fragment);
                    ad.setPositiveButton(confirm, listener);
                    ad.show();
                    ((MessagePlus) fragment.activity).updateFriendBadge();
                    return;
                }
                if (r2 instanceof GroupManagerFragmentViewModel.DissolveGroupResult.Error) {
                    fragment.setProgressVisible(false);
                    String errMsg2 = ((GroupManagerFragmentViewModel.DissolveGroupResult.Error) r2)
                            .getMsg();
                    Context c = fragment.activity;
                    String err2 = errMsg2;
                    Toast.makeText(c, err2, Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                List al = (List) obj;
                fragment.getClass();
                // Size is computed and unused; the full list is submitted as is.
                al.size();
                SimpleDateFormat simpleDateFormat4 = LogUtil.logDateFormat;
                fragment.setProgressVisible(false);
                // With no adapter the pending list is discarded.
                ListAdapter adapter = fragment.auditAdapter;
                if (adapter != null) {
                    adapter.submitList((List) obj);
                }
                return;
            case 4:
                Objects.toString((GroupManagerFragmentViewModel.AuditApiResult) obj);
                SimpleDateFormat simpleDateFormat5 = LogUtil.logDateFormat;
                fragment.setProgressVisible(false);
                // Types other than Success or Error only hide progress.
                if (!(obj instanceof GroupManagerFragmentViewModel.AuditApiResult.Success)) {
                    if (obj instanceof GroupManagerFragmentViewModel.AuditApiResult.Error) {
                        String err3 =
                                ((GroupManagerFragmentViewModel.AuditApiResult.Error) obj).getMsg();
                        Toast.makeText(fragment.activity, err3, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                GroupLeaderAuditAdapter gla = fragment.auditAdapter;
                if (gla != null) {
                    String userId = ((GroupManagerFragmentViewModel.AuditApiResult.Success) obj)
                            .getUserId();
                    gla.addAcceptMember(userId);
                    GroupLeaderAuditAdapter gla2 = fragment.auditAdapter;
                    int len = gla2.getItemCount();
                    // Refreshes every row, since the accepted member may be anywhere in the list.
                    gla2.notifyItemRangeChanged(0, len);
                    return;
                }
                return;
            // Differs from kind 4: the handled member is removed from the list instead of marked
            // accepted.
            default:
                Objects.toString((GroupManagerFragmentViewModel.AuditApiResult) obj);
                SimpleDateFormat simpleDateFormat6 = LogUtil.logDateFormat;
                fragment.setProgressVisible(false);
                if (!(obj instanceof GroupManagerFragmentViewModel.AuditApiResult.Success)) {
                    if (obj instanceof GroupManagerFragmentViewModel.AuditApiResult.Error) {
                        String err4 =
                                ((GroupManagerFragmentViewModel.AuditApiResult.Error) obj).getMsg();
                        Toast.makeText(fragment.activity, err4, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                String userId2 = ((GroupManagerFragmentViewModel.AuditApiResult.Success) obj)
                        .getUserId();
                // A new list is submitted because ListAdapter compares against the list it holds
                // and ignores in-place changes.
                if (fragment.auditAdapter != null) {
                    List<Member> memberList = new ArrayList<>();
                    GroupLeaderAuditAdapter adapter2 = fragment.auditAdapter;
                    List items = adapter2.getCurrentList();
                    // Keep every member except the one with the handled user id
                    for (Member member : (List<Member>) items) {
                        // Uses equals on member.userId, so a member with a null userId throws
                        // here.
                        if (!member.userId.equals(userId2)) {
                            memberList.add(member);
                        }
                    }
                    GroupLeaderAuditAdapter adapter3 = fragment.auditAdapter;
                    adapter3.submitList(memberList);
                }
        }
    }
}
