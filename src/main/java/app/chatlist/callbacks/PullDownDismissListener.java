/*
 * Holds a list view and a mode given at construction, and on each click calls
 * setPullDownViewDisappear on that view.
 */
package app.chatlist.callbacks;

import android.view.View;

import com.ixvinix.talrenor.ui.chatroom.component.PullDownListView;

/**
 * Hides the pull-down panel on click, whatever the mode.
 */
public final class PullDownDismissListener implements View.OnClickListener {

    public final int mode;
    public final PullDownListView listView;

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0: {
                this.listView.setPullDownViewDisappear();
                break;
            }

            default: {
                this.listView.setPullDownViewDisappear();
            }
        }

    }

    public PullDownDismissListener(final PullDownListView listView, final int mode)
    {
        this.listView = listView;
        this.mode = mode;
    }
}
