package keypad;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.keypad.adapter.TabAdapter;
import com.ixvinix.talrenor.ui.keypad.component.CheckableFrameLayout;

import sticker.StickerSet;

/**
 * One tab of the key pad (tab_item_layout): the checkable frame and the set's icon. A click reports
 * the tab's set and the position set at bind time to the adapter's listener.
 */
public final class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public int position;
    public final ImageView imageView;
    public final CheckableFrameLayout checkBox;
    public final TabAdapter adapter;

    public TabViewHolder(TabAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.checkBox = (CheckableFrameLayout) view;
        this.imageView = view.findViewById(R.id.imageViewStickerIcon);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (adapter.tabClickListener != null) {
            adapter.tabClickListener.onTabClick((StickerSet) adapter.getItem(position), position);
        }
    }
}
