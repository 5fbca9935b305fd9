/*
 * Deletes a group's cached headshot file on a background thread, then asks BigHeadShotFragment to
 * load the headshot again. The activity is held weakly and needed only to resolve the file path,
 * while the fragment is held strongly and reloads only while still added.
 */
package com.ixvinix.talrenor.ui.friend.component;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import files.FileUtils;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.lang.ref.WeakReference;

public class GroupHeadShotDeleteTask extends AsyncTask<GroupObject, Void, Void> {
	
	private WeakReference<Activity> activityRef;
	private BigHeadShotFragment fragment;

	public GroupHeadShotDeleteTask(Activity activity, BigHeadShotFragment fragment) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {}

	@Override
	protected Void doInBackground(GroupObject... params) {
		try {
			Activity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			GroupObject object = params[0];
			ImageFileUtil.deleteFileAtPath(
				FileUtils.getGroupHeadShotPath(activity, object.getGroupId()));
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs even when the deletion was skipped or failed, as long as the fragment is still
		// attached.
		if (fragment != null && fragment.isAdded()) {
			fragment.loadHeadShot();
		}
	}
}
