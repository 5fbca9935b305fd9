/*
 * This routes a button of the group options dialog back to the listener that built it. Action 0
 * dissolves the group, and any other action starts the leader change.
 */
package app.group.callback;

import android.content.DialogInterface;

public final class GroupManagerActionDialogListener implements DialogInterface.OnClickListener {
	public final GroupManagerOptionsClickListener owner;
	public final int action;

	public GroupManagerActionDialogListener(GroupManagerOptionsClickListener owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// The index of the pressed button is ignored, because each button gets its own instance
		// carrying its own action.
		switch (action) {
			case 0:
				owner.dissolveGroupAction();
				break;
			default:
				owner.changeLeaderAction();
				break;
		}
	}
}
