/*
 * Reports the end of location sharing: a thumbnail with location text, or cancellation.
 */
package com.ixvinix.talrenor.ui.location.fragment;

import android.graphics.Bitmap;

public interface OnShareLocationFinishListener {
	public void onShareLocationFinish(Bitmap thumb, String location);

	public boolean onShareLocationCanceled();
}
