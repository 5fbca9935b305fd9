/*
 * Sends the chosen leave-text message when the dialog's send button is tapped. It reads the
 * selection from the list adapter, takes the text from the custom footer field or from the
 * selected preset row, rejects a missing selection or empty text with a toast, saves custom text
 * as the last message, and then posts the result to the parent and closes the dialog.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.VoipPreferences;
import com.ixvinix.talrenor.ui.voip.adapter.LeaveMessageAdapter;
import com.ixvinix.talrenor.ui.voip.dialogfragment.LeaveTextMessageDialogFragment;

public final class SendLeaveMessageClickListener implements View.OnClickListener {

    public final LeaveTextMessageDialogFragment fragment;

    public SendLeaveMessageClickListener(LeaveTextMessageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LeaveTextMessageDialogFragment fragment = this.fragment;
        try {
            LeaveMessageAdapter leaveMessageAdapter = (LeaveMessageAdapter) ((HeaderViewListAdapter) fragment.listView.getAdapter()).getWrappedAdapter();
            int selectionPosition = leaveMessageAdapter.getSelectionPosition();
            // With nothing selected the user gets a toast, and the dialog stays open.
            if (leaveMessageAdapter.isNonSelected()) {
                Toast.makeText(fragment.activity, R.string.voipAtLeastChooseOneLeaveMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // Custom text comes from the footer EditText found inside the list. A preset comes
            // from the adapter item at the selected position and must be a String.
            String leaveMessage = leaveMessageAdapter.isCustomMessageSelected() ? ((EditText) fragment.listView.findViewById(R.id.footerEditText)).getText().toString() : (String) leaveMessageAdapter.getItem(selectionPosition);
            // Covers both null and "" text, so an empty custom field cannot be sent.
            if (TextUtils.isEmpty(leaveMessage)) {
                Toast.makeText(fragment.activity, R.string.voipLeaveMessageEmpty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only custom text is stored under VOIP_LAST_LEAVE_MESSAGE. Choosing a preset leaves
            // the stored value as it was.
            if (leaveMessageAdapter.isCustomMessageSelected()) {
                VoipPreferences voipPreferences = VoipPreferences.getInstance(fragment.activity);
                SharedPreferences.Editor edit = voipPreferences.preferences.edit();
                edit.putString("VOIP_LAST_LEAVE_MESSAGE", leaveMessage);
                edit.apply();
            }
            Bundle bundle = new Bundle();
            // Action 1 marks a send and pairs with the message below. It uses the same
            // "leaveTextMessage" request key as the cancel path's action 0.
            bundle.putInt("bundle_key_action", 1);
            bundle.putString("bundle_key_message", leaveMessage);
            fragment.getParentFragmentManager().setFragmentResult("leaveTextMessage", bundle);
            // The dialog closes only after the result is posted. If an earlier step throws, the
            // catch below swallows it and the dialog stays open.
            fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

}
