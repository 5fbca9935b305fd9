/*
 * This keeps the group-name counter on the manager screen in step with the edited name. On each
 * change it reads the input length from the fragment and picks one of three states: under 2
 * characters shows red text with the minimum-length prefix, 20 or more shows red text with the
 * limit-reached prefix, and any length in between shows black text with only the count. After each
 * change, the editable is passed to FileUtils.processEditable.
 */
package app.group.callback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;

import files.FileUtils;

public final class GroupManagerNameWatcher implements TextWatcher {
	public final GroupManagerFragment fragment;

	public GroupManagerNameWatcher(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
        FileUtils.processEditable(editable);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String showStr;
        // The length comes from fragment.getInputGroupName(), not from s. It is measured in
        // onTextChanged, which fires before afterTextChanged hands the text to processEditable.
        int strCount = fragment.getInputGroupName().length();
        if (strCount < 2) {
			fragment.binding.headerLayout.tvGroupNameCount.setTextColor(Color.RED);
			showStr = fragment.activity.getResources().getString(R.string.min2characters) + " " + String.format(fragment.activity.getResources().getString(R.string.setNickNameOK), fragment.getInputGroupName().length());
			fragment.binding.headerLayout.tvGroupNameCount.setText(showStr);
		} else if (strCount >= 20) {
			fragment.binding.headerLayout.tvGroupNameCount.setTextColor(Color.RED);
			// For example, 20 characters give red text made of the reachedLimit string, a space,
			// and setNickNameOK formatted with 20.
			showStr = fragment.activity.getResources().getString(R.string.reachedLimit) + " " + String.format(fragment.activity.getResources().getString(R.string.setNickNameOK), fragment.getInputGroupName().length());
			fragment.binding.headerLayout.tvGroupNameCount.setText(showStr);
		} else {
			fragment.binding.headerLayout.tvGroupNameCount.setTextColor(Color.BLACK);
			fragment.binding.headerLayout.tvGroupNameCount.setText(String.format(fragment.activity.getResources().getString(R.string.setNickNameOK), fragment.getInputGroupName().length()));
		}
    }
}
