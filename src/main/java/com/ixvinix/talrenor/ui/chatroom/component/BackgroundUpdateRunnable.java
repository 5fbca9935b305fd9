/*
 * Runnable that calls the list view's update task for its background-update step, and does nothing
 * when no update task is set.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

public final class BackgroundUpdateRunnable implements Runnable {
    public final PullDownListView listView;

    public BackgroundUpdateRunnable(PullDownListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        PullDownListView.OnUpdateTask onUpdateTask = this.listView.updateTask;
        if (onUpdateTask != null) {
            onUpdateTask.updateBackground();
        }
    }
}
