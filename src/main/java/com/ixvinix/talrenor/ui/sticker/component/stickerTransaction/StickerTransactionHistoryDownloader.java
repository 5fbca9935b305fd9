/*
 * Fetches the user's sticker purchase history from the server, marks each returned set as locked,
 * and mirrors the result into local storage through MessagePlusLegacyDaoHelper. If any step fails,
 * the whole round is repeated. downloadTransactionHistory does the work synchronously, and
 * syncGetStickerTransactionHistory packs its arguments into a Bundle for it. The shared instance
 * tracks a single background fetch thread and a list of finish listeners, and it checks and starts
 * that thread under lock.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.LogUtil;

import sticker.StickerSet;

import transactionlog.ResultUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerTransactionHistoryDownloader {

	public static StickerTransactionHistoryDownloader singleton = null;
	public StickerTransactionFetchThread downloadThread = null;
	public final Object lock = new Object();
	public List listeners = Collections.synchronizedList(new ArrayList());
	
	public static StickerTransactionHistoryDownloader instance() {
		if (singleton == null) {
			synchronized (StickerTransactionHistoryDownloader.class) {
				if (singleton == null) {
					singleton = new StickerTransactionHistoryDownloader();
				}
			}
		}
		return singleton;
	}

	@SuppressWarnings("unchecked")
	public static int downloadTransactionHistory(Context context, Bundle dataBundle, 
			ArrayList<StickerSet> output, boolean isSaveToDB) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		
		if (output == null) {
			output = new ArrayList<StickerSet>();
		}
		
		int retCode = -1;
		boolean needRetry = false;
		// Up to four passes run: the first pass plus three retries. currentRetryTime is 1, 2 and 3
		// at the loop test before each retry, and the loop stops once it reaches 4. Each retry
		// waits one second first.
		int maxRetryTime = 3;
		int currentRetryTime = 0;
		
		do {
			needRetry = false;
			if (currentRetryTime != 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			try {
				// An email in the bundle is used as given. Otherwise the bound email is fetched
				// from the server, and a failed fetch leaves retCode at ERR_GET_EMAIL_ERROR, which
				// counts as an error below and causes a retry.
				if (dataBundle.containsKey("email")) {
					String mplusUid = dataBundle.getString("mplus_uid");
					String sessionId = dataBundle.getString("session_id");
					String customEmail = dataBundle.getString("email");
					retCode = ResultUtils.getTransactionLog(context, output, mplusUid, customEmail, sessionId);
					

				} else {
					String mplusUid = dataBundle.getString("mplus_uid");
					String sessionId = dataBundle.getString("session_id");
					ArrayList<String> emailList = new ArrayList<String>();
					retCode = StickerTransactionMemeberEmailChecker.getMemberEmailInfo(emailList);
					if (retCode == ServerResponseCode.ERR_OK) {
						// getMemberEmailInfo leaves exactly one entry in the list whenever it
						// returns ERR_OK, so index 0 exists.
						String customEmail = emailList.get(0);
						retCode = ResultUtils.getTransactionLog(context, output, mplusUid, customEmail, sessionId);
					}
				}
				
				dateFormat = LogUtil.logDateFormat;
				boolean hasError = false;
				
				for (StickerSet stickerSet : output) {
					stickerSet.isLocked = true;
					stickerSet.sourceTag = ";from GetTransactionLog";
				}
				
				//取出尚未同步到伺服器的清單
				ArrayList<StickerSet> azureNotSyncList  = MessagePlusLegacyDaoHelper.getInstance(context)
										.getStickerTransactionNotSyncToServerList(context);
				
				dateFormat = LogUtil.logDateFormat;
				
				//insert to local db
				if (retCode == ServerResponseCode.ERR_OK) {
					if (isSaveToDB) {
						hasError = !MessagePlusLegacyDaoHelper.getInstance(context)
								.bulkInsertStickerTransactionHistory(context, output, true, true);
					}
				} else if (retCode == ServerResponseCode.ERR_NO_DATA) {
					if (isSaveToDB) {
						hasError = !MessagePlusLegacyDaoHelper.getInstance(context)
								.clearTransactionHistoryTable(context, true);
					}
				} else {
					hasError = true;
				}
				// A failed server call or database write sets needRetry, so the network call runs
				// again too, not only the write.
				needRetry = hasError;
				
				//把不在下載清單中的未同步紀錄寫回本地
				if (!hasError) {
					for (StickerSet stickerSet : output) {
						StickerSet azureStickerSet = null;
						if (azureNotSyncList != null) {
							for (StickerSet cursor : azureNotSyncList) {
								if (cursor.set.equals(stickerSet.set)) {
									azureStickerSet = cursor;
									break;
								}
							}
						}
						if (azureStickerSet != null) {
							azureNotSyncList.remove(azureStickerSet);
						}
					}
					MessagePlusLegacyDaoHelper.getInstance(context)
							.bulkInsertStickerTransactionHistory(context, azureNotSyncList, false, true);
				}
						
			} catch (Exception e) {
				e.printStackTrace();
				retCode = -1;
				needRetry = true;
			}
			
			currentRetryTime++;
			
		} while (needRetry && (currentRetryTime <= maxRetryTime));
		
		// Returns the code from the last pass, so a success on a retry replaces earlier failures.
		return retCode;
	}
	
	public static int syncGetStickerTransactionHistory(Context context, String mplusUid,
			String sessionId, String customEmail, ArrayList<StickerSet> output, boolean isSaveToDB) {
		Bundle dataBundle = new Bundle();
		dataBundle.putString("mplus_uid", mplusUid);
		dataBundle.putString("session_id", sessionId);
		dataBundle.putString("email", customEmail);
		
		// The email key is always put, even when customEmail is null, so this path never asks the
		// server for the bound email.
		return downloadTransactionHistory(context, dataBundle, output, isSaveToDB);
	}
	
	public void release() {
		singleton = null;
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
	}
	
	public boolean startDownloadTransactionHistory(Context context, String mplusUid, boolean isFromLocalDB,
			OnStickerTransactionDownloadFinishListener listener) {
		if (TextUtils.isEmpty(mplusUid)) {
			return false;
		}
		
		// The listener is added before any check, so a caller who joins a download that is already
		// running still stays in the list.
		if (listeners != null && listener != null) {
			listeners.add(listener);
		}
		
		synchronized (lock) {
			// While a fetch thread is alive, no new one starts. The result is true only if the
			// listener is now in the list; it is false for a null listener or after release.
			if (downloadThread != null && downloadThread.isAlive()) {
				boolean isContains = false;
				if (listeners != null) {
					isContains = listeners.contains(listener);
				}
				return isContains;
			}
		}
		
		// The check repeats under lock because another caller may start a thread between the two
		// blocks; in that case false is returned, though this listener was added.
		synchronized (lock) {
			if (downloadThread == null || !downloadThread.isAlive()) {
				downloadThread = new StickerTransactionFetchThread(this, context, mplusUid, isFromLocalDB);
				downloadThread.setName("download_sticker_transaction_thread");
				downloadThread.start();
				return true;
			}
		}
		
		return false;
	}
	
	public interface OnStickerTransactionDownloadFinishListener {
		
		public void complete(int retCode, ArrayList<StickerSet> list);
		
		public void fail(int retCode);
	}
}
