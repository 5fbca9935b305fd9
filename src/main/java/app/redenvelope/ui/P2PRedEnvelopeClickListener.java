/*
 * Handles the one-to-one red envelope screen's buttons by the action number given at construction.
 * To send, it reads the amount and message from the fragment's binding and looks up the chat room
 * by the fragment's chat room id to find the peer. It then hands a single envelope to the
 * fragment's create helper.
 */
package app.redenvelope.ui;

import android.view.View;

import com.talrenor.databinding.FragmentP2pRedEnvelopeBinding;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.util.CommonUtils2;

/**
 * The buttons of the one-to-one red envelope screen: 0 back, 1 clears the amount, 2 sends the
 * envelope to the chat room's peer (one normal envelope of the typed amount with the typed
 * message).
 */
public final class P2PRedEnvelopeClickListener implements View.OnClickListener {

    public final P2PRedEnvelopeFragment fragment;
    public final int action;

    public P2PRedEnvelopeClickListener(P2PRedEnvelopeFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        FragmentP2pRedEnvelopeBinding binding = fragment.getBinding();
        switch (action) {
            case 0:
                CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                break;
            case 1:
                // A null binding makes the clear button do nothing.
                if (binding != null) binding.moneyEdit.setText(null);
                break;
            default:
                if (binding == null || fragment.getPayCreateHelper() == null) return;
                // Grouping marks are dropped before parsing, so "1,500" becomes "1500" and is sent
                // as 1500.
                String digits = binding.moneyEdit.getText().toString().replaceAll("[^0-9]", "");
                if (digits.isEmpty()) return;
                // Without a room or a peer user id there is no receiver, so the tap does nothing.
                ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomById(fragment.requireContext(), fragment.getChatRoomId());
                String peerUserId = chatRoom != null ? chatRoom.getPeerUserId() : null;
                if (peerUserId == null) return;
                // Unlike the group screen, the peer id fills the receiver slot and the group slot
                // is empty. The sub type is always normal and the count is 1.
                fragment.getPayCreateHelper().create(fragment.requireContext(), peerUserId, "",
                        SoltaRelConstants.TRANSFER_TYPE_RED_ENVELOPE, SoltaRelConstants.TRANSFER_SUB_TYPE_NORMAL,
                        binding.msgEdit.getText().toString(), Integer.parseInt(digits), 1, "");
                break;
        }
    }
}
