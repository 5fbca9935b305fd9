/*
 * Handles dialog button presses for FriendAddItemFragment, and mode picks the action. Mode 0
 * launches UserInfoLoader on the fragment's lifecycle scope. Mode 1 asks the hosting activity for
 * the contact and account permissions and reports the outcome to an ImportContactsRequestListener.
 * Other modes only refresh the fragment's sync views.
 */
package app.friend.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ImportContactsRequestListener;

import callbacks.PermissionRequester;

/**
 * Dialog button handler: mode 0 turns the contact sync off (UserInfoLoader), mode 1 asks for contact
 * permissions, any other mode cancels the dialog.
 */
public final class FriendAddItemDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final FriendAddItemFragment fragment;

    public FriendAddItemDialogClickListener(FriendAddItemFragment friendAddItemFragment, int mode) {
        this.mode = mode;
        this.fragment = friendAddItemFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        FriendAddItemFragment friendAddItemFragment = this.fragment;
        switch (mode) {
            case 0:
                // launchWhenStarted suspends the block until the fragment's lifecycle is at least
                // STARTED, so a press that arrives while the fragment is stopped is delayed rather
                // than lost.
                LifecycleOwnerKt.getLifecycleScope(friendAddItemFragment).launchWhenStarted((scope, continuation) -> UserInfoLoaderKt.UserInfoLoader(friendAddItemFragment, continuation));
                return;
            case 1:
                // getActivity returns null when the fragment is not attached; in that case the
                // press does nothing.
                FragmentActivity activity = friendAddItemFragment.getActivity();
                if (activity != null) {
                    // Both permissions are requested in a single call, with the
                    // permission_contact_tip string as the explanation text.
                    PermissionRequester.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS"}, activity.getString(R.string.permission_contact_tip), new ImportContactsRequestListener(friendAddItemFragment));
                    return;
                }
                return;
            default:
                // Starts no request and asks for no permission; it only updates the sync views.
                friendAddItemFragment.updateSyncViews();
                return;
        }
    }
}
