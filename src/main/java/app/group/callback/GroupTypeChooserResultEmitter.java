/*
 * Flow collector for the result of checking enterprise members while choosing a group type.
 * Progress is cancelled first. A success opens EnterpriseGroupFilterFragment in R.id.fragmentArea
 * with the chat room id, the fragment's selected user id and the result's invite and reject lists.
 * An error shows a short toast, and any other result type throws MissingFieldsException.
 */
package app.group.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.os.BundleKt;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupTypeChooserFragmentViewModel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import app.util.CommonUtils2;
import protobuf.MissingFieldsException;

import java.util.ArrayList;

public final class GroupTypeChooserResultEmitter implements FlowCollector {

    public final GroupTypeChooserFragment fragment;

    public GroupTypeChooserResultEmitter(GroupTypeChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        GroupTypeChooserFragmentViewModel.CheckEaMemberResult r = (GroupTypeChooserFragmentViewModel.CheckEaMemberResult) value;
        GroupTypeChooserFragment fragment = this.fragment;
        // Progress is cancelled before the type checks, so it also ends when the result type is
        // unknown and the exception is thrown.
        fragment.cancelProgress();
        if (r instanceof GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Success) {
            // Four key-value pairs are packed into the Bundle through bundleOf, and the array size
            // matches the four entries filled below.
            Pair[] arr = new Pair[4];
            GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Success s =
                    (GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Success) r;
            ArrayList<MemberInfoParcelable> inviteList = s.getInviteList();
            ArrayList<MemberInfoParcelable> rejectList = s.getRejectList();
            String chatRoomId = fragment.chatRoomId;
            arr[0] = new Pair("bundle_key_chat_room_id", chatRoomId);
            String eaId = fragment.selectedUserId;
            arr[1] = new Pair("bundle_key_enterprise_user_id", eaId);
            arr[2] = new Pair("bundle_key_invite_list", inviteList);
            arr[3] = new Pair("bundle_key_reject_list", rejectList);
            Bundle data = BundleKt.bundleOf(arr);
            // Unlike the group creation screens, no back stack entry is popped before this
            // replace.
            CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(),
                    EnterpriseGroupFilterFragment.class, R.id.fragmentArea, data);
        } else if (r instanceof GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Error) {
            String msg = ((GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Error) r)
                    .getMsg();
            // A null or empty message falls back to the serverError resource text, or to an empty
            // string when the fragment has no activity.
            if (TextUtils.isEmpty(msg)) {
                Context ct = fragment.getActivity();
                if (ct != null) {
                    msg = ct.getString(R.string.serverError);
                    if (msg == null) msg = "";
                }
                else msg = "";
            }
            Context c = fragment.getActivity();
            Toast.makeText(c, msg, Toast.LENGTH_SHORT)
                    .show();
        } else throw new MissingFieldsException(0);
        return Unit.INSTANCE;
    }
}
