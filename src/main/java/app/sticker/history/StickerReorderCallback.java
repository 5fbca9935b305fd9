/*
 * Lets the sticker manager list be reordered by vertical drag. Each move removes the StickerSet at
 * the source position, inserts it at the target, notifies the adapter and sets orderChanged on the
 * fragment. Long-press drag is off, so a drag has to be started through ItemTouchHelper.startDrag.
 */
package app.sticker.history;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.sticker.adapter.RecyclerViewBaseAdapter;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;
import sticker.StickerSet;

public final class StickerReorderCallback extends ItemTouchHelper.Callback {
    public final StickerManagerFragment fragment;

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    public StickerReorderCallback(StickerManagerFragment stickerManagerFragment) {
        this.fragment = stickerManagerFragment;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A swipe up is accepted, but onSwiped does nothing.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.UP);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = viewHolder2.getAdapterPosition();
        StickerManagerFragment stickerManagerFragment = this.fragment;
        RecyclerViewBaseAdapter adapter = stickerManagerFragment.adapter;
        // A move to the same position, or a missing adapter, changes nothing, yet true is still
        // returned.
        if (adapter != null && fromPosition != toPosition) {
            StickerSet item = (StickerSet) adapter.getItem(fromPosition);
            stickerManagerFragment.adapter.remove(item);
            stickerManagerFragment.adapter.insert(item, toPosition);
            stickerManagerFragment.adapter.notifyItemMoved(fromPosition, toPosition);
            // The flag only marks that the order differs; nothing in this callback saves the new
            // order.
            stickerManagerFragment.orderChanged = true;
        }
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }
}
