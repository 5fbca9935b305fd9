/*
 * Runs the promotion sticker download job for a chat room fragment, one job at a time, and applies
 * its outcome. checkPromotionSticker starts the job with jobListener as its listener. On
 * completion the helper loads the promotions, records the latest version, prunes the stored pack
 * ids and opens the keypad window. An error instead marks the download as failed and clears the
 * promotion state. release cancels a running job and nulls it, so any later callback is ignored.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.manager.sticker.PromotionStickerManager;
import com.ixvinix.talrenor.storage.AppPreferences;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.keypad.listener.PromotionJobDispatcher;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

public class ChatRoomPromotionStickerHelper {

	private ChatRoomFragment fragment;
	/**
	 * checking stays true from the start of a job until a result, an error or release.
	 * downloadError selects the error branch of handlePromotionResult and is reset there.
	 */
	private boolean checking = false, downloadError = false;
	private int totalDownloadNumber;
	private PromotionJobDispatcher promotionJob;

	public ChatRoomPromotionStickerHelper(ChatRoomFragment fragment) {
		this.fragment = fragment;
	}

	private OnPromotionJobListener jobListener = new OnPromotionJobListener() {
		@Override
		public void onError() {
			// A job cancelled by release() reports nothing to the torn-down fragment.
			if (promotionJob == null)
				return;
			try {
				AppPreferences.setPromotionDownloadFailed(true);
				resetPromotionState();
				fragment.showPromotionDownloadError();
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

		@Override
		public void onComplete() {
			if (promotionJob == null)
				return;
			try {
				handlePromotionResult();
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

		@Override
		public void setTotalDownloadNumber(int totalDownloadNumber) {
			ChatRoomPromotionStickerHelper.this.totalDownloadNumber = totalDownloadNumber;
		}
	};

	private void removeUnusedPromotions() {
		try {
			// Pack ids are stored as one comma-separated string.
			String curPromotionPackIDs = AppPreferences.getPromotionPackIds();

			if (!TextUtils.isEmpty(curPromotionPackIDs)) {
				String[] promotionList = null;

				if (curPromotionPackIDs.contains(","))
					promotionList = curPromotionPackIDs.split(",");
				else
					promotionList = new String[] { curPromotionPackIDs };

				StringBuilder builder = new StringBuilder("");
				int length = promotionList.length;

				for (int i = 0; i < length; i++) {
					String s = promotionList[i];

					// keep only the ids whose content is not used elsewhere and could not be deleted
					if (!MessagePlusLegacyDaoHelper.getInstance(fragment.getRetainActivity()).beUsedByOtherSet(fragment.getRetainActivity(), s))
						if (!MessagePlusLegacyDaoHelper.getInstance(fragment.getRetainActivity()).deletePromotionContentByContentID(fragment.getRetainActivity(),
								s)) {
							builder.append(s);
							builder.append(",");
						}
				}

				// Example: in "a,b,c", suppose a is used by another set, b is deleted and c fails
				// to delete. The builder then holds "c," and cutting the trailing comma stores
				// "c". If no id is kept, an empty string is stored.
				if (TextUtils.isEmpty(builder.toString()))
					AppPreferences.setPromotionPackIds("");
				else
					AppPreferences.setPromotionPackIds(builder.substring(0, builder.length() - 1));
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	private void resetPromotionState() {
		PromotionStickerManager.getInstance().clearPromotion(fragment.getRetainActivity());

		// The retained activity must be a MessagePlus, or the cast throws. The callbacks in
		// jobListener catch and log that exception.
		StickerModel.getViewModel((MessagePlus) fragment.getRetainActivity()).getStickerNormal().clear();
		checking = false;
		DynamicData.isPromotionChange = false;
	}

	private void handlePromotionResult() {
		checking = false;
		DynamicData.isPromotionChange = false;

		if (!downloadError) {
			// The version, the pack ids and the update flag change only when loadPromotion does
			// not return -1. The keypad window opens either way.
			if (PromotionStickerManager.getInstance().loadPromotion(fragment.getRetainActivity()) != -1) {
				AppPreferences.setPromotionVersion(AppPreferences.getLatestPromotionVersion());
				removeUnusedPromotions();

				AppPreferences.setPromotionUpdateRequired(false);
			}
			fragment.showPromotionKeyPadWindow();
		} else {
			fragment.showPromotionDownloadError();
		}
		downloadError = false;
	}

	/**
	 * Launches the promotion job dispatcher unless a check is already running.
	 */
	public void checkPromotionSticker() {
		try {
			if (!checking) {
				checking = true;
				promotionJob = new PromotionJobDispatcher(fragment.getRetainActivity(), jobListener);
				// Runs on the shared thread pool, so the job does not wait behind other AsyncTasks
				// on the default serial executor.
				promotionJob.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
		} catch (Exception e) {
			LogUtil.logError("ChatRoomPromotionStickerHelper", e);
		}
	}

	/**
	 * Cancels the running job and clears the promotion state; nothing is done when no job is
	 * running.
	 */
	public void release() {
		if (checking) {
			if (promotionJob != null) {
				// cancel(true) may interrupt the job. Nulling the field makes a later onError or
				// onComplete return early.
				promotionJob.cancel(true);
				promotionJob = null;
			}
			resetPromotionState();
		}
	}

}
