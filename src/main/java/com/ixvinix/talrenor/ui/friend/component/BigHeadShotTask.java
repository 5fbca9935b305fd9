/*
 * Loads the full-size headshot shown by BigHeadShotFragment: doInBackground reuses a cached file
 * or downloads it over HTTP with progress reports, then decrypts and decodes it. onProgressUpdate
 * drives the fragment's progress bar and size text during the download, and onPostExecute shows
 * the bitmap or a placeholder and hides the progress area. The fragment is held weakly, and each
 * step stops if it has been collected.
 */
package com.ixvinix.talrenor.ui.friend.component;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class BigHeadShotTask extends AsyncTask<String, Integer, Bitmap> {
	
	private WeakReference<BigHeadShotFragment> fragmentRef;
	/**
	 * Selects the per-user file path, which may be reused if present, over the default headshot
	 * path.
	 */
	private boolean isUserHeadShot = false;
	
	public BigHeadShotTask(BigHeadShotFragment fragment, boolean isUserHeadShot) {
		this.fragmentRef = new WeakReference<BigHeadShotFragment>(fragment);
		this.isUserHeadShot = isUserHeadShot;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
    }
	
	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			BigHeadShotFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return null;
			}
			// Callers pass two strings, the thumbnail id first and then the user id; both go into
			// the download URL.
			String userIdThumbnail = params[0];
			String userId = params[1];
			String filePath = null;
			if (isUserHeadShot) {
				filePath = FileUtils.getUserHeadShotPath(fragment.activity, userIdThumbnail);
			} else {
				filePath = FileUtils.getDefaultHeadShotPath(fragment.activity);
			}
			if (TextUtils.isEmpty(filePath)) {
                return null;
            }
			File file = new File(filePath);
			// A cached file is reused only for a user headshot; the default headshot is downloaded
			// again each time.
			if (file.exists() && isUserHeadShot) {
				return this.decodeBitmap(file.getAbsolutePath());
			} else {
				ImageFileUtil.prepareFile(filePath);
				// A download size of 0 makes onProgressUpdate reveal the progress area before
				// connecting.
				publishProgress(0, 0);
				HttpRequest request = HttpRequest.create(NetworkUtils.buildUrl(userId, userIdThumbnail));
				request.setHeader("sessionkey", AppPreferences2.getSessionKey());
				// The connection must open within 8 seconds and each read within 15; the session
				// key is sent as a request header.
				request.setConnectTimeout(8000);
		        request.setReadTimeout(15000);
				HttpURLConnection conn = request.connect();
				// Content length is -1 when the server sends none; the savedSize check below
				// then relies on the stream having been read to its end.
				int totalSize = conn.getContentLength();
				int downloadSize = 0;
				publishProgress(downloadSize, totalSize);
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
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
						// Progress is published every third 1024-byte chunk, for example after
						// 3072 and 6144 bytes.
						if (count % 3 == 0) {
							publishProgress(downloadSize, totalSize);
						}
					}
					// Reached only when the stream ends normally; a read or write error leaves it
					// false.
					finished = true;
				} catch (Exception e) {
					AppLogger.logException(e);
					if (file.exists()) {
						file.delete();
					}
				} finally {
					// The file is flushed and closed before the input and connection, and the
					// inner finally closes those even if closing the file fails.
					try {
						fos.flush();
						fos.close();
					} finally {
						is.close();
						conn.disconnect();
					}
				}
				// A shorter download than the announced length, say 3072 of 4000 bytes, is deleted
				// and yields null, so the placeholder is shown.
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
     * The file is stored encrypted and decoded with the cipher key from preferences.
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
		// When the image view exists, a decoded bitmap is handed to the fragment as well as shown;
		// on failure the large placeholder appears instead.
		if (result != null) {
			if (fragment.friendHeadShotImage != null) {
				fragment.setHeadShotBitmap(result);
				fragment.friendHeadShotImage.setImageDrawable(new SecureBitmapDrawable(fragment.activity.getResources(), result));
			}

		} else if (fragment.friendHeadShotImage != null) {
			fragment.friendHeadShotImage.setImageResource(R.drawable.friend_headshot_large);
		}
		if (fragment.friendHeadShotImage != null) {
			fragment.friendHeadShotImage.setVisibility(View.VISIBLE);
		}
		if (fragment.friendHeadShotProgressBarArea != null) {
			fragment.friendHeadShotProgressBarArea.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		BigHeadShotFragment fragment = fragmentRef.get();
		if (fragment == null) {
			return;
		}
		int downloadSize = values[0];
		int totalSize = values[1];
		// A size of 0 marks the start of a download and reveals the progress area.
		if (downloadSize == 0) {
			fragment.friendHeadShotProgressBarArea.setVisibility(View.VISIBLE);
		}
		fragment.friendHeadShotImageProgressBar.setProgress(downloadSize);
		fragment.friendHeadShotImageProgressBar.setMax(totalSize);
		
		String totalSizeStr = FileUtils.formatSize(totalSize);
		String progressStr = FileUtils.formatSize(downloadSize) + " / " + totalSizeStr;
		fragment.friendHeadShotProgressTextView.setText(progressStr);
	}

}
