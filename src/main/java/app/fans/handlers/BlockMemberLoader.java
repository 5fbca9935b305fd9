/*
 * Background job for the blocked-members fragment, with the branch chosen by an integer kind. Kind
 * 0 syncs friends and fan info from the server for the fragment's celebrity user, then reads back
 * the fans marked as blocked and sorts them. It hands that list to the UI thread through
 * runOnUiThread. Any other kind builds and shows an alert reporting that unblocking failed.
 */
package app.fans.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.dao.main.MemberDao;
import com.ixvinix.talrenor.global.component.DeferredTaskRunnable;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment;

import app.account.MemberManager;
import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;

public final class BlockMemberLoader implements Runnable {
    /**
     * Selects the branch in run: 0 loads the blocked list, and every other value shows the failure
     * alert.
     */
    public final int kind;
    public final FansBlockMemberFragment fragment;

    public BlockMemberLoader(FansBlockMemberFragment fansBlockMemberFragment, int i) {
        this.kind = i;
        this.fragment = fansBlockMemberFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        FansBlockMemberFragment fansBlockMemberFragment = this.fragment;
        switch (i) {
            case 0:
                ServiceCircleApiProcessor.Companion apiCompanion = ServiceCircleApiProcessor.Companion;
                FragmentActivity fragmentActivity = fansBlockMemberFragment.getActivity();
                String celebrityUserId = fansBlockMemberFragment.getCelebrityUserId();
                apiCompanion.getClass();
                // The fans and their flags are synced from the server before the blocked list is
                // read back from the database.
                ServiceCircleApiProcessor.syncFansFriends(fragmentActivity, celebrityUserId);
                ServiceCircleApiProcessor.syncFansInfo(fansBlockMemberFragment.getContext(), fansBlockMemberFragment.getCelebrityUserId());
                MemberManager memberManager = MemberManager.getInstance();
                Context context = fansBlockMemberFragment.getContext();
                String blockUserId = fansBlockMemberFragment.getCelebrityUserId();
                memberManager.getClass();
                // The true flag selects only fans whose block flag is set, for the celebrity user
                // id read just above.
                ArrayList arrayList = MemberDao.getInstance().getFansByIsBlock(context, blockUserId, true);
                // Sorting is skipped for zero or one entry. A comparator exception is swallowed,
                // so the list is still posted in database order.
                if (arrayList.size() > 1) {
                    try {
                        Collections.sort(arrayList, new app.account.SortComparator(context, 2));
                    } catch (Exception e) {
                    }
                }
                arrayList.size();
                Activity activity = fansBlockMemberFragment.getActivity();
                // getActivity returns null once the fragment is detached, and then the loaded list
                // is dropped instead of posted.
                if (activity != null) {
                    activity.runOnUiThread(new DeferredTaskRunnable(9, fansBlockMemberFragment, arrayList));
                }
                return;
            default:
                // Shows a one-button alert titled with the app name that reports the unblock
                // failure. The confirm button is given no listener.
                DialogHelper.showWithPositiveButton(new AlertDialog.Builder(fansBlockMemberFragment.getContext()).setTitle(R.string.app_name).setMessage(R.string.unblockfailed), R.string.confirm, null);
                return;
        }
    }
}
