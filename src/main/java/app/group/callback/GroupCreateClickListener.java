/*
 * On a click, this validates the group-creation form and, when every check passes, shows the
 * progress indicator and asks the fragment's view model to create the group. The checks run in a
 * fixed order, and the first one that fails shows a short toast and stops: an empty name, a name
 * under two characters, no join condition, and then, for join type 2 only, an empty or
 * under-six-character password.
 */
package app.group.callback;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;


public final class GroupCreateClickListener implements View.OnClickListener {
	public final GroupCreateFragment fragment;

	public GroupCreateClickListener(GroupCreateFragment groupCreateFragment) {
		this.fragment = groupCreateFragment;
	}

	@Override
	public final void onClick(View it) {
        String groupName;
        // Anything thrown inside this body is caught and discarded, which ends the click with no
        // message.
        try {
            groupName = fragment.getGroupName();
            // TextUtils.isEmpty also treats a null name as empty.
            if (TextUtils.isEmpty(groupName)) {
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_name_empty_alert), Toast.LENGTH_SHORT).show();
				return;
			}
			if (groupName.length() < 2) {
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_name_empty_alert2), Toast.LENGTH_SHORT).show();
				return;
			}
			// A join type of -1 is rejected with the condition alert before any password check
			// runs.
			if (fragment.getJoinType() == -1) {
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_condition_alert), Toast.LENGTH_SHORT).show();
				return;
			}
			// The password is trimmed before it is checked, so "  12345 " becomes "12345", which
			// has length 5 and fails the six-character rule.
			String groupPwd = fragment.binding.etGroupPwd.getText().toString().trim();
			if (fragment.getJoinType() == 2) {
				if (TextUtils.isEmpty(groupPwd)) {
					Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_pwd_alert1), Toast.LENGTH_SHORT).show();
					return;
				}
				if (groupPwd.length() < 6) {
					Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_create_pwd_alert2), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The group type is "1" when enterpriseId is null or empty, and "2" otherwise.
			String groupType = (TextUtils.isEmpty(fragment.enterpriseId)) ? "1" : "2";
			String inputName = fragment.getGroupName();
			boolean searchable = fragment.binding.switchSearch.isChecked();
			String joinType = Integer.toString(fragment.getJoinType());
			// The password is sent trimmed, the same text the checks above were run on.
			String trimmedPwd = fragment.binding.etGroupPwd.getText().toString().trim();
			boolean historyVisible = fragment.binding.switchHistory.isChecked();
            fragment.setProgressVisible(true);
            // The fragment's groupName field and the freshly read input name are passed as
            // separate arguments.
            fragment.viewModel.createGroup(fragment.activity, groupType, fragment.groupName, inputName, searchable, joinType, trimmedPwd, fragment.enterpriseId, historyVisible);
        } catch (Exception e) {
        }
    }
}
