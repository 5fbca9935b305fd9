package com.ixvinix.talrenor.ui.chatroom.component;

/**
 * Receives progress updates.
 */
public interface Progressable {

    /**
     * @param progress The current progress value.
     */
    void onProgress(int progress);
}
