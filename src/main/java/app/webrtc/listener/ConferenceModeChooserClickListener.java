/*
 * Confirms the conference mode picked in the chooser. It pops the chooser off the back stack, then
 * opens the enterprise address book for position 0 or the record remark input in "Self" mode for
 * any other position. Nothing happens while the chooser has no adapter.
 */
package app.webrtc.listener;

import android.os.Bundle;
import android.view.View;

import app.util.CommonUtils2;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceModeChooserFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;

public final class ConferenceModeChooserClickListener implements View.OnClickListener {
    public final ConferenceModeChooserFragment fragment;

    public ConferenceModeChooserClickListener(ConferenceModeChooserFragment conferenceModeChooserFragment) {
        this.fragment = conferenceModeChooserFragment;
    }

    @Override
    public final void onClick(View view) {
        ConferenceModeChooserFragment conferenceModeChooserFragment = fragment;
        if (conferenceModeChooserFragment.modeAdapter != null) {
            int selectPosition = conferenceModeChooserFragment.modeAdapter.getSelectPosition();
            // The selection is read before the chooser is popped. Both branches then open their
            // screen in fragmentArea through the same parent manager.
            CommonUtils2.popBackStack(conferenceModeChooserFragment.getParentFragmentManager());
            Bundle bundle = new Bundle();
            if (selectPosition == 0) {
                // The address book gets SelectOption 1. Both targets get the enterprise user id
                // under the same key.
                SelectOption selectOption = new SelectOption(1);
                bundle.putString("bundle_key_enterprise_userId", conferenceModeChooserFragment.eaUserId);
                bundle.putParcelable("bundle_key_select_option", selectOption);
                CommonUtils2.replaceFragmentByClass(conferenceModeChooserFragment.getParentFragmentManager(),
                        EnterpriseAddressBookFragment.class, R.id.fragmentArea, bundle);
            } else {
                bundle.putString("bundle_key_enterprise_userId", conferenceModeChooserFragment.eaUserId);
                bundle.putString("bundle_key_mode", "Self");
                CommonUtils2.replaceFragmentByClass(conferenceModeChooserFragment.getParentFragmentManager(),
                        RecordFileRemarkInputFragment.class, R.id.fragmentArea, bundle);
            }
        }
    }
}
