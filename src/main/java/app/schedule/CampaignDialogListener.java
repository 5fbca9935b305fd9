/*
 * Handles a click in a dialog from the campaign edit screen, with the action chosen by the mode
 * fixed at construction rather than by the clicked button, since onClick ignores which. Mode 0
 * calls navigateBack(true) and mode 1 calls navigateBack(false). Any other mode starts a
 * DeleteCampaignCoroutine for the same fragment on the main dispatcher.
 */
package app.schedule;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CampaignDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ScheduleCampaignEditFragment fragment;

    public CampaignDialogListener(ScheduleCampaignEditFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the two exact values 0 and 1 navigate, so a mode of 2, -1 or any other int falls
        // through to the delete branch.
        switch (mode) {
            case 0:
                fragment.navigateBack(true);
                break;
            case 1:
                fragment.navigateBack(false);
                break;
            default:
                final ScheduleCampaignEditFragment target = fragment;
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                // The delete is handed to BuildersKt.launch on the fragment's coroutineScope; onClick
                // neither waits for it nor reads its result.
                BuildersKt.launch(target.getCoroutineScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        new DeleteCampaignCoroutine(target, null));
                break;
        }
    }
}
