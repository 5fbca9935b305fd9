/*
 * Handles the transfer screen's buttons according to the action fixed at construction. The send
 * path reads the amount, message and passbook note fields, works out the payee, and hands
 * everything to the fragment's create helper. Nothing is sent while the binding or the helper is
 * null.
 */
package soltarel.transfer.ui;

import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.util.CommonUtils2;

/**
 * The buttons of the transfer screen: 0 back, 1 sends the transfer (to the prefilled payment's
 * user as a specific amount, else to the chat room's peer), 2 clears the amount.
 */
public final class PaymentFragmentClickListener implements View.OnClickListener {

    public final PaymentFragment fragment;
    public final int action;

    public PaymentFragmentClickListener(PaymentFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any action other than 0 and 2 sends, not only 1.
        switch (action) {
            case 0:
                CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                break;
            case 2:
                if (fragment.binding != null) fragment.binding.moneyEdit.setText(null);
                break;
            default:
                if (fragment.binding == null || fragment.createHelper == null) return;
                // Keeps only the digits, so separators drop out: "1,500" becomes 1500. A field
                // with no digits sends nothing.
                String digits = fragment.binding.moneyEdit.getText().toString().replaceAll("[^0-9]", "");
                if (digits.isEmpty()) return;
                String userId;
                String subType;
                // A prefilled payment fixes both the payee and the specific-amount sub-type;
                // without one, the payee is the peer of the room with chatRoomId.
                if (fragment.paymentInfo != null) {
                    userId = fragment.paymentInfo.getUserId();
                    subType = SoltaRelConstants.TRANSFER_SUB_TYPE_SPECIFIC_AMOUNT;
                } else {
                    ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomById(fragment.activity, fragment.chatRoomId);
                    userId = chatRoom != null ? chatRoom.getPeerUserId() : null;
                    subType = SoltaRelConstants.TRANSFER_SUB_TYPE_TRANSFER_PAY;
                }
                // With no payee, for example when the room is not found, nothing is sent and
                // nothing is shown to the user.
                if (userId == null) return;
                // Integer.parseInt throws NumberFormatException for digits above 2147483647, such
                // as 3000000000.
                fragment.createHelper.create(fragment.activity, userId, "", SoltaRelConstants.TRANSFER_TYPE_TRANSFER_PAY, subType,
                        fragment.binding.msgEdit.getText().toString(), Integer.parseInt(digits), 1,
                        fragment.binding.bookNoteEdit.getText().toString());
                break;
        }
    }
}
