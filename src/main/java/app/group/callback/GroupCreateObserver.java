/*
 * LiveData observer for the group creation screen that handles one of two result types, picked by
 * kind: group creation results for kind 0, or group invite results for any other kind. In chat
 * room mode a successful create goes on to invite members through the view model. Outside chat
 * room mode it shows a non-cancelable dialog whose confirm button runs GroupCreateConfirmListener.
 * Either way the create path triggers a friend reload and refreshes the friend badge. Invite
 * results hide progress and then show either a success dialog leading to the friend list or the
 * error text.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.content.Context;

import androidx.lifecycle.Observer;

import com.talrenor.R;
import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupCreateFragmentViewModel;
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger;


public final class GroupCreateObserver implements Observer {

    // 0 = create group result, otherwise invite group result
    public final int kind;
    public final GroupCreateFragment fragment;

    public GroupCreateObserver(GroupCreateFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = kind;
        GroupCreateFragment fragment = this.fragment;
        AlertDialog.Builder builder;
        switch (mode) {
            case 0:
                GroupCreateFragmentViewModel.CreateGroupResult createResult =
                        (GroupCreateFragmentViewModel.CreateGroupResult) value;
                if (createResult instanceof GroupCreateFragmentViewModel.CreateGroupResult.Success) {
                    GroupCreateFragmentViewModel.CreateGroupResult.Success success =
                            (GroupCreateFragmentViewModel.CreateGroupResult.Success) createResult;
                    String groupId = success.getGroupId();
                    String groupName = success.getGroupName();
                    String eaUserId = success.getEnterpriseUserId();
                    String msg = success.getMsg();
                    // In chat room mode progress stays visible here; the invite branch below hides
                    // it when its result arrives.
                    if (fragment.getChatRoomMode()) {
                        GroupCreateFragmentViewModel vm = fragment.viewModel;
                        Context context = fragment.activity;
                        vm.inviteGroup(context, groupId, groupName, eaUserId, fragment.chatRoomId,
                                fragment.inviteList);
                    } else {
                        fragment.setProgressVisible(false);
                        Context activity = fragment.activity;
                        builder = new AlertDialog.Builder(activity);
                        // Not cancelable, so the user can leave the dialog only through the
                        // confirm button.
                        builder.setCancelable(false);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(msg);
                        GroupCreateConfirmListener listener =
                                new GroupCreateConfirmListener(fragment, groupId);
                        builder.setPositiveButton(R.string.confirm, listener);
                        builder.show();
                    }
                    // Runs after both success paths, so in chat room mode it fires before the
                    // invite has finished; the next cast requires fragment.activity to be a
                    // MessagePlus.
                    ReloadFriendTrigger.trigger(MPlusApplication.appScope);
                    ((MessagePlus) fragment.activity).updateFriendBadge();
                } else if (createResult instanceof GroupCreateFragmentViewModel.CreateGroupResult.Error) {
                    fragment.setProgressVisible(false);
                    String err =
                            ((GroupCreateFragmentViewModel.CreateGroupResult.Error) createResult).getMsg();
                    fragment.showAlert(err);
                }
                return;
            default:
                GroupCreateFragmentViewModel.InviteGroupResult inviteResult =
                        (GroupCreateFragmentViewModel.InviteGroupResult) value;
                // Progress is hidden for every invite result, including unrecognised subtypes,
                // before the type checks.
                fragment.setProgressVisible(false);
                if (inviteResult instanceof GroupCreateFragmentViewModel.InviteGroupResult.Success) {
                    Context context = fragment.activity;
                    builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name);
                    // Unlike the create path, the success text here is a fixed resource rather
                    // than a message from the result.
                    builder.setMessage(R.string.group_create_success_msg);
                    GroupCreateFriendListListener listener =
                            new GroupCreateFriendListListener(fragment);
                    builder.setPositiveButton(R.string.confirm, listener);
                    builder.show();
                } else if (inviteResult instanceof GroupCreateFragmentViewModel.InviteGroupResult.Error) {
                    String err = ((GroupCreateFragmentViewModel.InviteGroupResult.Error) inviteResult)
                            .getMsg();
                    fragment.showAlert(err);
                }
        }
    }
}
