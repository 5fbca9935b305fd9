/*
 * This handles accept and reject taps on a pending member in the group leader's audit list. Each
 * tap shows the fragment's progress indicator, then asks the view model to accept or reject that
 * member in the group held by the fragment.
 */
package app.group.callback;

import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;

import app.chat.Member;


public final class GroupLeaderAuditItemListener implements GroupLeaderAuditAdapter.OnItemClickListener {
	public final GroupManagerFragment fragment;

	public GroupLeaderAuditItemListener(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAcceptClick(Member member, int position) {
		String nickName = member.userId;
		doAccept(member);
	}

	@Override
	public final void onRejectClick(Member member, int position) {
		String nickName = member.userId;
		doReject(member);
	}

	private void doAccept(Member member) {
        fragment.setProgressVisible(true);
        // This reads the group id from fragment.groupObject, so that object must already be loaded
        // when a tap arrives.
        fragment.viewModel.acceptMember(fragment.activity, fragment.groupObject.getGroupId(), member.userId);
	}

	private void doReject(Member member) {
        fragment.setProgressVisible(true);
        fragment.viewModel.rejectMember(fragment.activity, fragment.groupObject.getGroupId(), member.userId);
	}
}
