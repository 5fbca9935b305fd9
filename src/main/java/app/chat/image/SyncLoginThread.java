/*
 * Background thread that brings up or restores the MessageManager's TCP connection while holding
 * sender.queueLock. A constructor type of 1 names the thread "pushLoginThread"; any other type
 * names it "normalLoginThread". In mode 0, once the account is ready and the keyguard is unlocked,
 * a missing or unconnected worker leads to loginState "1" and a new connection. Otherwise, a
 * pending "11" state with the application active is turned into a login call. All other modes only
 * start a connection, with loginState "11", when the account is ready and no worker is connected.
 * Exceptions end the attempt silently.
 */
package app.chat.image;

import android.content.Context;

import app.util.AppUtils;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.TcpWorker;
import com.ixvinix.talrenor.preference.AppPreferences2;

public final class SyncLoginThread extends Thread {
	public final int mode;
	public final MessageManager sender;
	public final Context context;

	public SyncLoginThread(final MessageManager sender, final Context ctx,
			final int type) {
		super(type == 1 ? "pushLoginThread" : "normalLoginThread");
		mode = type;
		this.sender = sender;
		context = ctx;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			try {
				android.os.Process.setThreadPriority(
						android.os.Process.myTid(), -1);
				// The whole check-and-connect sequence runs under queueLock, so concurrent runs of
				// this thread cannot both start a connection.
				synchronized (sender.queueLock) {
					final boolean registered = AppPreferences2
							.isAccountReady();
					if (!registered
							|| AppUtils.isKeyguardLocked(context)) {
						break;
					}
					final TcpWorker receiver = sender.receiverThread;
					// A worker whose socket is ready skips reconnection and goes straight to the
					// login check.
					boolean autoFixDenied = receiver != null
							&& receiver.isSocketReady();

					if (!autoFixDenied) {
						final TcpWorker currentReceiver = sender.receiverThread;
						boolean connected = false;
						if (currentReceiver != null) {
							final int state = currentReceiver.connectionState;
							// Connection state 0 throws and ends the run in the catch below. State
							// 1 counts as connected; any other value does not.
							if (state == 0) {
								throw null;
							}
							connected = state == 1;
						}
						if (!connected) {
							sender.loginState = "1";
							MessageManager.startConnection(sender, context);
							break;
						}
					}
					// "11" is the state the other mode sets before starting a connection, so a
					// later mode-0 run turns it into a login.
					if ("11".equals(sender.loginState)
							&& MPlusApplication.isMessagePlusActive()) {
						sender.loginState = "1";
						sender.login();
					}
				}
			} catch (Exception overflow) {
			}
			break;
		}
		default: {
			try {
				android.os.Process.setThreadPriority(
						android.os.Process.myTid(), -1);
				synchronized (sender.queueLock) {
					final boolean registered = AppPreferences2
							.isAccountReady();
					if (!registered) {
						break;
					}
					final TcpWorker receiver = sender.receiverThread;
					boolean autoFixDenied = receiver != null
							&& receiver.isSocketReady();
					// A ready socket means this mode has nothing to do.
					if (autoFixDenied) {
						break;
					}
					final TcpWorker currentReceiver = sender.receiverThread;
					boolean connected = false;
					if (currentReceiver != null) {
						final int state = currentReceiver.connectionState;
						if (state == 0) {
							throw null;
						}
						connected = state == 1;
					}
					if (!connected) {
						// The state is set to "11" before the connection starts, marking a pending
						// login that mode 0 later completes.
						sender.loginState = "11";
						MessageManager.startConnection(sender, context);
					}
				}
			} catch (Exception geo) {
			}
			break;
		}
		}
	}
}
