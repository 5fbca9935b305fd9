/*
 * Deletes chat history on a background thread, for either a single room or an array of room ids,
 * and clears each room's cached messages and index. When requested, a progress dialog is built in
 * the constructor, shown in onPreExecute and dismissed in onPostExecute. Listeners are told about
 * each room on the worker thread, then about success or failure on the UI thread. The context is
 * held weakly, and if it has been collected the task reports nothing to listeners.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talrenor.R;
import app.chat.ChatRoom;
import com.ixvinix.talrenor.global.component.LogUtil;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.storage.ChatCacheStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomHistoryEraser extends AsyncTask<Void, Void, Boolean> {
	ChatRoomHistoryEraser(Context context, ChatRoom room, boolean progress) {
		this.contextRef = new WeakReference<>(context);
		this.target = room;

		this.listeners = new ArrayList<>();

		if (progress)
			showProgressDialog(context, false);
	}

	public ChatRoomHistoryEraser(Context context, String[] roomIds, boolean progress) {
		this.contextRef = new WeakReference<>(context);
		this.targetIds = roomIds;

		this.listeners = new ArrayList<>();

		if (progress)
			showProgressDialog(context, false);
	}

	/** Creates the progress dialog that is shown while erasing **/
	private void showProgressDialog(Context context, boolean cancelable) {
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(context.getString(R.string.proccessing));
		this.progressDialog.setCancelable(cancelable);
	}

	/**
	 * Add listeners before execute, because the worker thread iterates this list.
	 */
	public void addEraseListener(OnHistoryEraseListener listener) {
		this.listeners.add(listener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Both paths set the result. The id-array path reports success when any room history was
		// deleted, with a null target.
		Boolean erased = false;

		// A collected context gives false here and an early return in onPostExecute.
		Context context = contextRef.get();
		if (context == null)
			return erased;

		if (target != null) {
			erased = ChatRoomManager.getInstance().deleteHistory(context, target);

			ChatCacheStore.getInstance(context).clearCache(target.getRoomId());
			ChatCacheStore.getInstance(context).clearIndex(target.getRoomId());

			for (OnHistoryEraseListener listener : listeners)
				listener.onEraseDoInBackground(context, target);

		} else if (targetIds != null && targetIds.length > 0) {
			for (String targetId : targetIds) {
				ChatRoom room = ChatRoomManager.getInstance().getChatRoom(context, targetId);

				if (room != null) {
					// deleteHistory runs before the OR, so every room is still erased after an
					// earlier success. For ids [a, b] where only a's deletion succeeds, the result
					// is true.
					erased = ChatRoomManager.getInstance().deleteHistory(context, room) || erased;

					ChatCacheStore.getInstance(context).clearCache(room.getRoomId());
					ChatCacheStore.getInstance(context).clearIndex(room.getRoomId());
				}

				// Listeners run for every id, with a null room when no room matches that id.
				for (OnHistoryEraseListener listener : listeners)
					listener.onEraseDoInBackground(context, room);
			}
		}

		return erased;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		Context context = contextRef.get();
		if (context == null)
			return;

		// Any result other than TRUE, including null, goes to onEraseFail.
		if (Boolean.TRUE == result) {
			for (OnHistoryEraseListener listener : listeners)
				listener.onEraseComplete(context, target);
		} else {
			for (OnHistoryEraseListener listener : listeners)
				listener.onEraseFail(context, target);
		}

		// An exception from dismiss is logged rather than thrown.
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	private WeakReference<Context> contextRef;

	private ChatRoom target;

	private String[] targetIds;

	private ProgressDialog progressDialog;

	private List<OnHistoryEraseListener> listeners;

	public interface OnHistoryEraseListener {
		void onEraseDoInBackground(Context context, ChatRoom room);

		void onEraseComplete(Context context, ChatRoom room);

		void onEraseFail(Context context, ChatRoom room);
	}
}
