/*
 * Handles three clicks in the leave-text-message dialog, chosen by mode. Mode 0 selects the
 * custom-message row, focuses its text field, raises the keyboard and marks the custom entry
 * selected in the list adapter. Mode 1 clears the field. Any other mode reports a cancel result to
 * the parent fragment manager and closes the dialog.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.ixvinix.talrenor.ui.voip.adapter.LeaveMessageAdapter;
import com.ixvinix.talrenor.ui.voip.dialogfragment.LeaveTextMessageDialogFragment;

public final class LeaveMessageClickListener implements View.OnClickListener {

    /** Selects which branch of onClick runs. */
    public final int mode;
    public final LeaveTextMessageDialogFragment fragment;

    public LeaveMessageClickListener(LeaveTextMessageDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int mode = this.mode;
        LeaveTextMessageDialogFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                view.setSelected(true);
                fragment.editText.requestFocus();
                // The input-method service can be null, so the keyboard is only shown when the
                // lookup succeeds.
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.activity.getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(fragment.editText, 0);
                }
                // The list wraps its real adapter in a HeaderViewListAdapter, so the
                // LeaveMessageAdapter is unwrapped first. Both casts throw if the list holds a
                // different adapter.
                LeaveMessageAdapter leaveMessageAdapter = (LeaveMessageAdapter) ((HeaderViewListAdapter) fragment.listView.getAdapter()).getWrappedAdapter();
                leaveMessageAdapter.setCustomMessageSelected();
                // Without this call the rows would keep showing the earlier selection.
                leaveMessageAdapter.notifyDataSetChanged();
                return;
            case 1:
                TextView editText = fragment.editText;
                // A null field makes this mode do nothing.
                if (editText != null) {
                    editText.setText("");
                    return;
                }
                return;
            default:
                try {
                    Bundle bundle = new Bundle();
                    // Action 0 carries no message. The send listener posts action 1 plus the text
                    // under the same request key.
                    bundle.putInt("bundle_key_action", 0);
                    fragment.getParentFragmentManager().setFragmentResult("leaveTextMessage", bundle);
                    // dismissAllowingStateLoss still closes the dialog if the host has already
                    // saved its state.
                    fragment.dismissAllowingStateLoss();
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }

}
