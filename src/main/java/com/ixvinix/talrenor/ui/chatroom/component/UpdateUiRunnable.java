/*
 * Runnable that closes the list view's pull-down header with argument 0, then calls the update
 * task's updateUI step when a task is set.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

public final class UpdateUiRunnable implements Runnable {
    public final PullDownListView listView;

    public UpdateUiRunnable(PullDownListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        PullDownListView pullDownListView = this.listView;
        pullDownListView.mListHeaderView.close(0);
        PullDownListView.OnUpdateTask onUpdateTask = pullDownListView.updateTask;
        if (onUpdateTask != null) {
            onUpdateTask.updateUI();
        }
    }
}
