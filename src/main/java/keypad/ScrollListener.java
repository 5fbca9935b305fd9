/*
 * Keeps the keypad's scroll arrows in step with the list by refreshing their visibility after each
 * scroll event RecyclerView reports.
 */
package keypad;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;

public final class ScrollListener extends RecyclerView.OnScrollListener{
    public final KeyPadWindow keyPad;

    public ScrollListener(KeyPadWindow keyPad) {
        this.keyPad = keyPad;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        keyPad.updateArrowVisibility();
    }
}
