/*
 * On a click, this opens a list dialog of the groupConditions entries for the group-creation
 * screen. The chosen entry is handled by a FragmentDialogClickListener that holds this picker and
 * the code 6.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;


import app.webrtc.listener.FragmentDialogClickListener;

public final class GroupCreateConditionPickerClickListener implements View.OnClickListener {
	public final GroupCreateFragment fragment;

	public GroupCreateConditionPickerClickListener(GroupCreateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
        // Any exception thrown while building or showing the dialog is caught and dropped, so a
        // failed open changes nothing on screen.
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.activity);
            alertBuilder.setTitle(R.string.group_create_choose);
            alertBuilder.setItems(R.array.groupConditions, new FragmentDialogClickListener(this, 6));
            alertBuilder.show();
        } catch (Exception e) {
        }
    }
}
