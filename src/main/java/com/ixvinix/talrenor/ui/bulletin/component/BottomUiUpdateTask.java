/*
 * Last step of the bottom refresh chain, posted once the bottom view's close duration has passed:
 * it runs the bottom update callback's UI step if a callback is set.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

public final class BottomUiUpdateTask
implements Runnable {
    public final BottomCloseTask closeTask;

    public BottomUiUpdateTask(BottomCloseTask bottomCloseTask) {
        this.closeTask = bottomCloseTask;
    }

    @Override
    public final void run() {
        this.closeTask.refreshTask.listView.getAdapter().getCount();
        BottomRefreshTask bottomRefreshTask = this.closeTask.refreshTask;
        int delay = bottomRefreshTask.delay;
        RefreshableListView.OnUpdateTask onUpdateTask = bottomRefreshTask.listView.bottomUpdateTask;
        if (onUpdateTask != null) {
            onUpdateTask.updateUI();
        }
    }
}
