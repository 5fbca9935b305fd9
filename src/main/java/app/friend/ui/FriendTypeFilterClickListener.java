/*
 * Handles clicks in the friend-type filter dialog. Mode 0 publishes the selected index to the
 * parent fragment manager under the request key "filterFriendType" and then dismisses the dialog.
 * Other modes dismiss without posting a result. Both branches swallow every exception, so a failed
 * click leaves the dialog as it was.
 */
package app.friend.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvinix.talrenor.ui.friend.fragment.FriendTypeFilterDialogFragment;

public final class FriendTypeFilterClickListener implements View.OnClickListener {
    public final int mode;

    public final FriendTypeFilterDialogFragment fragment;

    public FriendTypeFilterClickListener(FriendTypeFilterDialogFragment friendTypeFilterDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = friendTypeFilterDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        FriendTypeFilterDialogFragment friendTypeFilterDialogFragment = this.fragment;
        switch (mode) {
            case 0:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_key_selected_index", friendTypeFilterDialogFragment.getSelectedIndex());
                    // The result is set before the dismiss call, so it is posted even though the
                    // dialog is removed right after.
                    friendTypeFilterDialogFragment.getParentFragmentManager().setFragmentResult("filterFriendType", bundle);
                    // dismissAllowingStateLoss lets the dismissal go ahead after the host's state
                    // has been saved, instead of throwing.
                    friendTypeFilterDialogFragment.dismissAllowingStateLoss();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                try {
                    friendTypeFilterDialogFragment.dismissAllowingStateLoss();
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}
