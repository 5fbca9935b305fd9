/*
 * Second step of the bottom refresh chain: closes the list's bottom view, then waits as long as
 * close reports before posting the final UI step.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

public final class BottomCloseTask
implements Runnable {
    public final BottomRefreshTask refreshTask;

    public BottomCloseTask(BottomRefreshTask bottomRefreshTask) {
        this.refreshTask = bottomRefreshTask;
    }

    @Override
    public final void run() {
        RefreshableListView refreshableListView = this.refreshTask.listView;
        int closeDuration = refreshableListView.mListBottomView.close(0);
        this.refreshTask.listView.postDelayed(new BottomUiUpdateTask(this), closeDuration);
    }
}
