/*
 * Does the conference member screen's work on the looper it is given and posts results to the
 * fragment's uiHandler. Message 0 loads the chat room, sends the title with the member count, and
 * splits members into not-joined and joined groups for the adapter. Message 1 asks for a WebRTC
 * room for one member, with the room's member ids joined by "@". Both messages read and write the
 * fragment's fields directly. Message 1 reads dataSource, which message 0 sets.
 */
package app.webrtc.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.text.TextUtils;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.Member;
import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceMemberFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ConferenceMemberHandler extends Handler {
    public final ConferenceMemberFragment fragment;

    public ConferenceMemberHandler(ConferenceMemberFragment conferenceMemberFragment, Looper looper) {
        super(looper);
        this.fragment = conferenceMemberFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        ConferenceMemberFragment conferenceMemberFragment = this.fragment;
        if (what == 0) {
            conferenceMemberFragment.dataSource = ChatRoomManager.getInstance()
                    .getRoomById(conferenceMemberFragment.context,
                            conferenceMemberFragment.chatRoomId);
            if (conferenceMemberFragment.dataSource.isFansRoom()) {
                conferenceMemberFragment.uiHandler.obtainMessage(0, 8, 0).sendToTarget();
            } else {
                conferenceMemberFragment.uiHandler.obtainMessage(0, 0, 0).sendToTarget();
            }
            List<String> memberIds = conferenceMemberFragment.dataSource.getMemberIds();
            // The current user is put first, so the count includes them: a room listing 4 member
            // ids gives a title ending "(5)".
            memberIds.add(0, AppPreferences2.getUserId());
            String titleText = (conferenceMemberFragment
                    .context
                    .getString(R.string.conference_member) +
                    "(" +
                    memberIds.size()) +
                    ")";

            conferenceMemberFragment.uiHandler.obtainMessage(2, titleText).sendToTarget();

            // New collections are made each time, so repeating message 0 rebuilds the groups
            // instead of adding to them.
            conferenceMemberFragment.memberList = new ArrayList<>();
            conferenceMemberFragment.memberMap = new ConcurrentHashMap<>();
            ArrayList<Member> unjoinedMembers = new ArrayList<>();
            ArrayList<Member> joinedMembers = new ArrayList<>();


            // With no roomInfo both groups stay empty, so only the group member header appears,
            // with an empty list.
            if (conferenceMemberFragment.roomInfo != null) {
                for (String userId: memberIds) {
                    Member member = MemberManager.getInstance().getMemberByUserId2(conferenceMemberFragment.context, userId);
                    // A member counts as joined if roomInfo contains its id. The lookup result is
                    // added as it is, even when it is null.
                    if (conferenceMemberFragment.roomInfo.contain(userId)) {
                        joinedMembers.add(member);
                    } else {
                        unjoinedMembers.add(member);
                    }
                }
            }

            // The not-joined header appears only when someone is missing, and it comes first.
            // memberList holds the header strings in order, and memberMap maps each header to its
            // members.
            if (unjoinedMembers.size() > 0) {
                conferenceMemberFragment.memberList.add(conferenceMemberFragment.context.getString(R.string.conference_unjoined_members));
                conferenceMemberFragment.memberMap.put(conferenceMemberFragment.context.getString(R.string.conference_unjoined_members), unjoinedMembers);
            }

            conferenceMemberFragment.memberList.add(conferenceMemberFragment.context.getResources().getString(R.string.group_member));
            conferenceMemberFragment.memberMap.put(conferenceMemberFragment.context.getResources().getString(R.string.group_member), joinedMembers);

            conferenceMemberFragment.memberAdapter.setData(conferenceMemberFragment.memberList, conferenceMemberFragment.memberMap);

            // The enterprise account is set on the adapter only when the group is found.
            GroupObject group = GroupManager.getInstance().getGroup(conferenceMemberFragment.context, conferenceMemberFragment.dataSource.groupId);
            if (group != null) {
                conferenceMemberFragment.memberAdapter.setEaUserId(group.getEnterpriseAccount());
            }

            // Sent last, after the adapter already has its data.
            conferenceMemberFragment.uiHandler.sendEmptyMessage(1);
        } else if (what == 1) {
            // msg.obj is the member the room is requested for, as sent by the remind listener.
            Member member = (Member) msg.obj;
            try {
                // Member ids joined with "@"; stays null when the room has no members
                String joinedMemberIds = null;
                // Ids "u1", "u2" and "u3" give "u1@u2@u3"; a single id is passed unchanged.
                for (String mid : conferenceMemberFragment.dataSource.getMemberIds()) {
                    if (!TextUtils.isEmpty(joinedMemberIds)) {
                        joinedMemberIds = joinedMemberIds + "@" + mid;
                    } else {
                        joinedMemberIds = mid;
                    }
                }
                ConferenceOperationHelper.getInstance().createWebRtcRoom(conferenceMemberFragment.context,
                        conferenceMemberFragment.eaUserId, conferenceMemberFragment.dataSource
                                .groupId, member.userId, joinedMemberIds, conferenceMemberFragment.roomId,
                        conferenceMemberFragment.module, null);
            } catch (Exception e) {
                // Any failure, including a null member, is logged and the request is dropped.
                Log.e("ConferenceMemberHandler", "createWebRtcRoom failed", e);
            }
        }
    }
}
