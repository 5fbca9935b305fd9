/*
 * Loads a group's large icon into BigHeadShotFragment, keyed by group id: an existing file at the
 * group's headshot path is decrypted and decoded, otherwise the icon URL from the GroupObject is
 * first downloaded there with progress reports. onProgressUpdate drives the fragment's progress
 * views and onPostExecute shows the bitmap or the group placeholder and hides the progress area.
 * The fragment is held weakly and each step returns early once it is gone.
 */
package com.ixvinix.talrenor.ui.friend.component;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class GroupBigHeadShotTask extends AsyncTask<GroupObject, Integer, Bitmap> {

	private WeakReference<BigHeadShotFragment> fragmentRef;

	public GroupBigHeadShotTask(BigHeadShotFragment fragment) {
		this.fragmentRef = new WeakReference<BigHeadShotFragment>(fragment);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(GroupObject... params) {
		
		try {
			BigHeadShotFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return null;
			}
			// Only the first GroupObject is used.
			GroupObject object = params[0];
			
			String groupId = object.getGroupId();
			Uri iconUri = Uri.parse(object.getGroupIconUrl());
			String iconName = iconUri.getLastPathSegment();
			
			String filePath = null;
			filePath = FileUtils.getGroupHeadShotPath(fragment.activity, groupId);
			if (TextUtils.isEmpty(filePath)) {
                return null;
            }
			File file = new File(filePath);
			// Any existing file is reused; GroupHeadShotDeleteTask removes the file at this same
			// path, so a later load downloads the icon again.
			if (file.exists()) {
				return this.decodeBitmap(file.getAbsolutePath());
			} else {
				// The progress area appears before the URL check, so an empty URL still ends in
				// onPostExecute, which hides it and shows the placeholder.
				publishProgress(0, 0);
				String url = object.getGroupIconUrl();
				if (TextUtils.isEmpty(url)) {
	                return null;
	            }
				HttpRequest request = HttpRequest.create(url);
				request.setHeader("sessionkey", AppPreferences2.getSessionKey());
				request.setConnectTimeout(8000);
		        request.setReadTimeout(15000);
				HttpURLConnection conn = request.connect();
				int totalSize = conn.getContentLength();
				int downloadSize = 0;
				publishProgress(downloadSize, totalSize);
				InputStream is = null;
				FileOutputStream fos;
				// Opening the stream and the output file is guarded so a failure here closes what
				// was opened and disconnects before the exception reaches the outer catch, which
				// logs it and returns null.
				try {
					is = conn.getInputStream();
					fos = new FileOutputStream(file);
				} catch (Exception e) {
					if (is != null) {
						is.close();
					}
					conn.disconnect();
					throw e;
				}
				byte[] buffer = new byte[1024];
				int count = 0;
				// bytes of the chunks that were read and written completely
				int savedSize = 0;
				boolean finished = false;
				try {
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						downloadSize += len;
						fos.write(buffer, 0, len);
						count++;
						savedSize = downloadSize;
						// Progress goes out every third 1024-byte chunk, e.g. at 3072 bytes.
						if (count % 3 == 0) {
							publishProgress(downloadSize, totalSize);
						}
					}
					// Set only when the stream ends without an error.
					finished = true;
				} catch (Exception e) {
					AppLogger.logException(e);
					if (file.exists()) {
						file.delete();
					}
				} finally {
					// The file stream closes first; the inner finally still closes the input and
					// connection if that fails.
					try {
						fos.flush();
						fos.close();
					} finally {
						is.close();
						conn.disconnect();
					}
				}
				// On a size mismatch null is returned and the file is deleted, so it is
				// downloaded again next time. Without a content length (-1) a stream read to its
				// end is taken as complete.
				if (finished && (totalSize < 0 || savedSize == totalSize)) {
					return this.decodeBitmap(file.getAbsolutePath());
				} else {
					if (file.exists()) {
						file.delete();
					}
					return null;
				}
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return null;
	}
	
    /**
     * The saved icon is encrypted and decoded with the cipher key from preferences.
     */
    private Bitmap decodeBitmap(String filePath) {
        return BitmapDecoder.decodeEncrypted(filePath, AppPreferences2.getCipherKey());
    }

	@Override
	protected void onPostExecute(Bitmap result) {
		BigHeadShotFragment fragment = fragmentRef.get();
		if (fragment == null) {
			return;
		}
		if (result != null) {
			if (fragment.friendHeadShotImage != null) {
				fragment.setHeadShotBitmap(result);
				fragment.friendHeadShotImage.setImageDrawable(new SecureBitmapDrawable(fragment.activity.getResources(), result));
			}
		} else {
			if (fragment.friendHeadShotImage != null) {
				fragment.friendHeadShotImage.setImageResource(R.drawable.friend_headshot_group_large);
			}
		}
		if (fragment.friendHeadShotImage != null) {
			fragment.friendHeadShotImage.setVisibility(View.VISIBLE);
		}
		// The progress area is hidden unconditionally, while the image view is null-checked first.
		fragment.friendHeadShotProgressBarArea.setVisibility(View.GONE);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		BigHeadShotFragment fragment = fragmentRef.get();
		if (fragment == null) {
			return;
		}
		int downloadSize = values[0];
		int totalSize = values[1];
		// Download size 0 marks the start and makes the progress area visible.
		if (downloadSize == 0) {
			fragment.friendHeadShotProgressBarArea.setVisibility(View.VISIBLE);
		}
		// Progress and maximum are raw byte counts, and the text shows both sizes formatted as
		// downloaded / total.
		fragment.friendHeadShotImageProgressBar.setProgress(downloadSize);
		fragment.friendHeadShotImageProgressBar.setMax(totalSize);
		
		String totalSizeStr = FileUtils.formatSize(totalSize);
		String progressStr = FileUtils.formatSize(downloadSize) + " / " + totalSizeStr;
		fragment.friendHeadShotProgressTextView.setText(progressStr);
	}

}
