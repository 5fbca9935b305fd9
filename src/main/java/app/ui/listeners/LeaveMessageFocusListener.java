/*
 * Responds to focus changes on message fields in two screens, chosen by mode. In mode 0 the
 * leave-text-message field's parent row is highlighted while focused and cleared otherwise, and
 * the custom message is marked selected in the list adapter. Every other mode shows or hides the
 * red-envelope message counter based on focus and field content.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talrenor.databinding.FragmentP2pRedEnvelopeBinding;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.voip.adapter.LeaveMessageAdapter;
import com.ixvinix.talrenor.ui.voip.dialogfragment.LeaveTextMessageDialogFragment;

public final class LeaveMessageFocusListener implements View.OnFocusChangeListener {

    /** Selects which branch of onFocusChange runs. */
    public final int mode;
    public final Fragment fragment;

    public LeaveMessageFocusListener(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                // Mode 0 requires the fragment to be a LeaveTextMessageDialogFragment. Any other
                // fragment throws ClassCastException.
                LeaveTextMessageDialogFragment leaveTextMessageDialogFragment = (LeaveTextMessageDialogFragment) fragment;
                // The edit text's parent must be a RelativeLayout for either branch's cast to
                // succeed.
                if (hasFocus) {
                    ((RelativeLayout) leaveTextMessageDialogFragment.editText.getParent()).setBackgroundColor(Color.parseColor("#141b23"));
                } else {
                    ((RelativeLayout) leaveTextMessageDialogFragment.editText.getParent()).setBackgroundResource(0);
                }
                // The real adapter sits inside a HeaderViewListAdapter and is unwrapped the same
                // way as in the click listener.
                LeaveMessageAdapter leaveMessageAdapter = (LeaveMessageAdapter) ((HeaderViewListAdapter) leaveTextMessageDialogFragment.listView.getAdapter()).getWrappedAdapter();
                // This runs whether focus was gained or lost, so the custom entry ends up selected
                // either way.
                leaveMessageAdapter.setCustomMessageSelected();
                leaveMessageAdapter.notifyDataSetChanged();
                return;
            default:
                // Non-zero modes require a P2PRedEnvelopeFragment. Any other fragment throws
                // ClassCastException.
                FragmentP2pRedEnvelopeBinding fragmentP2pRedEnvelopeBinding = ((P2PRedEnvelopeFragment) fragment).getBinding();
                // The counter stays visible while the field has focus or holds text; otherwise it
                // becomes INVISIBLE, so the layout does not shift.
                fragmentP2pRedEnvelopeBinding.msgCount.setVisibility((hasFocus || fragmentP2pRedEnvelopeBinding.msgEdit.getText().length() > 0) ? View.VISIBLE : View.INVISIBLE);
                return;
        }
    }

}
