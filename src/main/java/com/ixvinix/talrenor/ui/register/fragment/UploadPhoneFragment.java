/*
 * Final registration step: uploads the phone book, refreshes friend and self data, then moves on
 * to the tutorial. When the stored registration data is valid, onViewCreated starts
 * PhoneBookUploadTask. Otherwise it shows a dialog whose button resets registration and restarts
 * the app. The task reports progress from 0 to 100 to the fragment's ProgressBar, then opens
 * TutorialActivity and finishes the host, whether the upload succeeded or not.
 */
package com.ixvinix.talrenor.ui.register.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import app.account.ContactManager;
import com.ixvinix.talrenor.model.main.ContactPerson;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener;
import com.ixvinix.talrenor.util.CommonUtil;
import util.PhoneUtils;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.ui.RegisterActivity;
import com.ixvinix.talrenor.ui.TutorialActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UploadPhoneFragment extends Fragment implements OnBackPressedListener {
	/**
	 * Holds the fragment weakly; onViewCreated may point fragmentRef at a newer fragment instance
	 * while the task runs.
	 */
	static class PhoneBookUploadTask extends AsyncTask<Void, Integer, Boolean> {
		private WeakReference<UploadPhoneFragment> fragmentRef;
		
		PhoneBookUploadTask(UploadPhoneFragment fragment) {
			fragmentRef = new WeakReference<UploadPhoneFragment>(fragment);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				UploadPhoneFragment fragment = fragmentRef.get();
				if (fragment == null) {
					return false;
				}
				
				int convertProgress = 0;
				RegisterPreferences uploadPhoneController = RegisterPreferences.getInstance(fragment.activity);
				// Contacts are sent only when the user agreed to sync; otherwise the task goes
				// straight to the friend queries.
				if(uploadPhoneController.isAgreeSyncContact()) {
					long startSeconds = System.currentTimeMillis() / 1000;

					int waitCount = 0;
					boolean isLoading = true;
					
					// wait until the contacts have been loaded
					while(isLoading) {
						// Polls every 100 ms until the contact loader's flag clears. Progress
						// steps from 1 to 10 over the first ten polls and then holds, however long
						// loading takes.
						if (ContactManager.getInstance().loading.get()) {
							try {
								if (waitCount < 10) {
									++waitCount;
									publishProgress(waitCount);
								}
								
								Thread.sleep(100);
							} catch (Exception e) {
								LogUtil.logException(e);
							} 
							long pollSeconds = System.currentTimeMillis() / 1000;
						} else {
							isLoading = false;
						}
					}
					// Publishes 10 even when loading had already finished before the first poll.
					publishProgress(10);
					
					int total = 0;
					
					// 加入連絡人
					StringBuilder numbers = new StringBuilder();
					ArrayList<ContactPerson> contactList = ContactManager.getInstance().getContactPersons(fragment.activity, false);
					total = contactList.size();
					convertProgress = 10;
					
					int count = 0;
					for (int i=0; i<total; i++) {
						ContactPerson contact = contactList.get(i);
						if (contact == null) {
							continue;
						}
						
						String phone = contact.msisdn;
						
						// Entries without a number or with a null nickname are skipped and do not
						// count toward a batch.
						if (TextUtils.isEmpty(phone) || contact.nickName == null) {
							continue;
						}
						
						// Each entry is encoded as "number,nickname@" and appended to a single
						// string.
						numbers.append(phone);
						numbers.append(",");
						numbers.append(contact.nickName);
						numbers.append("@");
						count++;
						
						// Sends in batches of 100 entries; for example, 250 usable contacts
						// trigger calls after the 100th and 200th, and the last 50 go out after
						// the loop.
						if (count == 100) { // 每次100筆
							// ids and names are passed empty with each call.
							ArrayList<String> ids = new ArrayList<String>();
							ArrayList<String> names = new ArrayList<String>();
							UserInfoApiProcessor.addFriendsByPhoneBook(fragment.activity, ids, 
									names, numbers.toString());
							
							numbers.setLength(0);
							publishProgress(convertProgress);
							count = 0;
						}
						// Maps the loop index onto the range 10 to below 90; i = 150 of 200 gives
						// 0.75 * 80 + 10 = 70. Within that range only 70 passes the modulo test,
						// so one extra update is sent partway through the list.
						convertProgress = (int)(((float)i / total) * 80) + 10 ;
						if (convertProgress % 70 == 0) {
							publishProgress(convertProgress);
						}
					}
					
					// Sends the leftover partial batch; with no usable contacts, no call is made.
					if (count > 0) {
						ArrayList<String> ids = new ArrayList<String>();
						ArrayList<String> names = new ArrayList<String>();
						UserInfoApiProcessor.addFriendsByPhoneBook(fragment.activity, ids, 
								names, numbers.toString());
						numbers.setLength(0);
						publishProgress(convertProgress);
					}
				}
				
				// 搜尋好友
				UserInfoApiProcessor.queryModifyFriends(fragment.activity, true);
				// Friend changes are queried first, then the user's own profile. After that, the
				// current number is stored as uploaded.
				UserInfoApiProcessor.querySelf(fragment.activity);
				// When sync was skipped convertProgress is still 0, so this publishes 10; with an
				// empty contact list it publishes 20.
				publishProgress(convertProgress + 10);
				
				// 標記自訂電話為已上傳
				AppPreferences2.setUploadedPhone(PhoneUtils.getPhoneNumber());
				publishProgress(100);
				
				return true;
			} catch (Exception e) {
				LogUtil.logException(e);
				return false;
			}
		}
		
		@Override
	    protected void onPreExecute() {
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length > 0) {
				int profress = values[0];
				// Updates the bar of whichever fragment the task currently points at; a collected
				// fragment is skipped.
				UploadPhoneFragment fragment = fragmentRef.get();
				if (fragment == null) {
					return;
				}
				fragment.progressBar.setProgress(profress);
			}
		}
		
		@Override
	    protected void onPostExecute(Boolean result) {
			UploadPhoneFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			
			// Sets page mode 10 on the host, then starts TutorialActivity in a new task and
			// finishes the registration activity.
			RegisterActivity.setPageMode(fragment.activity, 10);
			Intent intent = new Intent(fragment.activity, TutorialActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.activity.startActivity(intent);

			fragment.activity.finish();
	    }
		
	}

	/**
	 * Static so it outlives a single fragment instance; a recreated fragment reuses it while its
	 * status is not FINISHED.
	 */
	private static PhoneBookUploadTask runningTask;
	private Activity activity;
	private ProgressBar progressBar;
	
	@Override
	public void onAttach(Context context) {
		LogUtil.debug("UploadPhoneFragment", "onAttach");
		super.onAttach(context);
		activity = (Activity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("UploadPhoneFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug("UploadPhoneFragment", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_upload_phone, null);
		if (view == null) {
			return null;
		}
		
		return view;
	}

	@Override
	public void onDestroy() {
		LogUtil.debug("UploadPhoneFragment", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug("UploadPhoneFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.debug("UploadPhoneFragment", "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.debug("UploadPhoneFragment", "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		LogUtil.debug("UploadPhoneFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.debug("UploadPhoneFragment", "onResume");
		super.onResume();
		// Sets page mode 8 on the host activity each time the page resumes.
		RegisterActivity.setPageMode(activity, 8);
	}

	@Override
	public void onStart() {
		LogUtil.debug("UploadPhoneFragment", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.debug("UploadPhoneFragment", "onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.debug("UploadPhoneFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		progressBar = (ProgressBar)view.findViewById(R.id.uploadPhoneProgressBar);
		
		if(AppPreferences2.isRegisterDataValid()) {
			// An unfinished task is reattached to this instance rather than started again; a
			// finished or absent task is replaced by a new one.
			if (runningTask != null && runningTask.getStatus() != AsyncTask.Status.FINISHED) {
				runningTask.fragmentRef = new WeakReference<UploadPhoneFragment>(this);
			} else {
				runningTask = new PhoneBookUploadTask(this);
				runningTask.execute();
			}
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancellable, so the only way out is the button, which resets registration.
			builder.setCancelable(false);
			builder.setTitle(R.string.MessagePlusMessage);
			builder.setMessage("註冊資料有誤，無法執行後續流程,請重新註冊,謝謝。");
			builder.setNegativeButton(activity.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitRegistration();
				}
			});
			builder.create();
			builder.show();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns true for every back press while this page is shown.
		return true;
	}
	
	private void exitRegistration() {
		// Clears registration state before the app is restarted.
		NetworkUtils.resetRegistration(activity);
		CommonUtil.restartApp(activity);
	}
	
}
