/*
 * Processes one incoming message payload on a worker thread at a slightly raised priority. On
 * Android, -1 is just above the default of 0. Mode 0 passes the text and bytes straight to the
 * sender's handleMessage. Any other mode treats text containing "msg=" as a multi-message. It
 * extracts its id and logs it. If that id is already stored, it acknowledges and returns.
 * Otherwise it stores the message, and only after a successful store does it acknowledge and hand
 * it on.
 */
package app.chat.image;

import android.content.Context;

import com.ixvinix.talrenor.dao.ext.MultiMsgDao;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.utils.parser.MessageParser;

import database.DatabaseManager;

import java.text.SimpleDateFormat;

public final class MultiMsgTask implements Runnable {
	public final byte[] data;
	public final MessageManager sender;
	public final Context context;
	public final String msgText;
	public final int mode;

	public MultiMsgTask(final MessageManager sender, final Context ctx,
			final String msg, final byte[] byteData, final int type) {
		mode = type;
		this.sender = sender;
		context = ctx;
		msgText = msg;
		this.data = byteData;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			android.os.Process.setThreadPriority(
					android.os.Process.myTid(), -1);
			sender.handleMessage(context, "", msgText, data, true);
			break;
		}
		default: {
			Context pContext = context;
			String pMsgText = msgText;
			byte[] pData = data;
			android.os.Process.setThreadPriority(
					android.os.Process.myTid(), -1);
			try {
				String text = pMsgText.toString();
				// Text without "msg=" is ignored and leaves at the break.
				if (text.contains("msg=")) {
					String txId = MessageParser.extractId(text);
					SimpleDateFormat logDateFormat = LogUtil.logDateFormat;
					AppLogger.logFull("R", txId, "@multimsg?", null, null,
							null);
					// Copy of at most the first 300 bytes of the payload
					byte[] head = new byte[300];
					// The loop stops at whichever comes first, the payload end or index 300. A
					// 120-byte payload fills 120 slots and leaves the rest zero.
					for (int idx = 0; idx < pData.length && idx != 300; idx++) {
						head[idx] = pData[idx];
					}
					new String(head);
					logDateFormat = LogUtil.logDateFormat;
					DatabaseManager.getInstance();
					// A message id already stored is acknowledged again but not reprocessed, so a
					// redelivered message is not handled twice.
					if (MultiMsgDao.getInstance().isExistedByTxId(pContext,
							txId)) {
						sender.sendSentAck(txId);
						return;
					}
					DatabaseManager.getInstance();
					// A non-positive return from createMultiMsg means no acknowledgement and no
					// handling.
					if (MultiMsgDao.getInstance().createMultiMsg(pContext,
							txId, text, pData) > 0L) {
						sender.sendSentAck(txId);
						sender.handleMultiMessage(pContext, txId, text, pData);
					}
					return;
				}
			} catch (Exception e) {
				android.util.Log.e("MultiMsgTask", "Failed to handle multi-message", e);
				return;
			}
			break;
		}
		}
	}
}
