/*
 * On a click, this offers the group leader a dialog with three buttons: cancel, which only closes
 * it, dissolve the group, and hand leadership to another member. The two action buttons go through
 * GroupManagerActionDialogListener instances with actions 0 and 1, which call back into
 * dissolveGroupAction and changeLeaderAction here. Dissolving shows progress and asks the view
 * model to remove the group, while changing leader navigates to GroupLeaderChangeFragment with the
 * group id.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;


import app.util.CommonUtils2;

public final class GroupManagerOptionsClickListener implements View.OnClickListener {
	public final GroupManagerFragment fragment;

	public GroupManagerOptionsClickListener(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Without a loaded group there is no id for either action, so no dialog is shown.
		if (fragment.groupObject == null) {
			return;
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.activity);
		alertBuilder.setTitle(R.string.app_name);
		// The dialog is not cancelable, so a back press or an outside tap cannot dismiss it; one
		// of the three buttons has to be pressed.
		alertBuilder.setCancelable(false);
		alertBuilder.setMessage(R.string.group_delete_alert_msg);
		alertBuilder.setNeutralButton(R.string.cancel, null);
		alertBuilder.setNegativeButton(R.string.group_delete_btn_msg, new GroupManagerActionDialogListener(this, 0));
		alertBuilder.setPositiveButton(R.string.group_leader_change, new GroupManagerActionDialogListener(this, 1));
		alertBuilder.show();
    }

	void dissolveGroupAction() {
        fragment.setProgressVisible(true);
        fragment.viewModel.dissolveGroup(fragment.activity, fragment.groupObject.getGroupId());
	}

	void changeLeaderAction() {
		FragmentManager parentActivity = fragment.getParentFragmentManager();
        Bundle bundle = new Bundle();
        // groupObject was checked for null in onClick before the dialog that calls this could
        // appear.
        bundle.putString("BUNDLE_KEY_GROUP_ID", fragment.groupObject.getGroupId());
		CommonUtils2.popBackStack(parentActivity);
		CommonUtils2.replaceFragmentByClass(parentActivity, GroupLeaderChangeFragment.class, R.id.fragmentArea, bundle);
    }
}
