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

    public CallConfirmClickListener(MemberAllInOneFragment from_allInOnePagerFragment, int i2, String str, String str2, int i3) {
        this.which = i3;
        this.fragment = from_allInOnePagerFragment;
        this.callType = i2;
        this.phoneNumber = str;
        this.displayName = str2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.which;
        String str = this.displayName;
        String str2 = this.phoneNumber;
        int i4 = this.callType;
        MemberAllInOneFragment from_allInOnePagerFragment = this.fragment;
        // Both variants start the same call, so the value of which has no effect on the result.
        switch (i3) {
            case 0:
                MemberAllInOneFragment.Companion companion = MemberAllInOneFragment.Companion;
                from_allInOnePagerFragment.startCall(i4, str2, str);
                return;
            default:
                MemberAllInOneFragment.Companion companion2 = MemberAllInOneFragment.Companion;
                from_allInOnePagerFragment.startCall(i4, str2, str);
                return;
        }
    }
}
