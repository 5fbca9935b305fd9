/*
 * Callback that hands a result to its implementer as a Bundle.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.os.Bundle;

public interface OnResultListener
{
	public void onResult(Bundle data);
}
