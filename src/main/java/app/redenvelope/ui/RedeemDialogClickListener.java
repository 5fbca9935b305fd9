/*
 * Handles the click on the red envelope redeem dialog. It dismisses the dialog and opens
 * RedEnvelopeDetailsFragment for the redeemed transfer, passing the transfer id from
 * transferRedeemResult in the bundle under BUNDLE_KEY_TRANSFER_ID.
 */
package app.redenvelope.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeDetailsFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeRedeemDialogFragment;

import java.util.Collections;
import app.util.CommonUtils2;

public final class RedeemDialogClickListener implements View.OnClickListener {

    public final RedEnvelopeRedeemDialogFragment dialogFragment;

    public RedeemDialogClickListener(RedEnvelopeRedeemDialogFragment fragment) {
        dialogFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RedEnvelopeRedeemDialogFragment fragment = dialogFragment;
        // dismissAllowingStateLoss does not throw when the state has already been saved, so the
        // dismissal also works after onSaveInstanceState.
        fragment.dismissAllowingStateLoss();
        Bundle data = new Bundle();

        FragmentManager manager = fragment.getFragmentManager();
        // Without a fragment manager the dialog is still dismissed, but no details screen opens.
        if (manager != null) {
            data.putString("BUNDLE_KEY_TRANSFER_ID", fragment.transferRedeemResult.getTransferId());
            Fragment chatRoomFragment = manager.findFragmentByTag(ChatRoomFragment.class.getName());
            RedEnvelopeDetailsFragment detailsFragment = new RedEnvelopeDetailsFragment();

            // When a chat room fragment is registered under its class name, the new details
            // instance goes to addFragmentWithHide together with it and an empty list. Otherwise
            // the details screen is placed by class, and the instance built above is not used.
            if (chatRoomFragment != null) {
                CommonUtils2.addFragmentWithHide(manager, chatRoomFragment, detailsFragment, R.id.fragmentArea, data, Collections.emptyList());
            } else {
                CommonUtils2.replaceFragmentByClass(manager, RedEnvelopeDetailsFragment.class, R.id.fragmentArea, data);
            }
        }
    }
}
