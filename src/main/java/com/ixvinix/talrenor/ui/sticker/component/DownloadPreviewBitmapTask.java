/*
 * Fetches the two preview images for a sticker set in the background and hands them to a listener
 * on the main thread. doInBackground may first sync the sticker transaction history. For
 * non-recommended sets, or once history is synced, it posts a set-info request, parses the
 * response and reloads the set from the local database, replacing the sticker field. Both previews
 * then come from loadPreviewBitmap, which reads a file cache and downloads over HTTPS on a miss.
 * The listener receives the replaced sticker.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.chat2.ChatDispatcher;
import app.collation.LazyFactory;
import app.util.AppUtils;
import app.util.CommonUtils2;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.talrenor.R;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionHistoryDownloader;
import com.ixvinix.talrenor.utils.parser.ResourceParser;

import files.FileUtils;

import sticker.StickerSet;

import crypto.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

public class DownloadPreviewBitmapTask extends AsyncTask<Void, Void, Bitmap[]> {
	public final WeakReference contextRef;
	public final OnDownloadPreviewListener listener;
	/**
	 * Set only when this task's history sync succeeds; it lets recommended sets also get the
	 * set-info refresh.
	 */
	public boolean historyChecked = false;
	public StickerSet sticker;

	public interface OnDownloadPreviewListener {
		void onComplete(StickerSet sticket, Bitmap previewTop, Bitmap previewBottom);
	}
	
	public DownloadPreviewBitmapTask(Context context, StickerSet sticker, OnDownloadPreviewListener listener) {
		contextRef = new WeakReference<>(context);
		this.sticker = sticker;
		this.listener = listener;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	public Bitmap[] doInBackground(Void... params) {
		Context context = (Context) contextRef.get();
		if (context == null) {
			return null;
		}
		
		// history is fetched again only when not yet checked or the binding account changed
		boolean checkHistory = true;
		// When history was checked before, only the stored BINDING_ACCOUNT_CHANGE flag can force
		// another sync; a missing flag is first written as false, and the null value is parsed
		// with false as the fallback argument.
		if (AppPreferences2.isTransactionBeenChecked()) {
			ChatDispatcher.getInstance();
			String pref = AppPreferences2.statusPrefs.getString("BINDING_ACCOUNT_CHANGE", null);
			if (pref == null) {
				SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
				editor.putString("BINDING_ACCOUNT_CHANGE", Boolean.toString(false));
				editor.apply();
			}
			checkHistory = AppPreferences2.parseBooleanPref(pref, false);
		}
		
		if (checkHistory) {
			ArrayList<StickerSet> stickerSets = new ArrayList<>();
			ChatDispatcher.getInstance();
			String bindingAccount = AppPreferences2.getBindingAccount();
			int resultCode = StickerTransactionHistoryDownloader.syncGetStickerTransactionHistory(context, AppPreferences2.getUserId(), AppPreferences2.getSessionId(), bindingAccount, stickerSets, true);
			// Result codes 0 and 5 both count as success. The checked marker is persisted and the
			// account-change flag cleared, so later tasks skip the sync until that flag is set
			// again.
			if (resultCode == 0 || 5 == resultCode) {
				AppPreferences2.transactionBeenChecked = 1;
				SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
				editor.putString("transaction_been_checked", String.valueOf(AppPreferences2.transactionBeenChecked));
				editor.apply();
				ChatDispatcher.getInstance();
				SharedPreferences.Editor bindingEditor = AppPreferences2.statusPrefs.edit();
				bindingEditor.putString("BINDING_ACCOUNT_CHANGE", Boolean.toString(false));
				bindingEditor.apply();
				historyChecked = true;
			}
		}
		
		if (!sticker.isRecommended || historyChecked) {
			final String stickerSetId = sticker.set;
			
			// Every failure in the request or the parse is swallowed; the database reload below
			// runs either way.
			try {
				String serverUrl = ServerUrls.getBaseUrl() + "DownloadResourceSetInfo";
				String postContent = "setid="+stickerSetId
						+ "&resource_type=sticker"
						+ "&resolution="+AppPreferences2.getDpiName(true)
						+ "&Akey="+AppPreferences2.getAKey(AppPreferences2.getUserId())
						+ "&encodeFlag=Y"
						+ "&LANGUAGE="+AppPreferences2.getLanguage()
						+ "&USERID="+StringUtils.encode(AppPreferences2.getUserId(), ServerUrls.apiKey)
						+ "&deviceos=android"
						+ "&versionname="+CommonUtils2.getVersionName(context)
						+ "&ReturnType=json&lastupdatetime=0";
				ArrayList<String> resultResource = new ArrayList<>(2);
				resultResource.add(stickerSetId);
				resultResource.add("sticker");
				ArrayList<String> resourceList = new ArrayList<String>();
				long start = System.currentTimeMillis();
				String desc = HttpProcessor.post(context, serverUrl, postContent, 3);
				if (desc != null 
						&& desc.length() > 0
						&& !desc.equals("NO_NETWORK")) {
					
					// cause stays null when the body is not JSON or has no cause field, and such
					// responses are still parsed; a body of {"cause":"619"} is skipped.
					String cause = null;
					try {
						JSONObject object = new JSONObject(desc);
						cause = object.getString("cause");
					} catch (JSONException e2) {
					}
					
					// a response with cause 619 is not parsed
					if (AppUtils.isBlank(cause) || !cause.equals("619")) {
						long end = System.currentTimeMillis();
						ResourceParser.parseResourceCountResponse(context, desc, resourceList);
					}
				}
			} catch (Exception ex) {
			}
			// The caller's hide flags are copied onto the first reloaded set before it replaces
			// sticker, so they survive the swap; an empty result keeps the original object.
			ArrayList<StickerSet> stickerSets = MessagePlusLegacyDaoHelper.getInstance(context).loadStickerlist(context, sticker.set);
			if (sticker.isRecommendableByHide && !stickerSets.isEmpty()) {
				stickerSets.get(0).isRecommendableByHide = true;
			}
			if (sticker.isDownloadableByHide && !stickerSets.isEmpty()) {
				stickerSets.get(0).isDownloadableByHide = true;
			}
			if (!stickerSets.isEmpty()) {
				sticker = stickerSets.get(0);
			}
		}
		
		if (sticker != null) {
			try {
				Bitmap[] res = new Bitmap[2];
				String topPath = sticker.previewTop;
				Bitmap previewTop = loadPreviewBitmap(context, R.drawable.sticker_preview_top, topPath);
				String bottomPath = sticker.previewBottom;
				// Only the top preview has a bundled fallback, so either entry of the result may
				// still be null.
				Bitmap previewBottom = loadPreviewBitmap(context, 0, bottomPath);
				res[0] = previewTop;
				res[1] = previewBottom;
				return res;
			} 
			catch (OutOfMemoryError ex) {
				LogUtil.logError(ex);
			} catch (Exception ex) {
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Bitmap[] res) {
		super.onPostExecute(res);
		if (res != null && res.length > 1) {
			Bitmap previewTop = res[0];
			Bitmap previewBottom = res[1];
			if (listener != null) {
				listener.onComplete(sticker, previewTop, previewBottom);
			}
		}
	}

	public static Bitmap loadPreviewBitmap(Context context, int defaultResId, String url) {
		InputStream in = null;
		FileOutputStream fos = null;
		HttpsURLConnection con = null;
		
		// get filename
		int startIdx = url.lastIndexOf("/");
		if (startIdx == -1) {
			startIdx = 0;
		}
		// skip "/"
		startIdx += 1;
		String filename = url.substring(startIdx);
		
		// get url path
		String cachePath = null;
		if (!TextUtils.isEmpty(filename)) {
			File cacheDir = FileUtils.getStorageDir(context, "sticker");
			cachePath = cacheDir.getAbsolutePath() + "/preview/";
			ChatShareHelper.ensureDirectory(cachePath);	// create dir if not exists
			cachePath += filename;
		}
		
		// verify path
		 
		if (TextUtils.isEmpty(cachePath)) {
			return null;	// load failed
		}

		Bitmap preview = null;
		boolean previewExists = ImageFileUtil.fileExists(cachePath);
		// A cached file that fails to decode is treated as a miss and is downloaded again to the
		// same path.
		if (previewExists) {
			// load from cache
			preview = LazyFactory.decodeFile(cachePath, Bitmap.Config.RGB_565);
		}
		
		if (preview == null) {
			// download from network
			try {
				URL downloadUrl = new URL(url);
				File previewFile = new File(cachePath);
				
				// The connection is cast to HttpsURLConnection, so a non-HTTPS url throws here and
				// lands in the catch below.
				con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
				in = con.getInputStream();
				fos = new FileOutputStream(previewFile);
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				
				// Closed before decoding so every written byte is on disk when the file is read
				// back.
				fos.close();
				
				preview = LazyFactory.decodeFile(cachePath, Bitmap.Config.RGB_565);
			} catch (Exception ex) {
				
				// remove broken cache
				File brokenFile = new File(cachePath);
				if (brokenFile.exists()) {
					brokenFile.delete();
					brokenFile.exists();
				}
				
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ex) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
					}
				}
				if (con != null) {
					con.disconnect();
				}
			}
		}
		
		if (preview == null && defaultResId > 0) {
			preview = BitmapFactory.decodeResource(context.getResources(), defaultResId);
		}
		return preview;
	}

}
