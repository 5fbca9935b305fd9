/*
 * Adds item click and long-click callbacks to a RecyclerView. addTo finds the one helper kept
 * under the view's item_click_support tag, or makes it. The setters store the listeners and return
 * the helper, so calls can be chained. The attach-state listener puts the shared forwarders on
 * each row as it is attached.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: each attached row gets the two forwarders, which hand the row's
 * adapter position to the listener set here. One instance per list, kept as the list's tag.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View view);
    }

    public final RecyclerView recyclerView;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    /**
     * One forwarder object of each kind is shared by every row; it is built with this helper, so
     * it can reach the current listeners.
     */
    private final ItemClickForwarder clickForwarder = new ItemClickForwarder(this);
    private final ItemLongClickForwarder longClickForwarder = new ItemLongClickForwarder(this);

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // The check runs when a row is attached, so a listener only reaches rows attached
            // after it was set.
            if (onItemClickListener != null) {
                view.setOnClickListener(clickForwarder);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickForwarder);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing the helper as the tag is what lets addTo return this same instance on later
        // calls, rather than adding a second attach listener.
        recyclerView.setTag(com.talrenor.R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // The tag under this id holds an ItemClickSupport or nothing; the helper is made only when
        // the tag is empty.
        ItemClickSupport support = (ItemClickSupport) view.getTag(com.talrenor.R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}
