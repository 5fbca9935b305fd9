/*
 * On a click, this shows the edit-photo dialog for the group-creation screen with two entries,
 * take picture and then choose existing, both loaded from string resources. The chosen entry is
 * handled by a FragmentDialogClickListener that holds this listener and the code 7.
 */
package app.group.callback;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;


import app.webrtc.listener.FragmentDialogClickListener;

public final class GroupCreatePhotoPickerClickListener implements View.OnClickListener {
	public final GroupCreateFragment fragment;

	public GroupCreatePhotoPickerClickListener(GroupCreateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Index 0 is the camera entry and index 1 is the existing-photo entry, and the dialog
		// reports the picked position in this order.
		String[] items = new String[2];
		// If loading a string or showing the dialog throws, the exception is dropped and no dialog
		// appears.
		try {
			items[0] = fragment.activity.getString(R.string.takePicture);
			items[1] = fragment.activity.getString(R.string.chooseExisting);
			AlertDialog dialog = new AlertDialog.Builder(fragment.activity)
					.setTitle(R.string.editPhoto)
					.setItems(items, new FragmentDialogClickListener(this, 7))
					.create();
			dialog.show();
		} catch (Exception e) {
        }
    }
}
