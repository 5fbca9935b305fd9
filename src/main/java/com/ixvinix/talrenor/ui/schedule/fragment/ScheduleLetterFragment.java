/*
 * Lets the user build a letter image and schedule it for chosen friends, or shows the letter of a
 * scheduled message that already exists. For a new schedule, onCreate opens a letter editor on
 * top. The editor's finish callback returns an image path, which showPreview stores and then
 * decodes at half the screen width for the preview. The done button checks targets, the file, the
 * network and the schedule time, then SendScheduleTask sends the image off the main thread behind
 * a progress dialog and returns to the schedule list. Both tasks hold the fragment through a
 * WeakReference and do nothing once it has been collected.
 */
package com.ixvinix.talrenor.ui.schedule.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.schedule.component.ScheduleMessageSendHelper;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.LetterEditorFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.OnLetterEditFinishListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleLetterFragment extends ScheduleCommonFragment implements OnBackPressedListener {

	private static final String TAG = "ScheduleLetterFragment";

	private Button mSchLettersDoneBtn;
	private ImageButton mSchLettersBackBtn;
	/**
	 * Set by showPreview before any decoding, so the done button can send the file even if the
	 * preview failed to load.
	 */
	private String mPreviewImagePath;
	private ImageView mSchLetterPreview;
	/**
	 * Only the background decode stores its bitmap here; onDestroy recycles it.
	 */
	private Bitmap mPreviewBitmap;
	/**
	 * Created lazily by SendScheduleTask on its first run and reused by later sends.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Non-null once a background decode has started; showPreview uses this to choose between async
	 * and synchronous decoding.
	 */
	private LoadPreviewTask mLoadPreviewTask;
	private Activity mActivity;

	private View.OnClickListener mSchLetterBackBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			onBackPressed();
		}
	};
	private View.OnClickListener mSchLetterDoneBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			List targets = getTargetList();
			// A null or empty target list stops the send with an alert before any file or network
			// check.
			if(targets == null || targets.size() <= 0) {
				showAlertDialog(R.string.ChoseFriendSMin);
				return;
			}
			// A missing image ends the click silently, with no dialog.
			if (TextUtils.isEmpty(mPreviewImagePath) || !new File(mPreviewImagePath).exists()) {
				return;
			}

			if(!NetworkUtils.isNetworkAvailable(mActivity)){
				showAlertDialog(R.string.noNetwork);
				return;
			}

			// The validation shows its own dialog when the time is rejected, so this only has to
			// stop.
			if(!validateScheduleTimeAndShowDialogIfInvalidation()){
				return;
			}

			new SendScheduleTask(ScheduleLetterFragment.this).execute(
					mPreviewImagePath);
		}
	};
	private OnLetterEditFinishListener mLetterEditFinishListener = new OnLetterEditFinishListener() {

			public void onLetterEditFinish(String imageUri) {
				// An empty path or a file that does not exist is treated like a cancel and goes
				// back to the schedule list.
				if (!TextUtils.isEmpty(imageUri) && new File(imageUri).exists()) {
					showPreview(imageUri);
				} else {
					onBackPressed();
				}
			}

			public boolean onLetterEditCanceled() {
				onBackPressed();
				return true;
			}
		};

	private static class LoadPreviewTask extends AsyncTask<String, Void, Bitmap> {
		private WeakReference<ScheduleLetterFragment> mReferenceFragment;

		LoadPreviewTask(ScheduleLetterFragment fragment) {
			mReferenceFragment = new WeakReference<ScheduleLetterFragment>(fragment);
		}

		protected Bitmap doInBackground(String... uri) {
			ScheduleLetterFragment fragment = mReferenceFragment.get();
			if (null == fragment) {
				return null;
			}
			// For example, a 1080-pixel-wide display asks for a 540-pixel-wide bitmap.
			int reqWidth = fragment.mActivity.getResources().getDisplayMetrics().widthPixels / 2;
			return BitmapDecoder.decodeScaled(uri[0], reqWidth);
		}

		protected void onPostExecute(Bitmap result) {
			ScheduleLetterFragment fragment = mReferenceFragment.get();
			if (null == fragment) {
				return;
			}
			// A null result leaves the preview as it was, but it still overwrites mPreviewBitmap.
			if (fragment.mSchLetterPreview != null && result != null) {
				fragment.mSchLetterPreview.setImageDrawable(new SecureBitmapDrawable(fragment.mActivity.getResources(),result));
			}
			fragment.mPreviewBitmap = result;
		}
	}

	private static class SendScheduleTask extends AsyncTask<String, Void, Void> {
		private WeakReference<ScheduleLetterFragment> mReferenceFragment;

		SendScheduleTask(ScheduleLetterFragment fragment) {
			mReferenceFragment = new WeakReference<ScheduleLetterFragment>(fragment);
		}

		protected Void doInBackground(String... params) {
			ScheduleCommonFragment fragment = mReferenceFragment.get();
			if (null == fragment) {
				return null;
			}
			String imageUri = params[0];
			if (!TextUtils.isEmpty(imageUri) && new File(imageUri).exists()) {
				// The single file is wrapped in a mutable list of Uris, and the schedule time is
				// passed as its decimal string.
				ScheduleMessageSendHelper.multipleSendPhotos(fragment.getActivity(), fragment.getTargetList(), new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(imageUri)))), Long.toString(fragment.getCurrentScheduleTime()));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ScheduleLetterFragment fragment = mReferenceFragment.get();
			if (null == fragment) {
				return;
			}
			if (fragment.mProgressDialog == null) {
				fragment.mProgressDialog = new ProgressDialog(fragment.mActivity);
				fragment.mProgressDialog.setMessage(fragment.mActivity.getString(R.string.proccessing));
			}
			fragment.mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ScheduleLetterFragment fragment = mReferenceFragment.get();
			// Once the fragment is no longer added, the dialog is not dismissed and no navigation
			// happens.
			if (null == fragment || !fragment.isAdded()) {
				return;
			}
			if (fragment.mProgressDialog != null) {
				fragment.mProgressDialog.dismiss();
			}
			fragment.onBackPressed();
		}
	}

	/**
	 * The image is loaded only while the preview has no drawable. A later call updates the path
	 * but keeps the picture already shown.
	 */
	private void showPreview(String uri) {
		mPreviewImagePath = uri;
		try {
			Drawable drawable = mSchLetterPreview.getDrawable();
			if (drawable == null) {
				if (null == mLoadPreviewTask) {
					mLoadPreviewTask = new LoadPreviewTask(this);
					mLoadPreviewTask.execute(uri);
				} else {
					// A load is already pending: cancel it and decode synchronously
					mLoadPreviewTask.cancel(true);
					// Uses the same half-screen width as LoadPreviewTask, but decodes on the
					// calling thread.
					int reqWidth = getResources().getDisplayMetrics().widthPixels / 2;
					Bitmap bm = BitmapDecoder.decodeScaled(uri, reqWidth);
					mSchLetterPreview.setImageDrawable(new SecureBitmapDrawable(mActivity.getResources(),bm));
				}
			}
		} catch (Exception e) {
			Toast.makeText(mActivity, R.string.letterNotReady,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The editor is added over the message area with its class name as both the tag and the back
	 * stack name. onCreate looks up that tag to reattach the listener after recreation.
	 */
	private void openLetterEditor() {
		LetterEditorFragment letterEditorFragment = new LetterEditorFragment();
		letterEditorFragment.setListener(mLetterEditFinishListener);
		letterEditorFragment.isFromSchedule = true;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.messagePlusArea,
				letterEditorFragment,
				LetterEditorFragment.class.getName());
		transaction.addToBackStack(LetterEditorFragment.class.getName());
		transaction.commit();
	}

	@Override
	public boolean onBackPressed() {
		// Replaces the fragment area with the schedule list, passing no arguments, and returns
		// true to report the press as consumed.
		FragmentNavigator.replaceFragment(getFragmentManager(), ScheduleListFragment.class, R.id.fragmentArea,null);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.log(TAG, " onCreate");
		super.onCreate(savedInstanceState);
		// Cached here because the listeners and both tasks read mActivity, not getActivity().
		mActivity = getActivity();
		// View mode never opens the editor; it shows the stored file instead in onViewCreated.
		if(!getMIsViewScheduleContent()){
			if (savedInstanceState == null) {
				openLetterEditor();
			} else {
				// A restored editor gets the listener again instead of a second editor.
				LetterEditorFragment letterEditorFragment = (LetterEditorFragment) getFragmentManager().findFragmentByTag(LetterEditorFragment.class.getName());
				if (letterEditorFragment != null) {
					letterEditorFragment.setListener(mLetterEditFinishListener);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.log(TAG, " onCreateView");
		View view = inflater.inflate(R.layout.fragment_schedule_letter, null);

		return view;
	}

	@Override
	public void onDestroy() {
		AppLogger.log(TAG, " onDestroy");
		super.onDestroy();
		// Stops a pending preview decode before its result can be stored, then frees the decoded
		// bitmap.
		if (null != mLoadPreviewTask) {
			mLoadPreviewTask.cancel(true);
		}
		if(mPreviewBitmap != null) {
			mPreviewBitmap.recycle();
		}
	}

	@Override
	public void onDestroyView() {
		AppLogger.log(TAG, " onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		AppLogger.log(TAG, " onDetach");
		super.onDetach();
	}

	@Override
	public void onPause() {
		AppLogger.log(TAG, " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLogger.log(TAG, " onResume");
		super.onResume();
		// Hides the soft keyboard on every resume, including the return from the editor.
		ActivityUtils.hideKeyboard(mActivity);
	}

	@Override
	public void onStart() {
		AppLogger.log(TAG, " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		AppLogger.log(TAG, " onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.log(TAG, " onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		mSchLetterPreview = (ImageView) view.findViewById(R.id.letter_preview);
		mSchLettersDoneBtn = (Button) view.findViewById(R.id.btn_done);
		mSchLettersBackBtn = (ImageButton) view.findViewById(R.id.btn_back);
		mSchLettersBackBtn.setOnClickListener(mSchLetterBackBtnListener);
		mSchLettersDoneBtn.setOnClickListener(mSchLetterDoneBtnListener);

		// In view mode nothing can be sent, so the done button is hidden and the first scheduled
		// message's file name is resolved to a local path for the preview.
		if(getMIsViewScheduleContent()){
			mSchLettersDoneBtn.setVisibility(View.GONE);
			String imageURL = FileUtils.resolvePath(mActivity, getMScheduleMsg().get(0).getFileName());
			showPreview(imageURL);
		}
	}

}
