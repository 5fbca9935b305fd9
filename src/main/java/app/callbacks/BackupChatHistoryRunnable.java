/*
 * Runnable that, when run, calls updateFreeUsedView on the backup chat history fragment it was
 * built with; no other work happens.
 */
package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment;

public final class BackupChatHistoryRunnable implements Runnable {
    public final int caseId;
    public final BackupChatHistoryFragment fragment;

    public BackupChatHistoryRunnable(BackupChatHistoryFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int caseId = this.caseId;
        BackupChatHistoryFragment fragment = this.fragment;
        // Case 0 and every other caseId end in the same updateFreeUsedView call, so passing 1
        // behaves exactly like passing 0.
        switch (caseId) {
            case 0:
                {
                    BackupChatHistoryFragment.Companion companion = BackupChatHistoryFragment.Companion;
                    fragment.updateFreeUsedView();
                    return;
                }
            default:
                fragment.updateFreeUsedView();
                return;
        }
    }
}
