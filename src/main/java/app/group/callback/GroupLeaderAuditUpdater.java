/*
 * This Runnable refreshes the header of the leader's audit screen when run. Mode 0 and every other
 * mode both call updateHeader, so the mode does not change what happens.
 */
package app.group.callback;

import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment;

public final class GroupLeaderAuditUpdater implements Runnable {
	public final int mode;
	public final GroupLeaderAuditFragment fragment;

	public GroupLeaderAuditUpdater(GroupLeaderAuditFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void run() {
        switch (mode) {
            case 0:
                fragment.updateHeader();
                return;
            default:
                fragment.updateHeader();
                return;
        }
    }
}
