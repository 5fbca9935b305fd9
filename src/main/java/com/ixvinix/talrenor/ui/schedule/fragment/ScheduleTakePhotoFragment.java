/*
 * Takes a photo for a scheduled message without any layout of its own. The first resume creates a
 * photo path and launches the camera for a result. onActivityResult records the result code, and
 * the next resume acts on it. RESULT_OK with a path pops the back stack and replaces the fragment
 * area with SchedulePhotoFragment carrying the file Uri; any other outcome just pops the back
 * stack. The photo path is kept in the saved state so it outlives recreation.
 */
package com.ixvinix.talrenor.ui.schedule.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import files.FileUtils;

import java.io.File;

public class ScheduleTakePhotoFragment extends Fragment {

	private static final String TAG = "SchTakePhotoFragment";

	private String mPhotoPath;
	private Activity mActivity;
	/**
	 * Integer.MAX_VALUE means no result has arrived yet; it differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	private int mResultCode = Integer.MAX_VALUE;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.log(TAG, TAG+" onActivityResult " + requestCode + ", result " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only records the code, because the fragment is resumed after the result is delivered and
		// onResume does the handling.
		mResultCode = resultCode;
	}

	@Override
	public void onAttach(Context activity) {
		AppLogger.log(TAG, "onAttach");
		super.onAttach(activity);
		mActivity = (Activity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.log(TAG, TAG+" onCreate");
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Reads the path under the same key that onSaveInstanceState writes.
			mPhotoPath = savedInstanceState.getString("state_photo_path");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("state_photo_path", mPhotoPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.log(TAG, TAG+" onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		AppLogger.log(TAG, TAG+" onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		AppLogger.log(TAG, TAG+" onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		AppLogger.log(TAG, TAG+" onDetach");
		super.onDetach();
	}

	@Override
	public void onPause() {
		AppLogger.log(TAG, TAG+" onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLogger.log(TAG, TAG+" onResume");
		super.onResume();

		// First resume opens the camera; later resumes handle the camera's result
		if (mResultCode == Integer.MAX_VALUE) {
			launchCamera();
		} else if (mResultCode == Activity.RESULT_OK && !(TextUtils.isEmpty(mPhotoPath))) {
			showPhotoPreview(mPhotoPath);
		} else {
			FragmentNavigator.popBackStack(getFragmentManager());
		}
		ActivityUtils.hideKeyboard(mActivity);
	}

	@Override
	public void onStart() {
		AppLogger.log(TAG, TAG+" onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		AppLogger.log(TAG, TAG+" onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.log(TAG, TAG+" onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	void launchCamera() {
		// Each launch creates a fresh path, replacing any earlier one.
		mPhotoPath = FileUtils.createPhotoPath(mActivity);

		// Request code 1001; the photo path is handed on with the launch.
		FragmentNavigator.launchForResult((FragmentActivity)mActivity, this, 1001, mPhotoPath);
	}

	private void showPhotoPreview(String path) {
		try {
			Uri uri = Uri.fromFile(new File(path));
			FragmentManager fragmentManager = getFragmentManager();
			// The top back stack entry is popped before the fragment area is replaced with the
			// preview.
			FragmentNavigator.popBackStack(fragmentManager);

			Bundle bundle = new Bundle();
			// The preview gets a file Uri built from the path, stored under this key.
			bundle.putParcelable("bundle_key_image_uri", uri);

			FragmentNavigator.replaceFragment(fragmentManager, SchedulePhotoFragment.class, R.id.fragmentArea,bundle);

		} catch (Exception e) {
			// Failures are only logged, and no navigation happens.
			AppLogger.logError("SchTakePhotoFragment", e);
		}
	}
}
