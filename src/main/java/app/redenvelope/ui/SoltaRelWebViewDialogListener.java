/*
 * Dialog button handler that leaves the SoltaRelWebViewFragment screen. Action 0 unwinds further
 * for fragment types 3 and 4. Every other action pops one back stack entry, and the close button
 * built by SoltaRelWebViewHandler uses it with action 1.
 */
package app.redenvelope.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import app.util.CommonUtils2;

public final class SoltaRelWebViewDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SoltaRelWebViewFragment fragment;

    public SoltaRelWebViewDialogListener(SoltaRelWebViewFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            default:
                CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                break;
            case 0:
                SoltaRelWebViewFragment fragment = this.fragment;
                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                // For types 3 and 4 the stack is popped by the ChatRoomFragment class name instead
                // of by a single entry.
                if (fragment.fragmentType == 3 || fragment.fragmentType == 4) {
                    CommonUtils2.popBackStackByName(fragmentManager, ChatRoomFragment.class.getName());
                } else {
                    CommonUtils2.popBackStack(fragmentManager);
                }
                break;
        }
    }
}
