/*
 * This keeps the group-name counter on the creation screen in step with the typed text. On each
 * change it reads the name length from the fragment and picks one of three states: under 2
 * characters shows red text with the minimum-length prefix, 20 or more shows red text with the
 * limit-reached prefix, and any length in between shows black text with only the count. After each
 * change completes, the editable is handed to FileUtils.processEditable.
 */
package app.group.callback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;

import files.FileUtils;

public final class GroupCreateNameWatcher implements TextWatcher {
	public final GroupCreateFragment fragment;

	public GroupCreateNameWatcher(GroupCreateFragment fragment) {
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
        // The length comes from fragment.getGroupName(), not from the s argument. Because
        // onTextChanged fires before afterTextChanged, the length is measured before
        // processEditable runs.
        int strCount = fragment.getGroupName().length();
        if (strCount < 2) {
			fragment.binding.headerLayout.tvGroupNameCount.setTextColor(Color.RED);
			// For example, one character gives red text made of the min2characters string, a
			// space, and setNickNameOK formatted with 1.
			showStr = fragment.activity.getResources().getString(R.string.min2characters) + " " + String.format(fragment.activity.getResources().getString(R.string.setNickNameOK), fragment.getGroupName().length());
			fragment.binding.headerLayout.tvGroupNameCount.setText(showStr);
		} else if (strCount >= 20) {
			fragment.binding.headerLayout.tvGroupNameCount.setTextColor(Color.RED);
			showStr = fragment.activity.getResources().getString(R.string.reachedLimit) + " " + String.format(fragment.activity.getResources().getString(R.string.setNickNameOK), fragment.getGroupName().length());
			fragment.binding.headerLayout.tvGroupNameCount.setText(showStr);
		} else {
			fragment.binding.headerLayout.tvGroupNameCount.setTextColor(Color.BLACK);
			fragment.binding.headerLayout.tvGroupNameCount.setText(String.format(fragment.activity.getResources().getString(R.string.setNickNameOK), fragment.getGroupName().length()));
		}
    }
}
