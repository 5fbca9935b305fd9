/*
 * On a click, this validates the group-edit form on the manager screen. When every check passes,
 * it shows progress and asks the view model to update the group with the new name, the search and
 * history switch states, the password and the join type. The first check that fails shows a toast
 * and stops: an empty name, a name under two characters, a join type of 0, and then, for join type
 * 2 only, an empty or under-six-character password.
 */
package app.group.callback;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;


public final class GroupUpdateClickListener implements View.OnClickListener {
	public final GroupManagerFragment fragment;

	public GroupUpdateClickListener(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		String groupName = fragment.getInputGroupName();
		if (TextUtils.isEmpty(groupName)) {
			// This toast passes the resource id directly, while the others resolve the string
			// first; both forms show the same text.
			Toast.makeText(fragment.activity, R.string.group_create_name_empty_alert, Toast.LENGTH_SHORT).show();
			return;
		}
		if (groupName.length() < 2) {
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_name_empty_alert2), Toast.LENGTH_SHORT).show();
			return;
		}
		if (fragment.joinType == 0) {
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_condition_alert), Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is checked and sent as typed, without trimming, so "  12345 " has length 8
		// and passes the six-character rule.
		String groupPwd = fragment.binding.etGroupPwd.getText().toString();
		if (fragment.joinType == 2) {
			if (TextUtils.isEmpty(groupPwd)) {
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_pwd_alert1), Toast.LENGTH_SHORT).show();
				return;
			}
			if (groupPwd.length() < 6) {
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_pwd_alert2), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String inputName = fragment.getInputGroupName();
		boolean searchable = fragment.binding.switchSearch.isChecked();
		String joinType = Integer.toString(fragment.joinType);
		boolean historyVisible = fragment.binding.switchHistory.isChecked();
		fragment.setProgressVisible(true);
		// The whole groupObject and fragment.pendingText are passed along with the newly read form
		// values.
		fragment.viewModel.updateGroup(fragment.activity, fragment.groupObject, fragment.pendingText, inputName, searchable, groupPwd, joinType, historyVisible);
	}
}
