/*
 * First step of the bottom refresh chain: runs the bottom update callback's background work, then
 * pads the step so it lasts at least 500 ms, then posts a BottomCloseTask to the list view.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

public final class BottomRefreshTask
implements Runnable {
    public final RefreshableListView listView;
    public final int delay;

    public BottomRefreshTask(RefreshableListView refreshableListView, int delay) {
        this.listView = refreshableListView;
        this.delay = delay;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        RefreshableListView.OnUpdateTask onUpdateTask = this.listView.bottomUpdateTask;
        if (onUpdateTask != null) {
            onUpdateTask.updateBackground();
        }
        // Only the callback's time is counted. If the callback took 120 ms, the step sleeps 380
        // ms; if it took 500 ms or more, it does not sleep.
        long remaining = 500L - (System.currentTimeMillis() - startTime);
        if (remaining > 0L) {
            try {
                Thread.sleep(remaining);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        this.listView.post(new BottomCloseTask(this));
    }
}
