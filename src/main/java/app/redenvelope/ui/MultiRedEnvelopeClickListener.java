/*
 * Handles the group red envelope screen's buttons. The mode buttons store the chosen type on the
 * fragment and refresh its labels and send button. The send button reads the count and total and
 * passes them to the fragment's create helper. The binding is fetched on every click, and while it
 * is null the mode and send buttons do nothing.
 */
package app.redenvelope.ui;

import android.view.View;

import com.talrenor.databinding.FragmentMultiRedEnvelopeBinding;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment;

import app.util.CommonUtils2;

/**
 * The buttons of the group red envelope screen: 0 back, 1 lucky mode (the amount is the total,
 * split by the server), 2 normal mode (the amount is each envelope's), 3 sends count envelopes of
 * the group with the total calculateTotalAmount gives.
 */
public final class MultiRedEnvelopeClickListener implements View.OnClickListener {

    public final MultiRedEnvelopeFragment fragment;
    public final int action;

    public MultiRedEnvelopeClickListener(MultiRedEnvelopeFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        FragmentMultiRedEnvelopeBinding binding = fragment.getBinding();
        switch (action) {
            case 0:
                CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                break;
            case 1:
            case 2:
                if (binding == null) return;
                // The action number doubles as the envelope type, so 1 or 2 is stored as is. The
                // send step below tests for 1 to pick the lotto sub type.
                fragment.setRedEnvelopeType(action);
                // Both buttons are set on each tap, so only the pressed mode stays checked.
                binding.lottoButton.setChecked(action == 1);
                binding.normalButton.setChecked(action == 2);
                fragment.updateLabels();
                fragment.updateSendButton();
                break;
            default:
                if (binding == null || fragment.getPayCreateHelper() == null) return;
                // Everything but digits is stripped before parsing, so a count typed as "1,0" or "
                // 10" becomes "10".
                String countText = binding.countEdit.getText().toString().replaceAll("[^0-9]", "");
                int total = fragment.calculateTotalAmount();
                // An empty count, or a total of zero or less, stops the send before the helper is
                // called.
                if (countText.isEmpty() || total <= 0) return;
                String subType = fragment.getRedEnvelopeType() == 1 ? SoltaRelConstants.TRANSFER_SUB_TYPE_LOTTO : SoltaRelConstants.TRANSFER_SUB_TYPE_NORMAL;
                // The empty second argument is where the one-to-one screen passes the peer's user
                // id. Here the group id fills the next slot instead, and the last argument stays
                // empty.
                fragment.getPayCreateHelper().create(fragment.requireContext(), "", fragment.getGroupId(),
                        SoltaRelConstants.TRANSFER_TYPE_RED_ENVELOPE, subType, binding.msgEdit.getText().toString(),
                        total, Integer.parseInt(countText), "");
                break;
        }
    }
}
