/*
 * This receives the result of a photo crop started from the group manager screen. On success it
 * shows the fragment's progress indicator and starts a OneShotTaskThread in mode 7 for that
 * fragment; on failure it asks the fragment to show its crop-not-supported message.
 */
package app.group.callback;

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;

import app.webrtc.listener.OneShotTaskThread;
import com.ixvinix.talrenor.global.component.LogUtil;

public final class GroupManagerCropListener implements PhotoCropFragment.OnCropCompleteListener {
	public final GroupManagerFragment fragment;

	public GroupManagerCropListener(GroupManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete(boolean isSuccess) {
        LogUtil.log("GroupManagerFragment", "onComplete " + isSuccess);
        if (isSuccess) {
            // The progress indicator is shown before the thread starts, so it is already visible
            // while the photo job runs.
            fragment.setProgressVisible(true);
            OneShotTaskThread photoThread = new OneShotTaskThread(fragment, 7);
            photoThread.start();
        } else {
            fragment.showCropNotSupported();
        }
    }
}
