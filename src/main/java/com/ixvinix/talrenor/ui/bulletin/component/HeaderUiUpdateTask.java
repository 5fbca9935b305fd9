/*
 * Final header step: closes the header view and at once runs the header callback's UI step,
 * without waiting for the close as the bottom chain does.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

public final class HeaderUiUpdateTask
implements Runnable {
    public final HeaderRefreshTask refreshTask;

    public HeaderUiUpdateTask(HeaderRefreshTask headerRefreshTask) {
        this.refreshTask = headerRefreshTask;
    }

    @Override
    public final void run() {
        this.refreshTask.listView.mListHeaderView.close(0);
        RefreshableListView.OnUpdateTask onUpdateTask = this.refreshTask.listView.headerUpdateTask;
        if (onUpdateTask != null) {
            onUpdateTask.updateUI();
        }
    }
}
