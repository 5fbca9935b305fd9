/*
 * Starts the header refresh chain: runs the header update callback's background work, pads it to
 * at least 500 ms, then posts HeaderUiUpdateTask directly. Unlike the bottom chain, it has no
 * separate close step.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

public final class HeaderRefreshTask
implements Runnable {
    public final RefreshableListView listView;

    public HeaderRefreshTask(RefreshableListView refreshableListView) {
        this.listView = refreshableListView;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        RefreshableListView.OnUpdateTask onUpdateTask = this.listView.headerUpdateTask;
        if (onUpdateTask != null) {
            onUpdateTask.updateBackground();
        }
        // The sleep makes up the rest of 500 ms. A callback taking 200 ms leads to a 300 ms sleep.
        long remaining = 500L - (System.currentTimeMillis() - startTime);
        if (remaining > 0L) {
            try {
                Thread.sleep(remaining);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        this.listView.post(new HeaderUiUpdateTask(this));
    }
}
