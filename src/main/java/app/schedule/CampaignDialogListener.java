package app.schedule;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment;

import rb.c0_2;
import rb.n0_2;

import wb.o;

import yb.e;

/**
 * One listener serves three buttons, chosen by mode: 0 and 1 both navigate back and differ only in
 * the flag passed; any other value deletes the campaign.
 */
public final class CampaignDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ScheduleCampaignEditFragment fragment;

    public CampaignDialogListener(ScheduleCampaignEditFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                ScheduleCampaignEditFragment.Companion companion0 = ScheduleCampaignEditFragment.Companion;
                fragment.navigateBack(true);
                break;
            case 1:
                ScheduleCampaignEditFragment.Companion companion1 = ScheduleCampaignEditFragment.Companion;
                fragment.navigateBack(false);
                break;
            default:
                final ScheduleCampaignEditFragment target = fragment;
                e dispatcher = n0_2.a;
                // The delete is handed to c0_2.B on the fragment's coroutineScope; onClick neither
                // waits for it nor reads its result.
                c0_2.B(target.coroutineScope, o.a, null,
                        new DeleteCampaignCoroutine(target, null), 2);
                break;
        }
    }
}
