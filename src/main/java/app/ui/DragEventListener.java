/*
 * Accepts every drag event, so the view keeps receiving the whole drag.
 */
package app.ui;

import android.view.DragEvent;
import android.view.View;

public final class DragEventListener implements View.OnDragListener {
    @Override
    public boolean onDrag(View v, DragEvent e) {
        return true;
    }
}
