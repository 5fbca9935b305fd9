/*
 * Starts a call on a MemberAllInOneFragment when a dialog button is pressed, using the call type,
 * number and name captured at construction.
 */
package app.friend.ui;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;

/**
 * 通話確認 DialogInterface.OnClickListener
 */
public final class CallConfirmClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final MemberAllInOneFragment fragment;
    public final int callType;
    public final String phoneNumber;
    public final String displayName;

    /**
     * EnterpriseCallClickListener builds this with variant 0 for the positive button of its
     * confirmation dialog.
     */
    public CallConfirmClickListener(MemberAllInOneFragment fragment, int callType, String phoneNumber, String displayName, int which) {
        this.which = which;
        this.fragment = fragment;
        this.callType = callType;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int clickedIndex) {
        int variant = this.which;
        String name = this.displayName;
        String number = this.phoneNumber;
        int type = this.callType;
        MemberAllInOneFragment memberFragment = this.fragment;
        // Variant 0 and every other variant make the same startCall call with the captured values.
        // The clicked index is never read, so an instance acts alike whichever button it is bound
        // to.
        switch (variant) {
            case 0:
                memberFragment.startCall(type, number, name);
                return;
            default:
                memberFragment.startCall(type, number, name);
                return;
        }
    }
}
