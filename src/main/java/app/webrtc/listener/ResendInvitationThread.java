/*
 * Background worker for the resend invitation screen, with two modes picked at construction. Mode
 * 0 loads the chat room's members plus the current user, groups them by the index letter of their
 * display name into the fragment's members list and memberMap, then posts message 0 to uiHandler.
 * Any other mode joins the selected members' ids with '@'. Both modes stop at once when the
 * fragment has no chat room.
 */
package app.webrtc.listener;

import android.text.TextUtils;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.webrtc.fragment.ResendInvitationFragment;

import app.account.MemberManager;
import app.chat.Member;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ResendInvitationThread extends Thread {
    public final int switching_field;
    public final ResendInvitationFragment resendInvitationFragment;

    public ResendInvitationThread(ResendInvitationFragment resendInvitationFragment, int i) {
        // The thread name follows the mode: 1 gives resend_invitation_Thread, and any other value
        // gives loadDataThread.
        super(i == 1 ? "resend_invitation_Thread" : "loadDataThread");
        this.switching_field = i;
        this.resendInvitationFragment = resendInvitationFragment;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                // No chat room means nothing is loaded and message 0 is not posted.
                if (this.resendInvitationFragment.chatRoom == null) {
                    return;
                }
                int i = 0;
                ArrayList arrayList = new ArrayList();
                while (i < this.resendInvitationFragment.chatRoom.getMemberCount()) {
                    String memberId = this.resendInvitationFragment.chatRoom.getMemberId(i);
                    // Ids that MemberManager cannot resolve to a member are left out.
                    Member roomMember = MemberManager.getInstance().getMemberByUserId2(this.resendInvitationFragment.activity, memberId);
                    if (roomMember != null) {
                        arrayList.add(roomMember);
                    }
                    i++;
                }
                Member selfMember = MemberManager.getInstance().getMemberByUserId2(this.resendInvitationFragment.activity, AppPreferences2.getUserId());
                // The current user is appended last when a member record is found.
                if (selfMember != null) {
                    arrayList.add(selfMember);
                }
                // Group members by the index key of their display name's first letter
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Member member = (Member) it.next();
                    // Members with an empty or null display name get no group.
                    if (!TextUtils.isEmpty(member.getDisplayName())) {
                        // Only the first character counts, so alice and Amy both pass A to
                        // getLetterKey and land in one group.
                        String strSubstring = member.getDisplayName().substring(0, 1).toUpperCase();
                        String indexKey = AppUtils.getLetterKey(this.resendInvitationFragment.activity, strSubstring);
                        // members keeps keys in first-seen order, and memberMap holds each key's
                        // group. Neither is cleared here, so a second run adds to what they
                        // already hold.
                        if (!this.resendInvitationFragment.members.contains(indexKey)) {
                            this.resendInvitationFragment.members.add(indexKey);
                            ArrayList newKeyGroup = new ArrayList();
                            newKeyGroup.add(member);
                            this.resendInvitationFragment.memberMap.put(indexKey, newKeyGroup);
                        } else {
                            ArrayList existingKeyGroup = (ArrayList) this.resendInvitationFragment.memberMap.get(indexKey);
                            existingKeyGroup.add(member);
                            this.resendInvitationFragment.memberMap.put(indexKey, existingKeyGroup);
                        }
                    }
                }
                // The lists are written from this thread and only then is message 0 posted, so the
                // UI should read them after that message.
                this.resendInvitationFragment.uiHandler.sendEmptyMessage(0);
                break;
            default:
                if (this.resendInvitationFragment.chatRoom == null) {
                    return;
                }
                // Joins the selected member ids with '@'
                StringBuilder sb = new StringBuilder();
                for (Member selectedMember : this.resendInvitationFragment.adapter.getSelectedList()) {
                    sb.append(selectedMember.userId);
                    sb.append("@");
                }
                // Drops the trailing '@', so ids u1 and u2 give u1@u2.
                sb.delete(sb.length() - 1, sb.length());
                break;
        }
    }
}
