/*
 * Dialog button handler that navigates from the host fragment according to the type given at
 * construction: 0 replaces the fragment area with the account setup screen, 1 replaces it with the
 * profile screen, and any other value pops the parent back stack. The which-button argument is
 * ignored, so every button of the dialog acts the same.
 */
package app.soltarel.listener;

import android.content.DialogInterface;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.CommonUtils2;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.group.receiver.GroupLeaderChangeBroadcastReceiver;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;

import kotlin.Pair;

public final class SoltaRelDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public SoltaRelDialogClickListener(Fragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment fragment = this.fragment;
        // Every branch uses the parent fragment manager, so the change happens in the manager that
        // holds this fragment, not in its child manager.
        switch (this.type) {
            case 0:
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                int fragmentArea = R.id.fragmentArea;
                Class<AccountSetupFragment> cls = AccountSetupFragment.class;
                // This pair becomes the bundle argument of replaceFragmentByClass, carrying
                // BUNDLE_KEY_FINISH_ON_SUCCESS as true; the profile branch passes no bundle at
                // all.
                Pair[] pairs = {new Pair("BUNDLE_KEY_FINISH_ON_SUCCESS", Boolean.TRUE)};
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, cls, fragmentArea, BundleKt.bundleOf(pairs));
                return;
            case 1:
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), ProfileFragment.class, R.id.fragmentArea, null);
                return;
            default:
                int action = GroupLeaderChangeBroadcastReceiver.GROUP_LEADER_CHANGE_ACTION;
                CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                return;
        }
    }
}
