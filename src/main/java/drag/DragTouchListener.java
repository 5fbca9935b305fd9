/*
 * Starts dragging a sticker-manager row when its handle is pressed, by handing the row's holder to
 * the adapter's drag listener on touch-down.
 */
package drag;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.sticker.adapter.StickerManagerAdapter;

/**
 * A row's move handle: pressing it starts dragging that row.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final StickerManagerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public DragTouchListener(StickerManagerAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the first touch-down starts a drag; move and up events pass through, and nothing
        // happens while the adapter has no drag listener.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && adapter.dragListener != null) {
            adapter.dragListener.onStarDrag(holder);
        }
        // False leaves the event unconsumed, so the view's own touch handling still runs.
        return false;
    }
}
