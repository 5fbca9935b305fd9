/*
 * On a click, this opens a list dialog of the groupConditions entries for the group manager
 * screen. The chosen entry is handled by a FragmentDialogClickListener that holds this picker and
 * the code 8.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;


import app.webrtc.listener.FragmentDialogClickListener;

public final class GroupConditionPickerClickListener implements View.OnClickListener {
	public final GroupManagerFragment fragment;

	public GroupConditionPickerClickListener(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
        // Any exception thrown while building or showing the dialog is caught and dropped, and the
        // click then ends without opening anything.
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.activity);
            alertBuilder.setTitle(R.string.group_create_choose);
            // Each picker in this package passes its own code here: 6, 7, 8 and 9 are used by the
            // four pickers.
            alertBuilder.setItems(R.array.groupConditions, new FragmentDialogClickListener(this, 8));
            alertBuilder.show();
        } catch (Exception e) {
        }
    }
}
