/*
 * Callbacks for sent, changed and received message notifications, keyed by target id.
 */
package app.notify;

import app.chat.Message2;

public interface NotifyListener
{
	void onSendNotify(String targetId, Message2 message);
	void onSendChangeNotify(String targetId);
	void onRecNotify(String targetId, Message2 message);
}
