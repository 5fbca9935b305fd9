/*
 * Click handler for a document list row. One class serves both the row and its "more" action, and
 * the position field picks which callback it calls. On each click it reads the adapter's current
 * onItemClickListener and passes it the bound DocumentFileData.Child. When no listener is set, the
 * click is ignored.
 */
package app.chatroom.listener;

import android.view.View;

import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentFileListAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData;

public final class DocumentItemClickListener implements View.OnClickListener {
    // 0: the "more" action; anything else: the item itself.
    public final int position;
    public final DocumentFileListAdapter adapter;
    public final DocumentFileData.Child item;

    /**
     * The position argument is an action selector, not a list index. The caller passes 0 for the
     * "more" view and any other value for the row.
     */
    public DocumentItemClickListener(DocumentFileListAdapter adapter, DocumentFileData.Child item, final int position) {
        this.position = position;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int action = this.position;
        DocumentFileData.Child item = this.item;
        DocumentFileListAdapter adapter = this.adapter;
        switch(action) {
            case 0:
                // The listener is read from the adapter at click time, so one set after this
                // object was built still receives the click.
                DocumentFileListAdapter.OnIemClickListener onItemClickListener = adapter.onItemClickListener;
                if (onItemClickListener != null) {
                    onItemClickListener.onClickMore(item);
                    break;
                }
                break;
            default:
                DocumentFileListAdapter.OnIemClickListener itemClickListener = adapter.onItemClickListener;
                if (itemClickListener != null) {
                    itemClickListener.onClickItem(item);
                    break;
                }
                break;
        }
    }
}
