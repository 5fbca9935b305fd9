/*
 * This receives the result of a photo crop started from the group-creation screen. On success it
 * shows the fragment's progress indicator and starts a OneShotTaskThread for that fragment; on
 * failure it asks the fragment to show its crop-not-supported message.
 */
package app.group.callback;

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;

import app.webrtc.listener.OneShotTaskThread;
import com.ixvinix.talrenor.global.component.LogUtil;

public final class GroupCreateCropListener implements PhotoCropFragment.OnCropCompleteListener {
	public final GroupCreateFragment fragment;

	public GroupCreateCropListener(GroupCreateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete(boolean isSuccess) {
		LogUtil.log("GroupCreateFragment", "onComplete " + isSuccess);
		if (isSuccess) {
            // The progress indicator is made visible before the thread starts, so it is already on
            // screen when the background work begins.
            fragment.setProgressVisible(true);
			// Mode 6 of OneShotTaskThread is the create-screen photo job; the manager screen uses 7
			// for its own.
			OneShotTaskThread photoThread = new OneShotTaskThread(fragment, 6);
			photoThread.start();
		} else {
			fragment.showCropNotSupported();
		}
	}
}
