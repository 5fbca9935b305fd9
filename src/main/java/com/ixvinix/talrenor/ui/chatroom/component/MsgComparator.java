/*
 * Orders messages by delegating to compareMessages; any exception, including a null lhs, makes the
 * pair compare equal.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import app.chat.Message2;

import java.util.Comparator;

public class MsgComparator implements Comparator<Message2>
{

	@Override
	public int compare(Message2 lhs, Message2 rhs)
	{

		int result = 0;

		try {
			result = lhs.compareMessages(rhs);

		} catch (Exception ex) {
		}

		return result;
	}
}
