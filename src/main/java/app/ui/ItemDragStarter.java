/*
 * Starts a drag of a list item on long click, carrying the item's position as plain text, with the
 * view as local state, and dims the dragged view.
 */
package app.ui;

import android.content.ClipData;
import android.view.View;
import android.widget.AdapterView;

public final class ItemDragStarter implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        try {
            ClipData.Item item = new ClipData.Item(String.valueOf(position));
            String[] mimeTypes = new String[]{"text/plain"};
            // The view's tag string becomes the clip label, so each item view needs a tag.
            ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
            view.startDragAndDrop(data, new View.DragShadowBuilder(view), view, 0);
            view.setAlpha(0.3f);
            return true;
        } catch (IllegalStateException e) {
            return true;
        }
    }
}
