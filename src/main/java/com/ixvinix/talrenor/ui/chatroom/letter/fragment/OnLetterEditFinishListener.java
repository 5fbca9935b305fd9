/*
 * Callbacks for a letter edit that is cancelled or finished with an id.
 */
package com.ixvinix.talrenor.ui.chatroom.letter.fragment;

public interface OnLetterEditFinishListener {
    boolean onLetterEditCanceled();
    void onLetterEditFinish(String cotentId);
}
