/*
 * On a click, this shows the edit-photo dialog for the group manager screen with two entries, take
 * picture and then choose existing, both loaded from string resources. The chosen entry is handled
 * by a FragmentDialogClickListener that holds this listener and the code 9.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;


import app.webrtc.listener.FragmentDialogClickListener;

public final class GroupPhotoPickerClickListener implements View.OnClickListener {
	public final GroupManagerFragment fragment;

	public GroupPhotoPickerClickListener(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Index 0 is the camera entry and index 1 is the existing-photo entry, which is the order
		// the dialog reports positions in.
		String[] items = new String[2];
		// Any exception from loading the strings or showing the dialog is swallowed, and no dialog
		// appears.
		try {
			items[0] = fragment.activity.getString(R.string.takePicture);
			items[1] = fragment.activity.getString(R.string.chooseExisting);
			AlertDialog dialog = new AlertDialog.Builder(fragment.activity)
					.setTitle(R.string.editPhoto)
					.setItems(items, new FragmentDialogClickListener(this, 9))
					.create();
			dialog.show();
		} catch (Exception e) {
		}
	}
}
