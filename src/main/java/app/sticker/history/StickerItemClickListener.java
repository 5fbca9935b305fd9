/*
 * Handles item clicks in the sticker download RecyclerView. It saves the first visible position
 * into scrollPosition, hides the keyboard from the search editor, and opens the download screen
 * for the clicked StickerSet.
 */
package app.sticker.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.sticker.adapter.StickerDownloadListAdapter;
import com.ixvinix.talrenor.ui.sticker.component.ItemClickSupport;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import sticker.StickerSet;
import app.util.CommonUtils2;

public final class StickerItemClickListener implements ItemClickSupport.OnItemClickListener {
    public final StickerDownloadListFragment fragment;

    public StickerItemClickListener(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragment = stickerDownloadListFragment;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int i, View view) {
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        StickerDownloadListAdapter stickerDownloadListAdapter = stickerDownloadListFragment.stickerAdapter;
        // When no adapter is set yet, or the item at that position is null, the click is a no-op.
        if (stickerDownloadListAdapter != null) {
            StickerSet item = stickerDownloadListAdapter.getItem(i);
            if (item != null) {
                // The position is stored before navigation, so it reflects the list as the user
                // left it.
                stickerDownloadListFragment.scrollPosition = stickerDownloadListFragment.layoutManager.findFirstVisibleItemPosition();
                CommonUtils2.hideKeyboardForView(stickerDownloadListFragment.hostActivity, stickerDownloadListFragment.binding.searchEditor);
                StickerDownloadListFragment.navigateToStickerDownload(stickerDownloadListFragment, item);
            }
        }
    }
}
